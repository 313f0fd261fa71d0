/*
 * Connects the MoPub SDK to the AdNetworkWorker lifecycle and serves either an interstitial or a
 * rewarded video for one ad unit id taken from the options bundle. initWorker reads the id, starts
 * the MoPub SDK if it is not yet running, and in interstitial mode builds a MoPubInterstitial.
 * preload and play then branch on isInterstitial() to go through either that object or the static
 * MoPubRewardedVideos API. Lazily created listeners turn SDK callbacks into the base class notify
 * calls. adUnitId is the shared state: rewarded callbacks drop events for other units, and nothing
 * loads until initWorker has set it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

/**
 * MoPub
 */
class AdNetworkWorker_6020(): AdNetworkWorker() {
    companion object {
        private val sAdNetworkKey: String = "6020"
        private val sAdNetworkName: String = "MoPub"
    }

    /**
     * Holds the "ad_unit_id" option once initWorker runs. It stays null if there is no activity,
     * and rewarded callbacks compare incoming unit ids against it.
     */
    private var adUnitId: String? = null
    /**
     * Only created in interstitial mode with a non-blank id, so preload and play do nothing
     * through the null-safe calls otherwise.
     */
    private var interstitial: MoPubInterstitial? = null
    /**
     * Cached by getRewardedVideoListener so preload and play register the same instance each time.
     */
    private var rewardedVideoListener: MoPubRewardedVideoListener? = null
    private var interstitialAdListener: MoPubInterstitial.InterstitialAdListener? = null

    override val adNetworkKey: String
        get() = sAdNetworkKey

