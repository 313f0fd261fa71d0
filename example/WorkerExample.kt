/*
 * Drives each worker through the steps the mediation layer takes, under Robolectric on one plain
 * Activity, and prints every report that reaches the shared listener. A local HTTP server serves a
 * small PNG, and its URL is set as a system property before any worker is made. The full-screen
 * types run through AdNetworkWorker_6020; the banner, rectangle and native workers also get their
 * view put on screen, clicked and destroyed; FBHighBannerAd is then loaded, clicked and released
 * twice. Each call is followed by runMainLooper, so work posted to the main looper runs before the
 * next call.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.sun.net.httpserver.HttpServer
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration
import javax.imageio.ImageIO

/**
 * The mediation layer's part, run under Robolectric: every worker is joined, loaded, shown,
 * clicked and destroyed on a plain Activity, and everything it reports is printed.
 */
@RunWith(RobolectricTestRunner::class)
class WorkerExample {
    /**
     * Advances the main looper's clock by 500 ms and runs what falls due, which gives the 100 ms
     * viewable re-check in AdNetworkWorkerCommon five rounds.
     */
    private fun runMainLooper() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A 32 by 18 RGB image encoded in memory as PNG, which is the body every request to
        // /ad.png gets.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the system pick a free port, and server.address reads it back for the
        // property below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ad.png") { exchange ->
            exchange.sendResponseHeaders(200, png.size.toLong())
            // The length sent above must match these bytes; use closes the body, which ends the
            // exchange.
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        System.setProperty("pangle.image.url", "http://127.0.0.1:${server.address.port}/ad.png")

        // The last ad info the listener saw; it is cleared before each worker so that a view is
        // never taken from an earlier worker's load.
        var loaded: AdfurikunBannerAdInfo? = null
        // A banner info prints its class, keys and media type and is kept in loaded; an error
        // prints its type name.
        val listener = AdNetworkWorkerListener { event, values ->
            println("  $event " + values.joinToString { value ->
                when (value) {
                    is AdfurikunBannerAdInfo -> "${value.javaClass.simpleName}(${value.adNetworkKey}, ${value.bannerAdNetworkKey}, ${value.getMediaTypeStatus()})".also { loaded = value }
                    is AdfurikunMovieError -> value.errorType.name
                    else -> "$value"
                }
            })
        }

        for (adType in listOf(AdType.REWARD, AdType.INTERSTITIAL)) {
            val worker = AdNetworkWorker_6020()
            val options = Bundle().apply { putString("ad_unit_id", "mopub-$adType") }
            // These are Kotlin properties of AdNetworkWorker, while the loop below calls the Java
            // getters of AdNetworkWorkerCommon.
            println("${worker.logPrefix()} ${worker.adNetworkName} $adType isEnable=${worker.isEnable} isCheckParams=${worker.isCheckParams(options)}")
            worker.init(activity, options, adType, false, listener)
            worker.preload()
            runMainLooper()
            worker.play()
            runMainLooper()
        }

        // Held in its own variable so that the loop can pick this video-slot worker out by
        // identity.
        val pangleVideo = NativeAdWorker_6017()
        // The last entry gives BannerWorker_6020 an empty ad_unit_id, so the blank case is printed
        // too.
        val workers = listOf(
            Triple(BannerWorker_6002(), mapOf("app_id" to "app", "zone_id" to "zone"), AdType.BANNER),
            Triple(BannerWorker_6002(), mapOf("app_id" to "app", "zone_id" to "zone"), AdType.RECTANGLE),
            Triple(BannerWorker_6006(), mapOf("application_id" to "app", "placement_reference_id" to "banner"), AdType.BANNER),
            Triple(RectangleWorker_6006(), mapOf("application_id" to "app", "placement_reference_id" to "mrec"), AdType.RECTANGLE),
            Triple(BannerWorker_6009(), mapOf("api_key" to "key", "adspot_id" to "3174"), AdType.BANNER),
            Triple(BannerWorker_6009(), mapOf("api_key" to "key", "adspot_id" to "3172"), AdType.RECTANGLE),
            Triple(BannerWorker_6020(), mapOf("ad_unit_id" to "mopub-banner"), AdType.BANNER),
            Triple(RectangleWorker_6020(), mapOf("ad_unit_id" to "mopub-rectangle"), AdType.RECTANGLE),
            Triple(NativeAdWorker_6017(), mapOf("appid" to "app", "ad_slot_id" to "image-slot"), AdType.NATIVE),
            Triple(pangleVideo, mapOf("appid" to "app", "ad_slot_id" to "video-slot"), AdType.NATIVE),
            Triple(NativeAdWorker_6018(), mapOf("app_id" to "app", "slot_id" to "five-slot"), AdType.NATIVE),
            Triple(BannerWorker_6020(), mapOf("ad_unit_id" to ""), AdType.BANNER)
        )
        for ((worker, values, adType) in workers) {
            val options = Bundle().apply { values.forEach { (key, value) -> putString(key, value) } }
            println("${worker.getLogPrefix()} ${worker.getAdNetworkName()} $adType isEnable=${worker.isEnable()} isCheckParams=${worker.isCheckParams(options)}")
            if (worker === pangleVideo) TTAdSdk.serveVideoNext()
            loaded = null
            worker.init(activity, options, adType, false, listener)
            // Lets anything that initWorker posted run before preload starts.
            runMainLooper()
            worker.preload()
            runMainLooper()
            // A worker with no view of its own may still hand over a FiveParts in its load info,
            // and then its nativeAd is shown.
            val view = worker.getNativeAdView() ?: (loaded?.adNetworkObject as? FiveParts)?.nativeAd
            // Attaching the view before play lets the viewable check report notifyImpression,
            // since that check waits for a view that is attached to a window and shown.
            if (view != null) activity.setContentView(view)
            worker.play()
            runMainLooper()
            val image = (view as? ViewGroup)?.getChildAt(0) as? ImageView
            // Waits in real time, 20 ms at a go and idling the looper each time, until the first
            // child has a drawable.
            while (image != null && image.drawable == null) {
                Thread.sleep(20)
                runMainLooper()
            }
            (image?.drawable as? BitmapDrawable)?.bitmap?.let { println("  ImageView bitmap ${it.width}x${it.height}") }
            (if (view?.hasOnClickListeners() == false) (view as ViewGroup).getChildAt(0) else view)?.performClick()
            // Removes any pending viewable check and clears the showing and replay flags before
            // the next worker runs.
            worker.destroy()
        }

        val bannerAd = FBHighBannerAd()
        bannerAd.nativeAdListener = object : FBHighNativeAdListener {
            override fun onAdLoaded(ad: Ad?) = println("  onAdLoaded ${ad?.placementId}")
            override fun onError(ad: Ad?, adError: AdError?) = println("  onError ${adError?.errorMessage}")
            override fun onAdClicked(ad: Ad?) = println("  onAdClicked ${ad?.placementId}")
            override fun onLoggingImpression(ad: Ad?) = println("  onLoggingImpression ${ad?.placementId}")
        }
        for (placementId in listOf("facebook-placement", "")) {
            println("${bannerAd.javaClass.simpleName} load '$placementId'")
            bannerAd.load(activity, placementId)
            runMainLooper()
            activity.setContentView(bannerAd.bannerAdView)
            runMainLooper()
            bannerAd.bannerAd?.performClick()
            bannerAd.release()
            println("  released: bannerAdView=${bannerAd.bannerAdView}")
        }
        server.stop(0)
    }
}
