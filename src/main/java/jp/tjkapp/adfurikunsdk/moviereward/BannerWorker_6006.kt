/*
 * Wraps Vungle banner ads as a BannerWorker under network key "6006". initWorker reads
 * application_id and placement_reference_id, and starts Vungle.init only when the placement id is
 * present. preload loads a BANNER-size ad for that placement once the SDK is initialized. On load
 * it swaps in a fresh VungleBanner from getBanner and notifies success, and load errors go to
 * notifyLoadFail. isPrepared, getNativeAdView and play read bannerView, and destroy releases its
 * ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.vungle.warren.AdConfig
import com.vungle.warren.Banners
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException

internal class BannerWorker_6006: BannerWorker() {

    /**
     * Set in initWorker and used for both loadBanner and getBanner; a blank value stops
     * initialization.
     */
    private var placementReferenceId: String? = null

    /**
     * Replaced on every successful load; a non-null value is what makes isPrepared true.
     */
    var bannerView: VungleBanner? = null
    /**
     * Created only inside the init success callback, so it stays null until Vungle reports
     * success.
     */
    var adConfig: AdConfig? = null

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getWorkerName()}: init")

        // アクティビティチェック
        getActivity()?.also { activity ->

            // パラメータ取得
            getOptions()?.getString("application_id")?.also { appId ->

                // プレースメントID
                placementReferenceId = getOptions()?.getString("placement_reference_id")
                // Without a placement id, Vungle.init is never started from here; the failure is
                // only logged.
                if (placementReferenceId.isNullOrBlank()) {

                    LogUtil.debug("adfurikun", "${getWorkerName()}: init is failed. placement_id is empty")

                } else {
                    // 初期化
                    Vungle.init(appId, activity.applicationContext, object : InitCallback {
                        // The callback arrives asynchronously and starts no load, so a preload
                        // issued earlier may have found the SDK uninitialized.
                        override fun onSuccess() {
                            // 初期化成功
                            LogUtil.debug("adfurikun", "${getWorkerName()}: InitCallback.onSuccess")

                            adConfig = AdConfig()
                            adConfig?.also { config ->
                                // バックキーの処理
                                config.setBackButtonImmediatelyEnabled(false)
                                // フルスクリーン表示
                                config.setImmersiveMode(true)
                            }
                        }

                        override fun onError(throwable: VungleException?) {
                            // SDKの初期化に失敗した場合、このメソッドは呼び出されます。
                            LogUtil.debug_e("adfurikun", "${getWorkerName()}: InitCallback.onError, reason: ${throwable?.localizedMessage}")
                        }

                        override fun onAutoCacheAdAvailable(placementId: String?) {
                            // ビデオのキャッシュ完成を通知されます
                            LogUtil.debug("adfurikun", "${getWorkerName()}: InitCallback.onAutoCacheAdAvailable")
                        }
                    })
                }

            } ?: LogUtil.debug("adfurikun", "${getWorkerName()}: init is failed. application_id is empty")
        }
    }

    override fun preload() {
        // All loading goes through postPreload.
        postPreload()
    }

    private fun postPreload() {

        // If the SDK is not initialized or a load is already running, nothing is loaded and
        // nothing is notified.
        if (Vungle.isInitialized() && !mIsLoading) {

            // The local copy is non-null after the check, and the same id reaches both loadBanner
            // and getBanner.
            val referenceId = placementReferenceId
            if (null != referenceId) {

                // Set before loadBanner; both onAdLoad and onError reset it.
                mIsLoading = true

                // 広告のロード
                Banners.loadBanner(referenceId, AdConfig.AdSize.BANNER, object :LoadAdCallback {

                    override fun onAdLoad(placementReferenceId: String?) {

                        // Reset first, so the no-banner path below also leaves the worker able to
                        // load again.
                        mIsLoading = false

                        // The held banner is destroyed before it is replaced. getBanner must use
                        // the same placement id and BANNER size that were loaded.
                        bannerView?.destroyAd()
                        // Of the play callbacks, only the click is forwarded; leaving the
                        // application only logs, and the rest are ignored.
                        bannerView = Banners.getBanner(referenceId, AdConfig.AdSize.BANNER, object :PlayAdCallback {
                            override fun onAdEnd(placementId: String?, completed: Boolean, clicked: Boolean) {
                                // 無視
                            }

                            override fun onAdEnd(placementId: String?) {
                                // 無視
                            }

                            override fun onAdStart(placementId: String?) {
                                // 無視
                            }

                            override fun onAdViewed(placementId: String?) {
                                // 無視
                            }

                            override fun onAdClick(placementId: String?) {
                                LogUtil.debug("adfurikun", "${getWorkerName()}: PlayAdCallback.onAdClick")
                                notifyClick()
                            }

                            override fun onAdLeftApplication(placementId: String?) {
                                LogUtil.debug("adfurikun", "${getWorkerName()}: PlayAdCallback.onAdLeftApplication")
                            }

                            override fun onAdRewarded(placementId: String?) {
                                // 無視
                            }

                            override fun onError(placementId: String?, throwable: VungleException?) {
                                // 無視
                            }
                        })
                        // Without a banner view the load has failed, as with a missing exception.
                        if (bannerView == null) {
                            // Reported with code 0 and a null message, the same values onError
                            // sends when no exception is supplied.
                            notifyLoadFail(getAdNetworkKey(), 0, null)
                            return
                        }

                        // The info carries the local referenceId, not the id passed into the
                        // callback.
                        val info = AdfurikunBannerAdInfo(this@BannerWorker_6006, getAdNetworkKey(), referenceId)
                        // Banners from this network are always tagged with the Image media type.
                        info.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                        notifyLoadSuccess(info)

                        LogUtil.debug("adfurikun", "${getWorkerName()}: LoadAdCallback.onAdLoad placementReferenceId:$placementReferenceId")
                    }

                    override fun onError(placementReferenceId: String?, throwable: VungleException?) {

                        mIsLoading = false

                        LogUtil.debug_e("adfurikun", "${getWorkerName()}: LoadAdCallback.onError placementReferenceId:$placementReferenceId")
                        LogUtil.debug_e("adfurikun", "$throwable")

                        // Example: a null throwable gives code 0 and a null message; otherwise the
                        // exception's code and localized message are passed on.
                        notifyLoadFail(getAdNetworkKey(), throwable?.exceptionCode ?: 0, throwable?.localizedMessage)
                    }
                })
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Readiness depends only on holding a banner view.
        val prepared = bannerView != null
        LogUtil.debug("adfurikun", "${getWorkerName()}: try isPrepared: $prepared")
        return prepared
    }

    override fun play() {

        bannerView?.also {
            // Repeated play calls while showing return early, so only one viewable checker is
            // created.
            if (isShowing()) return // 表示中

            // 表示中フラグを立てる
            setShowing(true)

            // viewable check
            createViewableChecker()
        } ?: notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
    }

    override fun isEnable(): Boolean {
        // The class name lets isEnable test whether the Vungle SDK is present.
        return isEnable(getAdNetworkKey(), "com.vungle.warren.Vungle")
    }

    override fun getAdNetworkKey(): String {
        return "6006"
    }

    override fun getAdNetworkName(): String {
        return "Vungle"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun destroy() {
        // Base cleanup runs first, then the held banner's ad is destroyed.
        super.destroy()

        bannerView?.destroyAd()
    }

    /**
     * パラメータチェック
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        // Stays false for null options, missing values or any exception; it becomes true only when
        // application_id and placement_reference_id both pass isAdNetworkParamsValid.
        var result = false
        try {
            options?.also { param ->
                val appId = param.getString("application_id")
                val placementId = param.getString("placement_reference_id")

                if (isAdNetworkParamsValid(appId) && isAdNetworkParamsValid(placementId)){
                    result = true
                }

            }
        } catch (e: Exception) {
        }
        return result
    }

}
