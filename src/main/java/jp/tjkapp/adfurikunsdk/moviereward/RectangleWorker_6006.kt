/*
 * Shows a Vungle medium-rectangle native ad inside a RelativeLayout for the rectangle ad flow.
 * initWorker reads application_id and placement_reference_id from the options and starts the
 * Vungle SDK, whose success callback builds the muted MREC AdConfig. preload then goes through
 * loadAd, which needs the SDK to be initialized and no load to be running. On a load, the previous
 * native ad is finished, a new one is fetched and rendered, and adLayout holding its view becomes
 * the readiness signal for isPrepared, play and getNativeAdView. destroy releases both the layout
 * and the native ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.vungle.warren.AdConfig
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleNativeAd
import com.vungle.warren.error.VungleException

/** Vungle */
internal class RectangleWorker_6006 : RectangleWorker() {

    /**
     * Container for the rendered native view, and non-null only when an ad is ready to show. It is
     * assigned in onAdLoad and cleared on a missing native ad or in destroy.
     */
    private var adLayout: RelativeLayout? = null

    /**
     * The native ad now displayed. It is finished before being replaced and in destroy, so at most
     * one is held at a time.
     */
    private var nativeAd: VungleNativeAd? = null
    /**
     * Stays null until Vungle reports a successful init, then is passed as is to
     * Vungle.getNativeAd on every load.
     */
    private var adConfig: AdConfig? = null
    /**
     * Read in initWorker. When it is null, loadAd returns without requesting anything.
     */
    private var placementId: String? = null

    /**
     * Worker 内変数初期化
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        // With no activity, nothing is read and init is not called, so later loadAd calls stop at
        // the isInitialized check unless Vungle was already initialized.
        getActivity()?.let { activity ->
            val appId = getOptions()?.getString("application_id") ?: run {
                LogUtil.debug("adfurikun", "${logPrefix()}: init is failed. application_id is empty")
                return
            }

            placementId = getOptions()?.getString("placement_reference_id")
            if (placementId.isNullOrBlank()) {
                LogUtil.debug("adfurikun", "${logPrefix()}: init is failed. placement_id is empty")
                return
            }

            Vungle.init(appId, activity.applicationContext, object : InitCallback {
                override fun onSuccess() {
                    LogUtil.debug("adfurikun", "${logPrefix()}: InitCallback.onSuccess")
                    adConfig = AdConfig()
                    adConfig?.let {
                        //バックボタン無効
                        it.setBackButtonImmediatelyEnabled(false)
                        //イマーシブモードにする
                        it.setImmersiveMode(true)
                        //MPU
                        it.adSize = AdConfig.AdSize.VUNGLE_MREC
                        //ミュートにする
                        it.setMuted(true)
                    }
                }

                override fun onError(e: VungleException?) {
                    LogUtil.debug_e("adfurikun", "${logPrefix()}: InitCallback.onError, reason: ${e?.localizedMessage}")
                }

                override fun onAutoCacheAdAvailable(placementReferenceId: String?) {
                    //auto-cache は使わない
                    LogUtil.debug("adfurikun", "${logPrefix()}: InitCallback.onAutoCacheAdAvailable")
                }
            })
        }
    }

    /**
     * 広告プリロード
     */
    override fun preload() {
        loadAd()
    }

