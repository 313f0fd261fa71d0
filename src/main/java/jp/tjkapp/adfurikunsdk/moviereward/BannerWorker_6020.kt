/*
 * Serves MoPub 50dp-high banners through the worker base, loading each ad into a fresh MoPubView
 * and promoting it only once it loads. initWorker reads the ad unit id and starts the MoPub SDK if
 * the SDK reports it is not yet initialised. preload then destroys earlier views and begins a load
 * into loadingBannerView. onBannerLoaded moves a matching view into bannerView, which isPrepared,
 * play and getNativeAdView all read, and clears loadingBannerView. Auto refresh is off, so each
 * new ad needs another preload call.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

internal class BannerWorker_6020 : BannerWorker() {

    private var bannerView: MoPubView? = null
    private var loadingBannerView: MoPubView? = null
    private var adUnitId: String? = null
    private var bannerListener: MoPubView.BannerAdListener? = null

    override fun initWorker() {
        LogUtil.debug(TAG, "${logPrefix()}: init")
        // Returning here skips reading the ad unit id, so preload returns early unless an id was
        // already set.
        val activity = getActivity() ?: return
        adUnitId = getOptions()?.getString(KEY_AD_UNIT_ID)
        // let only serves to branch on the value; a blank id logs and returns, and preload then
        // returns early.
        adUnitId.let {
            if (!it.isNullOrBlank()) {
                // 通常のinit以外に初期化が必要
                if (!MoPub.isSdkInitialized()) {
                    val sdkConfiguration =
                        SdkConfiguration.Builder(adUnitId ?: "")
                    // The completion callback only logs; nothing here waits for it before preload
                    // runs.
                    MoPub.initializeSdk(
                        activity,
                        sdkConfiguration.build()
                    ) {
                        LogUtil.debug(
                            TAG,
                            "${logPrefix()}: SdkInitializationListener.onInitializationFinished"
                        )
                    }
                }
                // sdkバージョンは固定値
                setSdkVersion("5.15.0")
                LogUtil.debug(TAG, "${logPrefix()}: >>>>>> sdk_version:${getSdkVersion()}")
            } else {
                LogUtil.debug_e(TAG, "${logPrefix()}: init is failed. ad_unit_id is empty")
                return
            }
        }
    }

    override fun preload() {
        if (adUnitId.isNullOrBlank()) return

        val activity = getActivity() ?: return

        // Any previous banner, and a view still loading or failed, is destroyed first, so isPrepared
        // is false until the new one loads.
        bannerView?.destroy()
        bannerView = null
        loadingBannerView?.destroy()

        // the view is shown only once onBannerLoaded reports it
        loadingBannerView = MoPubView(activity).apply {
            // The outer property is named in full because inside apply the bare name means the
            // MoPubView's own adUnitId.
            this.adUnitId = this@BannerWorker_6020.adUnitId ?: ""
            setAdSize(MoPubView.MoPubAdSize.HEIGHT_50)
            setBannerAdListener(getBannerListener())
            setAutorefreshEnabled(false)
            loadAd()
        }
    }

    override fun isPrepared(): Boolean {
        val prepared = bannerView != null
        LogUtil.debug(TAG, "${logPrefix()}: try isPrepared: $prepared")
        return prepared
    }

    override fun play() {
        if (bannerView != null) {
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    private fun getBannerListener(): MoPubView.BannerAdListener? {
        if (bannerListener == null) {
            bannerListener = object : MoPubView.BannerAdListener {
                override fun onBannerLoaded(banner: MoPubView) {
                    LogUtil.debug(TAG, "${logPrefix()}: BannerAdListener.onBannerLoaded adUnitId=${banner.adUnitId}")

                    // A load for a different ad unit id, such as a view created before the id
                    // changed, is ignored and leaves bannerView unchanged.
                    if (!adUnitId.isNullOrBlank() && adUnitId == banner.adUnitId) {
                        bannerView = banner
                        // Cleared so that the next preload or destroy does not destroy the banner
                        // now being shown.
                        loadingBannerView = null

                        val adInfo = AdfurikunBannerAdInfo(
                            this@BannerWorker_6020,
                            getAdNetworkKey(),
                            banner.adUnitId
                        )
                        adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                        notifyLoadSuccess(adInfo)
                    }
                }

                override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug(TAG, "${logPrefix()}: BannerAdListener.onBannerFailed adUnitId=${banner?.adUnitId}, errorCode=${errorCode?.name}")
                    // A null error code is reported as code 0 with a null name; otherwise the enum
                    // ordinal serves as the numeric code.
                    sendLoadError(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name)
                    // loadingBannerView is kept after a failure and is destroyed by the next
                    // preload or by destroy.
                    notifyLoadFail(
                        AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD),
                        getAdNetworkKey()
                    )
                }

                override fun onBannerExpanded(banner: MoPubView?) {
                    LogUtil.debug(TAG, "${logPrefix()}: BannerAdListener.onBannerExpanded adUnitId=${banner?.adUnitId}")
                }

                override fun onBannerCollapsed(banner: MoPubView?) {
                    LogUtil.debug(TAG, "${logPrefix()}: BannerAdListener.onBannerCollapsed adUnitId=${banner?.adUnitId}")
                }

                override fun onBannerClicked(banner: MoPubView?) {
                    LogUtil.debug(TAG, "${logPrefix()}: BannerAdListener.onBannerClicked adUnitId=${banner?.adUnitId}")
                    notifyClick()
                }
            }
        }

        return bannerListener
    }

    override fun destroy() {
        // Both views are destroyed before the base cleanup, but their references are not cleared
        // here.
        bannerView?.destroy()
        loadingBannerView?.destroy()

        super.destroy()
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        options?.run {
            try {
                // Only the ad unit id is validated, and any exception from the bundle lookup
                // counts as invalid.
                if (!isAdNetworkParamsValid(getString(KEY_AD_UNIT_ID))) return false
                return true
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "adfurikun"

        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
