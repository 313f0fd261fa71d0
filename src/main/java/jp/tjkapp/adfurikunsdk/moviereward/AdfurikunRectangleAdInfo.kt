package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded rectangle ad.
 */
class AdfurikunRectangleAdInfo(
    adNetworkWorker: AdNetworkWorkerCommon,
    adNetworkKey: String,
    rectangleAdNetworkKey: String?,
    adNetworkObject: Any? = null
) : AdfurikunBannerAdInfo(adNetworkWorker, adNetworkKey, rectangleAdNetworkKey, adNetworkObject)
