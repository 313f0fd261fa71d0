package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What a worker hands the mediation layer about a loaded ad: the worker, the network's key, the
 * network's id for the ad, the network's own ad object if any, and the ad's media type.
 */
open class AdfurikunBannerAdInfo(
    val adNetworkWorker: AdNetworkWorkerCommon,
    val adNetworkKey: String,
    val bannerAdNetworkKey: String?,
    val adNetworkObject: Any? = null
) {
    private var mediaTypeStatus: String? = null

    fun setMediaTypeStatus(mediaTypeStatus: String) {
        this.mediaTypeStatus = mediaTypeStatus
    }

    fun getMediaTypeStatus(): String? = mediaTypeStatus
}
