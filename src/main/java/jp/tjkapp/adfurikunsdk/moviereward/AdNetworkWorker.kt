/*
 * Adds to AdNetworkWorkerBase the loading and playing state and the reports of the rewarded and
 * interstitial workers. preload and play set the flags; notifyPrepareSuccess or notifyLoadFailed
 * clears loading, and finishAdClose clears playing. Each report passes its own method name to the
 * listener as the event.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * Base of the rewarded video and interstitial workers: their load and play reports.
 */
abstract class AdNetworkWorker : AdNetworkWorkerBase() {
    abstract val adNetworkKey: String
    abstract val adNetworkName: String
    abstract val isEnable: Boolean

    abstract fun isPrepared(): Boolean
    abstract fun isProvideTestMode(): Boolean
    abstract fun isCheckParams(options: Bundle?): Boolean

    open fun preload() {
        mIsLoading = true
    }

    open fun play() {
        isPlaying = true
    }

    fun finishAdClose() {
        isPlaying = false
    }

    fun notifyPrepareSuccess() {
        mIsLoading = false
        notifyListener("notifyPrepareSuccess")
    }

    fun notifyLoadFailed() {
        mIsLoading = false
        notifyListener("notifyLoadFailed")
    }

    fun notifyPlayStart() = notifyListener("notifyPlayStart")

    fun notifyFinishPlaying() = notifyListener("notifyFinishPlaying")

    fun notifyFailedPlaying() = notifyListener("notifyFailedPlaying")

    fun notifyAdClose() = notifyListener("notifyAdClose")

    /**
     * isPrepared defaults to false; AdNetworkWorker6020Test expects true to be passed on a no-fill
     * load.
     */
    fun sendLoadFail(adNetworkKey: String, errorCode: Int, isPrepared: Boolean = false) =
        notifyListener("sendLoadFail", adNetworkKey, errorCode, isPrepared)
}