    /**
     * Vungle 初期化済みかつ読み込み中でなければ広告を読み込む
     */
    private fun loadAd() {
        // A preload that arrives before init finishes, or while a load is in flight, is dropped
        // silently, and no success or error is reported for it.
        if (!Vungle.isInitialized() || mIsLoading) {
            return
        }

        val pid = placementId ?: return
        // Set before the request. Both load callbacks clear it, so the next preload can start a
        // new load.
        mIsLoading = true

        Vungle.loadAd(pid, object : LoadAdCallback {
            override fun onAdLoad(placementReferenceId: String?) {
                mIsLoading = false

                // The old ad is finished before the new one is fetched, so its view, still held
                // inside adLayout, stops displaying.
                nativeAd?.let {
                    it.finishDisplayingAd()
                    nativeAd = null
                }

                // Only clicks are forwarded, through notifyClick. Leaving the app is only logged,
                // and every other playback event is ignored.
                nativeAd = Vungle.getNativeAd(pid, adConfig, object : PlayAdCallback{
                    override fun onAdClick(placementReferenceId: String?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: PlayAdCallback.onAdClick")
                        notifyClick()
                    }
                    override fun onAdLeftApplication(placementReferenceId: String?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: PlayAdCallback.onAdLeftApplication")
                    }
                    override fun onError(placementReferenceId: String?, e: VungleException?) {}

                    override fun onAdStart(placementReferenceId: String?) {}
                    override fun onAdViewed(placementReferenceId: String?) {}
                    override fun onAdEnd(placementReferenceId: String?, completed: Boolean, clicked: Boolean) {}
                    override fun onAdEnd(placementReferenceId: String?) {}
                    override fun onAdRewarded(placementReferenceId: String?) {}
                })
                // With no native ad there is nothing to show, so the load has failed and the old
                // layout, emptied above, is dropped.
                if (nativeAd == null) {
                    adLayout = null
                    notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                    return
                }

                // Success is reported before the layout below is built. If there is no activity or
                // no rendered view, adLayout stays null, isPrepared returns false and play reports a
                // failure.
                notifyLoadSuccess(AdfurikunRectangleAdInfo(this@RectangleWorker_6006, adNetworkKey, pid).apply {
                    setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                })
                LogUtil.debug("adfurikun", "${logPrefix()}: LoadAdCallback.onAdLoad placementReferenceId:$placementReferenceId")

                // When renderNativeView returns a view, it is wrapped in a fresh RelativeLayout
                // created on the activity, so getNativeAdView hands the host a layout to attach.
                getActivity()?.let {activity ->
                    adLayout = nativeAd?.renderNativeView()?.let { view ->
                        RelativeLayout(activity).also { it.addView(view) }
                    }
                }
            }

            override fun onError(placementReferenceId: String?, e: VungleException?) {
                mIsLoading = false
                LogUtil.debug_e("adfurikun", "${logPrefix()}: LoadAdCallback.onError placementReferenceId:$placementReferenceId")
                LogUtil.debug_e("adfurikun", "$e")
                // The Vungle exception code is recorded, or 0 when no exception was given. Either
                // way the caller sees NO_AD.
                recordLoadError(adNetworkKey, e?.exceptionCode ?: 0, e?.localizedMessage)
                notifyLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
            }
        })
    }

    /**
     * 広告有効判定
     * @return 有効=true 無効=false
     */
    override fun isEnable(): Boolean {
        // Passes this network's key and the fully qualified Vungle class name to the base check.
        return super.isEnable(adNetworkKey, "com.vungle.warren.Vungle")
    }

    /**
     * 広告準備完了判定
     * @return 準備完了=true 準備未完了=false
     */
    override fun isPrepared(): Boolean {
        // Readiness depends only on the layout existing, not on the SDK or the native ad state.
        val ret = adLayout != null
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $ret")
        return ret
    }

    /**
     * 広告再生
     */
    override fun play() {
        adLayout?.let {
            // Repeated play calls while already playing do nothing, so one viewable checker is
            // created per playing session.
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }

        } ?: run {
            // No layout means no load has completed since creation or destroy, so a play failure
            // is reported instead.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    /**
     * 広告終了後の後処理
     */
    override fun destroy() {
        super.destroy()
        adLayout = null
        // Ends the current native ad so it is not left displaying after the worker is torn down.
        nativeAd?.finishDisplayingAd()
        nativeAd = null
    }

    /**
     * Both application_id and then placement_reference_id must pass isAdNetworkParamsValid. A null
     * bundle, or any exception while reading it, gives false.
     */
    override fun isCheckParams(options: Bundle?) : Boolean {
        try {
            return options?.let {
                if (!isAdNetworkParamsValid(it.getString("application_id"))) {
                    false
                } else {
                    isAdNetworkParamsValid(it.getString("placement_reference_id"))
                }
            } ?: run {
                false
            }
        } catch(e: Exception) { }
        return false
    }


    override fun getNativeAdView(): View? {
        return adLayout
    }

    override fun getAdNetworkKey(): String {
        // This key tags load errors, load reports and the ad info built in onAdLoad.
        return "6006"
    }

    override fun getAdNetworkName(): String {
        return "Vungle"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }
}
