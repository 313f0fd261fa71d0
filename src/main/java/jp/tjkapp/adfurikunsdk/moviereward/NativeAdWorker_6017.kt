/*
 * Adapts the Pangle feed-ad SDK to the NativeAdWorker contract. initWorker reads appid and
 * ad_slot_id from options, initializes TTAdSdk and creates the TTAdNative that preload later uses
 * to request one feed ad. The lazily built feed listener keeps the first returned ad, wraps either
 * the SDK's own view or a downloaded image in a FrameLayout, registers it for clicks and reports
 * success or failure. The interaction and video listeners turn show, click, start and completion
 * events into notifications, and they share the notified flag so each load reports at most one
 * show or start.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd

import java.net.HttpURLConnection
import java.net.URL

internal class NativeAdWorker_6017 : NativeAdWorker() {

    /**
     * Each getter builds its listener once and reuses it across loads, so the listeners read the
     * worker's current fields rather than holding per-load state.
     */
    private var videoAdListener: TTFeedAd.VideoAdListener? = null
    private var interactionListener: TTNativeAd.AdInteractionListener? = null
    private var feedAdListener: TTAdNative.FeedAdListener? = null

    private var adNative: TTAdNative? = null
    private var adSlotId: String? = null
    private var adContainer: FrameLayout? = null
    /**
     * Set by onFeedAdLoad; isPrepared judges readiness only by this being non-null, and destroy
     * clears it.
     */
    private var feedAd: TTFeedAd? = null

    /**
     * Cleared before each load request; whichever of onAdShow (non-5 mode) or onVideoAdStartPlay
     * fires first sets it, so only one of them notifies per load.
     */
    private var notified: Boolean = false

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")
        activity?.let { activity ->
            val appId = options?.getString("appid")
            // A missing appid, or a blank slot id below, returns before the SDK starts, leaving
            // adNative null so later preload calls do nothing.
            if (appId == null) {
                LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. app_id is empty")
                return
            }

            adSlotId = options?.getString("ad_slot_id")
            if (adSlotId.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. ad_slot_id is empty")
                return
            }

            val config = TTAdConfig.Builder()
            config.appId(appId)
            config.appName("Adfullykun")
            config.useTextureView(true)
            config.allowShowPageWhenScreenLock(true)

            val age = AdfurikunMovieOptions.commonUserAge
            // Not every SDK version provides these setters
            try {
                // An age of zero or less leaves coppa unset; otherwise ages above 19 give 0 and
                // the rest give 1, e.g. 25 gives 0 and 12 gives 1. If coppa is missing, the
                // NoSuchMethodError also skips setGDPR, and init carries on.
                if (age > 0) {
                    val coppa = if (age > 19) 0 else 1
                    config.coppa(coppa)
                }
                val gdpr = if (AdfurikunMovieOptions.hasUserConsent) 1 else 0
                config.setGDPR(gdpr)
            } catch (e: NoSuchMethodError) {
            }

            // SDK debug output follows either the global ad-network test mode or this worker's own
            // test flag.
            config.debug(AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode)

            // The SDK is initialized before getAdManager is called; the TTAdNative created here is
            // the one preload uses.
            TTAdSdk.init(activity, config.build())
            adNative = TTAdSdk.getAdManager().createAdNative(activity)
        }
    }

    override fun preload() {
        // Without a slot id or an initialized adNative the request is skipped with no load-fail
        // notification.
        if (adSlotId.isNullOrBlank()) {
            return
        }
        adNative?.let {
            // Asks for a single ad with a 320x180 accepted image size and deep-link support.
            val adSlot: AdSlot = AdSlot.Builder()
                    .setCodeId(adSlotId) //广告位id
                    .setImageAcceptedSize(320, 180)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .build()

            // notified is cleared just before the request so the new ad's first show or start can
            // be reported.
            getFeedAdListener()?.let { listener ->
                notified = false
                it.loadFeedAd(adSlot, listener)
            }
        }
    }

    override fun isPrepared(): Boolean {
        val isReady = feedAd != null

        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $isReady")

        return isReady
    }

    override fun getNativeAdView(): View? {
        return adContainer
    }

    /**
     * After this, isPrepared returns false and getNativeAdView returns null until another load
     * succeeds.
     */
    override fun destroy() {
        super.destroy()
        feedAd = null
        adContainer?.removeAllViews()
        adContainer = null
    }

    /**
     * Both keys must pass isAdNetworkParamsValid; a null bundle or any exception while reading
     * gives false.
     */
    override fun isCheckParams(params: Bundle?): Boolean {
        return try {
            params?.let {
                isAdNetworkParamsValid(it.getString("appid")) && isAdNetworkParamsValid(it.getString("ad_slot_id"))
            } ?: false
        } catch (e: Exception) {
            false
        }
    }

    override fun getAdNetworkKey(): String = "6017"

    override fun getAdNetworkName(): String = "Pangle"

    override fun isProvideTestMode(): Boolean = false

    override fun isEnable(): Boolean {
        // Delegates to the base isEnable with this worker's key and the TTAdSdk class name.
        return isEnable(adNetworkKey, "com.bytedance.sdk.openadsdk.TTAdSdk")
    }

    private fun getFeedAdListener(): TTAdNative.FeedAdListener? {
        if (feedAdListener == null) {
            feedAdListener = object : TTAdNative.FeedAdListener {
                override fun onFeedAdLoad(dataList: MutableList<TTFeedAd>?) {
                    // A null list returns with no notification at all, while an empty list falls
                    // through to the failure path below.
                    if (dataList == null) {
                        return
                    }
                    if (dataList.isNotEmpty()) {
                        LogUtil.debug("adfurikun", "$logPrefix: FeedAdListener.onFeedAdLoad success")
                        // Only the first element is kept.
                        feedAd = dataList[0]
                        feedAd?.let { ad ->
                            val nativeAdInfo = AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6017, adNetworkKey, adSlotId, ad.title, ad.description)
                            // With a null activity no new container is built, yet load success is
                            // still notified.
                            activity?.let { activity ->
                                adContainer = FrameLayout(activity)
                                adContainer?.let { container ->
                                    container.removeAllViews()

                                    val clickViews = mutableListOf<View>()
                                    // The whole container is registered as the clickable area.
                                    clickViews.add(container)
                                    // 判断要用哪个布局
                                    if (ad.imageMode == 5) {
                                        // When imageMode is 5 the SDK supplies its own view and
                                        // reports through the video listener, and the info is
                                        // marked Movie; any other mode gets an ImageView marked
                                        // Image.
                                        ad.setVideoAdListener(getVideoAdListener())
                                        container.addView(ad.adView)
                                        nativeAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                                    } else {
                                        val imageView = ImageView(activity)
                                        // The image URL travels in the view's tag so ImageDownloadTask can
                                        // read it off the main thread.
                                        imageView.tag = ad.imageList[0].imageUrl
                                        nativeAdInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                                        container.addView(imageView)
                                        // The download runs in the background and sets the bitmap
                                        // when it finishes, so the image can appear after the load
                                        // has been reported.
                                        ImageDownloadTask().execute(imageView)
                                    }
                                    // Routes show and click events on the container to the
                                    // interaction listener.
                                    ad.registerViewForInteraction(container, clickViews, null, getInteractionListener())
                                }
                            }
                            notifyLoadSuccess(nativeAdInfo)
                            return
                        }
                    }
                    // Reached for an empty list: the failure is recorded with sendLoadFail and
                    // reported as NO_AD.
                    LogUtil.debug("adfurikun", "$logPrefix: FeedAdListener.onFeedAdLoad failed")
                    sendLoadFail(adNetworkKey)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    LogUtil.debug("adfurikun", "$logPrefix: FeedAdListener.onError errorCode:$errorCode errorMessage:$errorMsg")
                    // The SDK's code and message go to sendLoadError, but the caller is told NO_AD
                    // as for an empty result.
                    sendLoadError(adNetworkKey, errorCode, errorMsg)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                }
            }
        }

        return feedAdListener
    }

    private fun getInteractionListener(): TTNativeAd.AdInteractionListener? {
        if (interactionListener == null) {
            interactionListener = object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                    LogUtil.debug("adfurikun", logPrefix + " AdInteractionListener.onAdClicked")
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    LogUtil.debug("adfurikun", logPrefix + " AdInteractionListener.onAdShow")
                    // A null ad also counts as not 5 here, so it starts the viewability check;
                    // mode-5 ads are reported from onVideoAdStartPlay instead.
                    if (ad?.imageMode != 5 && !notified) {
                        notified = true
                        createViewableChecker()
                    }
                }

                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                    LogUtil.debug("adfurikun", logPrefix + " AdInteractionListener.onAdCreativeClick")
                    // Only creative clicks notify a click; onAdClicked is just logged.
                    notifyClick()
                }
            }
        }
        return interactionListener
    }

    private fun getVideoAdListener(): TTFeedAd.VideoAdListener? {
        if (videoAdListener == null) {
            videoAdListener = object : TTFeedAd.VideoAdListener {
                override fun onVideoLoad(ad: TTFeedAd?) {
                    LogUtil.debug("adfurikun", logPrefix + " VideoAdListener.onVideoLoad")

                }

                override fun onVideoError(errorCode: Int, extraCode: Int) {
                    LogUtil.debug("adfurikun", "$logPrefix: VideoAdListener.onVideoError errorCode:$errorCode ")
                }

                override fun onVideoAdStartPlay(ad: TTFeedAd?) {
                    LogUtil.debug("adfurikun", logPrefix + " VideoAdListener.onVideoAdStartPlay")
                    // Because onAdShow shares this flag, later starts within the same load do not
                    // notify again.
                    if (!notified) {
                        notified = true
                        notifyMovieStart()
                    }
                }

                override fun onVideoAdPaused(ad: TTFeedAd?) {
                    LogUtil.debug("adfurikun", logPrefix + " VideoAdListener.onVideoAdPaused")
                }

                override fun onVideoAdContinuePlay(ad: TTFeedAd?) {
                    LogUtil.debug("adfurikun", logPrefix + " VideoAdListener.onVideoAdContinuePlay")
                }

                override fun onProgressUpdate(current: Long, duration: Long) {
                    LogUtil.debug("adfurikun", logPrefix + " VideoAdListener.onProgressUpdate current:" + current + "  duration:" + duration)
                }

                override fun onVideoAdComplete(ad: TTFeedAd?) {
                    LogUtil.debug("adfurikun", logPrefix + " VideoAdListener.onVideoAdComplete")
                    // Each completion callback reports a finish with true, without checking
                    // notified.
                    notifyMovieFinish(true)
                }
            }
        }
        return videoAdListener
    }

    /**
     * Downloads the URL held in an ImageView's tag in the background and sets the bitmap on that
     * view when done.
     */
    class ImageDownloadTask : AsyncTask<Any, Any, Any>() {
        var mImageView: ImageView? = null

        override fun doInBackground(vararg params: Any?): Any? {
            // The caller passes exactly one argument, the ImageView.
            return loadBitmap(params[0] as ImageView)
        }

        override fun onPostExecute(result: Any?) {
            showBitmap(result as Bitmap?)
        }

        protected fun loadBitmap(vararg params: ImageView): Bitmap? {
            // The view is kept in a field so showBitmap can reach it after the download.
            mImageView = params[0]
            var bitmap: Bitmap? = null
            if (isCancelled) {
                return null
            }
            // Any exception, from a malformed URL to a failed read, returns bitmap as it stands,
            // which is null unless decoding had already finished.
            try {
                val url = URL(mImageView?.tag.toString())
                val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                try {
                    // use closes the stream and finally disconnects whether or not decoding
                    // succeeds; decodeStream returns null for data it cannot decode.
                    bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                return bitmap
            }

            return bitmap
        }

        protected fun showBitmap(result: Bitmap?) {
            // A null result clears whatever image the view had.
            mImageView?.setImageBitmap(result)
            cancel(true)
        }
    }
}
