/*
 * Wraps AdColony banner and medium-rectangle ads as a BannerWorker under network key "6002".
 * initWorker configures the AdColony SDK from app_id plus either all_zones or the single zone_id,
 * and keeps zone_id for loading. preload then requests an ad view for that zone, and the listener
 * from adListener stores the filled AdColonyAdView in adView and reports success or no fill.
 * isPrepared, getNativeAdView and play all read adView, and destroy releases it. So initWorker has
 * to run before preload, and a fill has to arrive before play can show anything.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyZone

internal class BannerWorker_6002: BannerWorker() {

    // zone id
    private var zoneId: String? = null
    /**
     * Zone list read from options; when it has any entries, every zone in it is passed to a single
     * configure call.
     */
    private var allZones: Array<String>? = null

    /**
     * Set only by onRequestFilled and cleared by destroy; a non-null value is what makes
     * isPrepared true.
     */
    var adView: AdColonyAdView? = null
    /**
     * Backing cache for adListener, so every request reuses one listener instance.
     */
    private var adViewListener: AdColonyAdViewListener? = null


    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getWorkerName()}: init")

        // アクティビティチェック
        getActivity()?.also { activity ->

            // パラメータ取得
            getOptions()?.getString("app_id")?.also { appId ->
                // AdColonyAppOptions インスタンスの生成
                val appOption = AdColonyAppOptions()

                // Records whether either configure call ran; it gates the zone_id fallback and the
                // failure log below.
                var isInited = false

                // allzon初期化
                allZones = getOptions()?.getStringArray("all_zones")
                allZones?.also { allZones->
                    if (allZones.isNotEmpty()){
                        // Example: all_zones ["a","b"] configures with both zones through the
                        // spread; zone_id is still read afterwards, but only for loading.
                        AdColony.configure(activity, appOption, appId, *allZones)
                        isInited = true
                    }
                }

                // 広告のロードに使うIDを取得
                zoneId = getOptions()?.getString("zone_id")

                // The fallback runs only when all_zones is missing or empty; a blank zone_id then
                // leaves the SDK unconfigured and only logs.
                if (!isInited){
                    zoneId?.also { zone ->
                        if (zone.isNotBlank()) {
                            AdColony.configure(activity, appOption, appId, zone)
                            isInited = true
                        }
                    }
                }

                // バージョン情報格納
                setSdkVersion(AdColony.getSDKVersion())

                // バージョン情報表示
                LogUtil.debug("adfurikun", "${getWorkerName()}: >>>>>> sdk_version:${getSdkVersion()}")

                if (!isInited){
                    LogUtil.debug_e("adfurikun", "${getWorkerName()}: init is failed. zone_id & all_zones is empty")
                }

            } ?: LogUtil.debug_e("adfurikun", "${getWorkerName()}: init is failed. app_id is empty")
        }
    }

    override fun preload() {

        // A second preload while a request is outstanding is skipped, so only one request is in
        // flight.
        if (mIsLoading) {
            LogUtil.debug("adfurikun", "${getWorkerName()}: preload - already loading... skip")
            return
        }

        // A missing zone id only logs; no load error is notified.
        if (zoneId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", "${getWorkerName()}: preload - zone_id is null. can not init")
        } else {
            // The flag is set before the request. The size follows isRectangle (true gives
            // MEDIUM_RECTANGLE, false gives BANNER), and onRequestFilled uses the same flag to
            // pick the info type.
            mIsLoading = true
            // 広告のロード
            // バナーの場合は、AdColony.requestAdView()を使う
            AdColony.requestAdView(zoneId, adListener, if (isRectangle()) AdColonyAdSize.MEDIUM_RECTANGLE else AdColonyAdSize.BANNER)
        }
    }

    override fun isPrepared(): Boolean {
        // Readiness depends only on holding a filled view.
        val prepared = adView != null
        LogUtil.debug("adfurikun", "${getWorkerName()}: try isPrepared: $prepared")
        return prepared
    }

    override fun play() {

        adView?.also {
            // Repeated play calls while showing return early, so only one viewable checker is
            // created.
            if (isShowing()) return // 表示中

            // adcolonyはadViewの生成時に表示してくれるので　isShowing = true にしておく
            setShowing(true)

            // viewable check
            createViewableChecker()
        } ?: notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
    }

    /**
     * The getter returns the cached listener, or builds one and caches it through also.
     */
    val adListener: AdColonyAdViewListener
        get() = adViewListener ?:
                object : AdColonyAdViewListener() {
                    override fun onRequestFilled(adColonyAdView: AdColonyAdView) {
                        LogUtil.debug("adfurikun", "${getWorkerName()}: onRequestFilled")
                        // The view is stored before notifyLoadSuccess, so isPrepared and
                        // getNativeAdView already see it when success is handled.
                        adView = adColonyAdView
                        val info = if (isRectangle()) {
                            AdfurikunRectangleAdInfo(this@BannerWorker_6002, getAdNetworkKey(), adColonyAdView.zoneId)
                        } else {
                            AdfurikunBannerAdInfo(this@BannerWorker_6002, getAdNetworkKey(), adColonyAdView.zoneId)
                        }
                        notifyLoadSuccess(info)
                    }

                    override fun onRequestNotFilled(zone: AdColonyZone?) {
                        super.onRequestNotFilled(zone)
                        LogUtil.debug("adfurikun", "${getWorkerName()}: onRequestNotFilled")
                        // A no-fill is reported through both paths: sendLoadFail with code 0 and
                        // notifyLoadError with NO_AD.
                        sendLoadFail(getAdNetworkKey(), 0, "no fill")
                        notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                    }

                    override fun onOpened(ad: AdColonyAdView?) {
                        super.onOpened(ad)
                        LogUtil.debug("adfurikun", "${getWorkerName()}: onOpened")
                    }

                    override fun onClosed(ad: AdColonyAdView?) {
                        super.onClosed(ad)
                        LogUtil.debug("adfurikun", "${getWorkerName()}: onClosed")
                    }

                    override fun onClicked(ad: AdColonyAdView?) {
                        super.onClicked(ad)
                        LogUtil.debug("adfurikun", "${getWorkerName()}: onClicked")
                        // Clicks are the only view event forwarded; open, close and
                        // leave-application only log.
                        notifyClick()
                    }

                    override fun onLeftApplication(ad: AdColonyAdView?) {
                        super.onLeftApplication(ad)
                        LogUtil.debug("adfurikun", "${getWorkerName()}: onLeftApplication")
                    }
                }.also {
                    adViewListener = it
                }


    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.adcolony.sdk.AdColony")
    }

    override fun getAdNetworkKey(): String {
        return "6002"
    }

    override fun getAdNetworkName(): String {
        return "AdColony"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun getNativeAdView(): View? {
        return adView
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun destroy() {
        // Base cleanup runs first; the view is then destroyed and nulled, so isPrepared returns
        // false afterwards.
        super.destroy()

        adView?.destroy()
        adView = null
    }

    /**
     * パラメータチェック
     */
    override fun isCheckParams(options: Bundle?): Boolean {
        // Stays false for null options, missing values or any exception; it becomes true only when
        // both app_id and zone_id pass isAdNetworkParamsValid, and all_zones is not checked.
        var result = false
        try {
            options?.also { param ->
                val appId = param.getString("app_id")
                val zoneId = param.getString("zone_id")

                if (isAdNetworkParamsValid(appId) && isAdNetworkParamsValid(zoneId)){
                    result = true
                }

            }
        } catch (e: Exception) {
        }
        return result
    }

}
