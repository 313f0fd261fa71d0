package jp.tjkapp.adfurikunsdk.moviereward

/**
 * SDK-wide settings that the app sets.
 */
object AdfurikunSdk {
    /** Puts every ad network into its test mode, whatever a worker's own flag says. */
    var adNetworkTestMode: Boolean = false

    fun isAdNetworkTestMode(): Boolean = adNetworkTestMode
}
