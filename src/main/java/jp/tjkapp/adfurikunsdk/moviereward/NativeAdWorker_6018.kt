/*
 * Wraps the Five ad SDK as a native ad worker that loads one ad per slot and turns SDK callbacks
 * into this SDK's notifications. initWorker reads app_id and slot_id from the options, starts the
 * process-wide FiveAd singleton if it is not yet running, and records its version. preload then
 * builds a FiveAdNative on the UI thread and attaches one shared listener. isPrepared reports
 * whether that ad has loaded. initWorker must run first, because preload does nothing without an
 * initialized FiveAd and a non-blank mSlotId.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdNative
import com.five_corp.ad.FiveAdState

import java.util.EnumSet

class NativeAdWorker_6018 : NativeAdWorker() {
    // slot_id from the options bundle
    private var mSlotId: String? = null
    /**
     * Replaced by a new instance on each preload that passes the state guard; it is null before
     * the first preload and after destroy.
     */
    private var mFiveAdNative: FiveAdNative? = null
    /**
     * Built lazily by getFiveAdListener, then reused by every FiveAdNative this worker creates
     * until destroy clears it.
     */
    private var mFiveAdListener: FiveAdListener? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        // Without an activity nothing is read, so even the package name stays unset.
        getActivity()?.let { activity ->
            val appId = getOptions()?.getString("app_id")
            if (appId != null) {
                mSlotId = getOptions()?.getString("slot_id")
                // A blank slot_id skips initialization here, which also makes every later preload
                // a no-op.
                if (mSlotId.isNullOrBlank()) {
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. slot_id is empty")
                } else {
                    // FiveAd is a singleton, so if it is already initialized, the formats and test
                    // flag given by whoever started it stay in force.
                    if (!FiveAd.isInitialized()) {
                        val config = FiveAdConfig(appId).apply {
                            formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                            // Test ads are requested if either the SDK-wide flag or this worker's
                            // own flag is set.
                            isTest = AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode
                        }
                        FiveAd.initialize(activity, config)
                    }
                    setSdkVersion(FiveAd.getSingleton().getVersion().toString())
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: >>>>>> sdk_version:${getSdkVersion()}")
                }
            } else {
                LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. app_id is empty")
            }
            // Runs whether or not app_id and slot_id were valid.
            setPackageName(getOptions()?.getString("package_name"))
        }
    }

    override fun preload() {
        getActivity()?.let { activity ->
            if (FiveAd.isInitialized() && !mSlotId.isNullOrBlank()) {
                mFiveAdNative?.let {
                    // Keeps an ad that is mid-load or already loaded. Any other state, such as
                    // after an error, lets a fresh instance replace it.
                    if (it.getState() == FiveAdState.LOADING || it.getState() == FiveAdState.LOADED) {
                        return
                    }
                }

                try {
                    // mFiveAdNative is assigned inside the runnable, so a call from another thread
                    // may still see the previous instance right after preload returns. Exceptions
                    // thrown while posting are swallowed.
                    activity.runOnUiThread(Runnable {
                        mFiveAdNative = FiveAdNative(activity, mSlotId).apply {
                            setListener(getFiveAdListener())
                            loadAdAsync()
                        }
                    })
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun isPrepared(): Boolean {
        val isPrepared = mFiveAdNative?.let {
            // Only LOADED counts. A LOADING ad or a null instance gives false.
            it.getState() == FiveAdState.LOADED
        } ?: false
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun getAdNetworkKey(): String {
        // The key reported with load results, failures and the isEnable check.
        return "6018"
    }

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }

    override fun play() {
    }

    override fun destroy() {
        super.destroy()
        // Dropping the listener means the next preload gets a newly built one from
        // getFiveAdListener.
        mFiveAdNative = null
        mFiveAdListener = null
    }

    override fun changeAdSize(adWidth: Int, adHeight: Int) {
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun getNativeAdView(): View? {
        return null
    }

    private fun getFiveAdListener(): FiveAdListener {
        if (mFiveAdListener == null) {
            mFiveAdListener = object : FiveAdListener {
                override fun onFiveAdLoad(ad: FiveAdInterface) {
                    val slotId = ad.getSlotId()
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdLoad slotId:$slotId")
                    // A movie-native worker reports an AdfurikunMovieNativeAdInfo with a media
                    // type, and any other worker reports an AdfurikunRectangleAdInfo.
                    if (isMovieNative()) {
                        AdfurikunMovieNativeAdInfo(
                            adNetworkWorker = this@NativeAdWorker_6018,
                            adNetworkKey = getAdNetworkKey(),
                            movieAdNetworkKey = slotId,
                            adNetworkObject = FiveParts(this@NativeAdWorker_6018, nativeAd = mFiveAdNative)
                        ).let {
                            // For example, an IMAGE creative is tagged with MediaType.Image.name.
                            // Any type other than MOVIE or IMAGE becomes Unknown.
                            when (ad.getCreativeType()) {
                                CreativeType.MOVIE -> {
                                    it.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                                }
                                CreativeType.IMAGE -> {
                                    it.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                                }
                                else -> {
                                    it.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Unknown.name)
                                }
                            }
                            notifyLoadSuccess(it)
                        }
                    } else {
                        AdfurikunRectangleAdInfo(
                            adNetworkWorker = this@NativeAdWorker_6018,
                            adNetworkKey = getAdNetworkKey(),
                            rectangleAdNetworkKey = slotId,
                            adNetworkObject = FiveParts(this@NativeAdWorker_6018, nativeAd = mFiveAdNative)
                        ).let {
                            notifyLoadSuccess(it)
                        }
                    }
                }

                override fun onFiveAdError(ad: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdError slotId:${ad.getSlotId()}, errorCode:$errorCode")
                    // The Five error code goes only into the failure report as text. The listener
                    // is always told NO_AD, whatever the code.
                    sendLoadFail(getAdNetworkKey(), errorMessage = errorCode.toString())
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                }

                override fun onFiveAdImpressionImage(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdImpressionImage")
                    // Viewability checking starts only from an image impression, not from a video
                    // start.
                    createViewableChecker()
                }

                override fun onFiveAdViewThrough(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdViewThrough")
                    // Once onFiveAdReplay has set the replay flag, a replayed video does not
                    // report start or finish again.
                    if (!isReplay()) {
                        notifyMovieFinish(true)
                    }
                }

                override fun onFiveAdStart(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStart: slotId:${ad.getSlotId()}")
                    if (!isReplay()) {
                        notifyMovieStart()
                    }
                }

                override fun onFiveAdPause(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdPause")
                }

                override fun onFiveAdResume(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdResume")
                }

                override fun onFiveAdClick(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClick")
                    notifyClick()
                }

                override fun onFiveAdReplay(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdReplay")
                    // Marks the flag that onFiveAdStart and onFiveAdViewThrough check before
                    // notifying.
                    setReplay(true)
                }

                override fun onFiveAdClose(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClose")
                }

                override fun onFiveAdStall(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStall")
                }

                override fun onFiveAdRecover(ad: FiveAdInterface) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdRecover")
                }
            }
        }

        // Safe to assert here because the field was assigned just above when it was null.
        return mFiveAdListener!!
    }

    override fun isEnable(): Boolean {
        // Passes the fully qualified FiveAdNative class name along with the network key.
        return super.isEnable(getAdNetworkKey(), "com.five_corp.ad.FiveAdNative")
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        // Stays false for a null bundle or if reading it throws. Both app_id and slot_id must pass
        // isAdNetworkParamsValid for true.
        var result = false
        try {
            bundle?.let {
                result = (isAdNetworkParamsValid(it.getString("app_id"))
                        && isAdNetworkParamsValid(it.getString("slot_id")))
            }
        } catch (e: Exception) {
        }

        return result
    }
}
