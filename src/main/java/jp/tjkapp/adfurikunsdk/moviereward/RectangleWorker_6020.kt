/*
 * Shows a MoPub banner of size HEIGHT_250 for the rectangle ad flow. initWorker reads ad_unit_id
 * and starts the MoPub SDK if it is not yet initialized. preload destroys the earlier views and
 * starts loading a new MoPubView, and every view shares one lazily created listener. That listener
 * promotes a loaded banner with the matching ad unit into mRectangleView, which isPrepared, play
 * and getNativeAdView rely on. Two view fields keep the banner still loading apart from the banner
 * ready to show.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View

import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

/** MoPub */
internal class RectangleWorker_6020 : RectangleWorker() {

    /**
     * Banner ready to show. It is set only in onBannerLoaded and cleared at the start of each
     * preload.
     */
    private var mRectangleView: MoPubView? = null
    /**
     * Banner whose load is still pending. It is handed over to mRectangleView when it loads.
     */
    private var mLoadingRectangleView: MoPubView? = null
    /**
     * Read in initWorker. It is used to build the SDK configuration, to set each new view's ad
     * unit, and to match loaded banners.
     */
    private var mAdUnitId: String? = null

    companion object {
        /**
         * Options key read both in initWorker and in isCheckParams.
         */
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }


    /**
     * Worker 内変数初期化
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        getActivity()?.let { activity ->
            mAdUnitId = getOptions()?.getString(KEY_AD_UNIT_ID)
            if (mAdUnitId.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. ad_unit_id is empty")
                return
            }

            // The SDK is initialized only when it is not already, so repeated initWorker calls do
            // not start it again. preload does not wait for the finished callback, which only
            // logs.
            if (!MoPub.isSdkInitialized()) {
                val sdkConfiguration = SdkConfiguration.Builder(mAdUnitId ?: "").build()
                MoPub.initializeSdk(activity, sdkConfiguration, object : SdkInitializationListener {
                    override fun onInitializationFinished() {
                        LogUtil.debug("adfurikun", "${logPrefix()}: SdkInitializationListener.onInitializationFinished")
                    }
                })
            }
            // Assigned whether or not initialization ran in this call.
            sdkVersion = "5.15.0"
            LogUtil.debug("adfurikun", "${logPrefix()}: >>>>>> sdk_version:$sdkVersion")
        }
    }

    /**
     * 広告プリロード
     */
    override fun preload() {
        // Without an ad unit, because init failed or never ran, preload does nothing and reports
        // nothing.
        if (!mAdUnitId.isNullOrBlank()) {
            getActivity()?.let { activity ->
                mRectangleView?.destroy()
                // Both earlier views are destroyed first, so a preload made while a load is
                // pending drops that request. isPrepared stays false until the new banner loads.
                mRectangleView = null
                mLoadingRectangleView?.destroy()

                // The new view is shown only once onBannerLoaded assigns it, and autorefresh is off
                // so it shows a single ad. Until then it is kept to be destroyed by the next preload
                // or destroy.
                mLoadingRectangleView = MoPubView(activity).apply {
                    setAdUnitId(mAdUnitId ?: "")
                    setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
                    setBannerAdListener(getBannerListener())
                    autorefreshEnabled = false
                    loadAd()
                }
            }
        }
    }

    /**
     * 広告準備完了判定
     * @return 準備完了=true 準備未完了=false
     */
    override fun isPrepared(): Boolean {
        val ret = mRectangleView != null
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $ret")
        return ret
    }

    /**
     * 広告再生
     */
    override fun play() {
        // Repeated play calls while already playing do nothing, so one viewable checker is created
        // per playing session.
        mRectangleView?.let {
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }

        } ?: run {
            // With no loaded banner, a play failure is reported to the caller.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    /**
     * One listener instance, created on first use, is attached to every MoPubView this worker
     * creates.
     */
    private var bannerListener: MoPubView.BannerAdListener? = null
    private fun getBannerListener(): MoPubView.BannerAdListener {
        if(bannerListener == null){
            bannerListener = object : MoPubView.BannerAdListener {
                override fun onBannerLoaded(banner: MoPubView) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerLoaded adUnitId=${banner.adUnitId}")
                    // Only a banner for the current ad unit is accepted. A banner for a unit other
                    // than the ad_unit_id last read by initWorker is logged and ignored.
                    if (!mAdUnitId.isNullOrBlank() && mAdUnitId == banner.adUnitId) {
                        mRectangleView = banner
                        mLoadingRectangleView = null
                        notifyLoadSuccess(AdfurikunRectangleAdInfo(this@RectangleWorker_6020, adNetworkKey, banner.adUnitId))
                    }
                }

                override fun onBannerFailed(view: MoPubView?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerFailed adUnitId=${view?.adUnitId}, errorCode=${errorCode?.name}")
                    // The enum ordinal of the error code is recorded as the numeric code, or 0
                    // when there is none. mLoadingRectangleView is kept, so the next preload or
                    // destroy destroys it.
                    recordLoadError(adNetworkKey, errorCode?.ordinal ?: 0, errorCode?.name)
                    notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                }

                override fun onBannerClicked(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerClicked adUnitId=${banner?.adUnitId}")
                    notifyClick()
                }

                override fun onBannerExpanded(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.adUnitId}")
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.adUnitId}")
                }
            }
        }
        return bannerListener!!
    }

    /**
     * 広告終了後の後処理
     */
    override fun destroy() {
        // Both views are destroyed before the base cleanup runs.
        mRectangleView?.destroy()
        mLoadingRectangleView?.destroy()
        super.destroy()
    }

    override fun isEnable(): Boolean {
        return super.isEnable(adNetworkKey, "com.mopub.common.MoPub")
    }

    override fun isCheckParams(options: Bundle?) : Boolean {
        try {
            return options?.let {
                // Only ad_unit_id is required. A null bundle, or any exception while reading it,
                // gives false.
                isAdNetworkParamsValid(it.getString(KEY_AD_UNIT_ID))
            } ?: false
        } catch(e: Exception) { }
        return false
    }

    override fun getNativeAdView(): View? {
        return mRectangleView
    }

    override fun getAdNetworkKey(): String = "6020"
    override fun getAdNetworkName(): String = "MoPub"
    override fun isProvideTestMode(): Boolean = false
}