    override val adNetworkName: String
        get() = sAdNetworkName

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        // With no activity the whole setup is skipped and adUnitId stays null, which turns
        // rewarded preload and play into no-ops.
        getActivity()?.also { activity ->
            adUnitId = getOptions()?.getString("ad_unit_id")
            if (!adUnitId.isNullOrBlank()) {
                // The SDK is shared process-wide, so only the first worker to get here initializes
                // it, using its own unit id. Completion is only logged, and preload does not wait
                // for it.
                if(!MoPub.isSdkInitialized()) {
                    val sdkConfiguration = SdkConfiguration.Builder(adUnitId ?: "").build()
                    MoPub.initializeSdk(activity, sdkConfiguration, object : SdkInitializationListener{
                        override fun onInitializationFinished() {
                            LogUtil.debug("adfurikun","${logPrefix()}: SdkInitializationListener.onInitializationFinished")
                        }
                    })
                }

                // Rewarded mode needs no per-worker object, because the static MoPubRewardedVideos
                // API is keyed by the unit id.
                if(isInterstitial()) {
                    interstitial = MoPubInterstitial(activity, adUnitId ?: "")
                    interstitial?.setInterstitialAdListener(getInterstitialAdListener())
                }

                setSdkVersion("5.15.0")
                LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:" + getSdkVersion())
            } else {
                LogUtil.debug("adfurikun", "${logPrefix()}: init is failed. ad_unit_id is empty")
            }
        }
    }

    override val isEnable: Boolean
        get() {
            return isEnable(adNetworkKey, "com.mopub.common.MoPub")
        }

    /**
     * In rewarded mode an ad counts as ready only if MoPub has one for the id and its reward list
     * is non-empty. A loaded ad with an empty reward list yields false.
     */
    override fun isPrepared(): Boolean {
        var isAvailable = false
        if (isInterstitial()) {
            interstitial?.let {
                isAvailable = it.isReady
            }
        } else {
            adUnitId?.let {
                if (MoPubRewardedVideos.hasRewardedVideo(it)) {
                    MoPubRewardedVideos.getAvailableRewards(it)?.let { availableRewards ->
                        if (availableRewards.isNotEmpty()) {
                            isAvailable = true
                        }
                    }
                }
            }
        }
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isAvailable")
        return isAvailable
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun preload() {
        // mIsLoading comes from the base class; a repeat call during a load returns before
        // touching the SDK.
        if (mIsLoading) {
            LogUtil.detail("adfurikun","${logPrefix()} : preload() already loading. skip")
            return
        }

        if (isInterstitial()) {
            super.preload()
            interstitial?.load()
        } else {
            // super.preload() runs only when an id exists, so a worker without an id leaves the
            // base loading state unchanged.
            adUnitId?.let {
                super.preload()
                // The rewarded listener is global to MoPub, so it is set again before every load
                // and show, making this worker the receiver.
                MoPubRewardedVideos.setRewardedVideoListener(getRewardedVideoListener())
                MoPubRewardedVideos.loadRewardedVideo(it)
            }
        }
    }

    override fun play() {
        // The base play step runs even when neither branch can show anything.
        super.play()
        if (isInterstitial()) {
            interstitial?.show()
        } else {
            adUnitId?.let {
                MoPubRewardedVideos.setRewardedVideoListener(getRewardedVideoListener())
                MoPubRewardedVideos.showRewardedVideo(it)
            }
        }
    }

    /**
     * Returns false for a null bundle and for any exception thrown during the lookup; otherwise
     * validity is decided by isAdNetworkParamsValid.
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        var ret = false
        try {
            options?.let {
                ret = isAdNetworkParamsValid(it.getString("ad_unit_id"))
            }
        } catch (e: Exception) {
        }
        return ret
    }

    private fun getRewardedVideoListener(): MoPubRewardedVideoListener? {
        if (rewardedVideoListener == null) {
            rewardedVideoListener = object : MoPubRewardedVideoListener {
                // The load success is checked again through isPrepared. If the reward list is
                // empty, neither success nor failure is reported.
                override fun onRewardedVideoLoadSuccess(adUnit: String) {
                    if (!adUnitId.isNullOrBlank() && adUnitId == adUnit) {
                        LogUtil.debug("adfurikun","${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoLoadSuccess")
                        if(isPrepared()) {
                            notifyPrepareSuccess()
                        }
                    }
                }

                override fun onRewardedVideoLoadFailure(adUnit: String, e: MoPubErrorCode) {
                    if (!adUnitId.isNullOrBlank() && adUnitId == adUnit) {
                        LogUtil.debug("adfurikun","${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoLoadFailure")
                        // Both listeners report load failures with isPrepared = true and the MoPub
                        // error code as an int.
                        sendLoadFail(adNetworkKey, e.getIntCode(), isPrepared = true)
                        notifyLoadFailed()
                    }
                }

                override fun onRewardedVideoStarted(adUnit: String) {
                    if (!adUnitId.isNullOrBlank() && adUnitId == adUnit) {
                        LogUtil.debug("adfurikun","${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoStarted")
                        notifyPlayStart()
                    }
                }

                // Completion arrives with a set of unit ids, so this worker reacts only if its id
                // is in the set. An unsuccessful reward is reported as failed playing rather than
                // finished.
                override fun onRewardedVideoCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
                    if (!adUnitId.isNullOrBlank() && adUnitIds.contains(adUnitId ?: "")) {
                        val isSuccessful = reward.isSuccessful
                        LogUtil.debug("adfurikun","${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoCompleted isSuccessful=$isSuccessful")
                        if(isSuccessful) {
                            notifyFinishPlaying()
                        } else {
                            notifyFailedPlaying()
                        }
                    }
                }

                // Close is notified before finishAdClose runs, both in this order here and in the
                // interstitial dismissal.
                override fun onRewardedVideoClosed(adUnit: String) {
                    if (!adUnitId.isNullOrBlank() && adUnitId == adUnit) {
                        LogUtil.debug("adfurikun","${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoClosed")
                        notifyAdClose()
                        finishAdClose()
                    }
                }

                // A playback error reports failed playing but does not close. Closing still
                // depends on onRewardedVideoClosed.
                override fun onRewardedVideoPlaybackError(adUnit: String, e: MoPubErrorCode) {
                    if (!adUnitId.isNullOrBlank() && adUnitId == adUnit) {
                        LogUtil.debug("adfurikun","${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoPlaybackError")
                        notifyFailedPlaying()
                    }
                }

                // Clicks are only logged and produce no notification.
                override fun onRewardedVideoClicked(adUnit: String) {
                    if (!adUnitId.isNullOrBlank() && adUnitId == adUnit) {
                        LogUtil.debug("adfurikun","${logPrefix()}: MoPubRewardedVideoListener.onRewardedVideoClicked")
                    }
                }
            }
        }
        return rewardedVideoListener
    }

    private fun getInterstitialAdListener(): MoPubInterstitial.InterstitialAdListener? {
        if (interstitialAdListener == null) {
            interstitialAdListener = object : MoPubInterstitial.InterstitialAdListener {
                // The interstitial callbacks have no unit id check, because the listener is
                // attached to this worker's own MoPubInterstitial. A load is reported as success
                // without calling isPrepared.
                override fun onInterstitialLoaded(moPubInterstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InterstitialAdListener.onInterstitialLoaded")
                    notifyPrepareSuccess()
                }

                override fun onInterstitialFailed(moPubInterstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug("adfurikun","${logPrefix()}: InterstitialAdListener.onInterstitialFailed errorCode=${errorCode?.name}")
                    // A null error code is sent as 0.
                    sendLoadFail(adNetworkKey, errorCode?.getIntCode() ?: 0, isPrepared = true)
                    notifyLoadFailed()
                }

                override fun onInterstitialShown(moPubInterstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InterstitialAdListener.onInterstitialShown")
                    notifyPlayStart()
                }

                // Dismissal is treated as a finished play, then a close. The interstitial path
                // never reports failed playing.
                override fun onInterstitialDismissed(moPubInterstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InterstitialAdListener.onInterstitialDismissed")
                    notifyFinishPlaying()
                    notifyAdClose()
                    finishAdClose()
                }

                override fun onInterstitialClicked(moPubInterstitial: MoPubInterstitial?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InterstitialAdListener.onInterstitialClicked")
                }
            }
        }
        return interstitialAdListener
    }
}
