package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded native ad, with its title and description where the network gives them.
 */
class AdfurikunMovieNativeAdInfo(
    adNetworkWorker: AdNetworkWorkerCommon,
    adNetworkKey: String,
    movieAdNetworkKey: String?,
    val title: String? = null,
    val description: String? = null,
    adNetworkObject: Any? = null
) : AdfurikunBannerAdInfo(adNetworkWorker, adNetworkKey, movieAdNetworkKey, adNetworkObject)
