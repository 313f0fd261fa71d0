package jp.tjkapp.adfurikunsdk.moviereward

/**
 * An error that a worker reports to the mediation layer.
 */
class AdfurikunMovieError(val errorType: MovieErrorType) {
    enum class MovieErrorType {
        PLAYER_ITEM_PLAY_FAILURE,
        NO_AD
    }
}
