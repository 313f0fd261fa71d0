package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The user's settings that the app sets for every ad network.
 */
object AdfurikunMovieOptions {
    /** The user's age; 0 when unknown. */
    var commonUserAge: Int = 0
    var hasUserConsent: Boolean = false
}
