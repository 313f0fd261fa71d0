/*
 * Adds to AdNetworkWorkerCommon the reports that native workers make about their movie, plus a
 * package name that they keep.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.ViewGroup

/**
 * Base of the native ad workers: their movie reports beside the shared ones.
 */
abstract class NativeAdWorker : AdNetworkWorkerCommon() {
    private var packageName: String? = null

    fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }

    fun sendLoadFail(adNetworkKey: String, errorCode: Int = 0, errorMessage: String? = null) =
        sendLoadError(adNetworkKey, errorCode, errorMessage)

    fun notifyMovieStart() = notifyListener("notifyMovieStart")

    fun notifyMovieFinish(isFinished: Boolean) = notifyListener("notifyMovieFinish", isFinished)

    /**
     * Sizes the worker's view in pixels with new plain ViewGroup.LayoutParams, which drops any
     * margins; when there is no view it does nothing.
     */
    open fun changeAdSize(adWidth: Int, adHeight: Int) {
        getNativeAdView()?.layoutParams = ViewGroup.LayoutParams(adWidth, adHeight)
    }
}
