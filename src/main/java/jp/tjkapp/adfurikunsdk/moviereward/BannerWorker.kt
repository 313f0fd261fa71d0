package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Base of the banner workers.
 */
abstract class BannerWorker : AdNetworkWorkerCommon() {
    fun sendLoadFail(adNetworkKey: String, errorCode: Int = 0, errorMessage: String? = null) =
        sendLoadError(adNetworkKey, errorCode, errorMessage)

    /** A failed load told with the network's code and message. */
    fun notifyLoadFail(adNetworkKey: String, errorCode: Int, errorMessage: String?) {
        mIsLoading = false
        notifyListener("notifyLoadFail", adNetworkKey, errorCode, errorMessage)
    }
}
