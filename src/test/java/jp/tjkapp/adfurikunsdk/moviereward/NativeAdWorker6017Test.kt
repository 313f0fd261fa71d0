/*
 * Tests the Pangle native worker, network key 6017, against the stubbed Pangle SDK, which serves
 * one feed ad per load: an image ad unless TTAdSdk.serveVideoNext was called, or an empty list
 * after TTAdSdk.failNextLoad. The worker helper inits a fresh worker on one shared activity,
 * loaded preloads it and returns the newest load info, and reattach attaches, detaches and
 * reattaches an ad view so that events could fire twice. The image creative is fetched from a
 * local HTTP server whose address reaches the stub through the pangle.image.url system property.
 * The @After hook resets the global options the tests change.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.sun.net.httpserver.HttpServer
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NativeAdWorker6017Test {
    private val listener = RecordingListener()
    /**
     * One activity is shared by every worker a test creates; it is built on first use.
     */
    private val act by lazy { newActivity() }

    private fun worker(slot: String) = NativeAdWorker_6017().apply {
        init(act, bundleOf("appid" to "app", "ad_slot_id" to slot), AdType.NATIVE, false, listener)
    }

    private fun loaded(worker: NativeAdWorker_6017): AdfurikunBannerAdInfo {
        worker.preload()
        idle()
        // last, not first, so that with several loads in one test the newest info is returned;
        // values() would give the oldest.
        return listener.events.last { it.first == "notifyLoadSuccess" }.second[0] as AdfurikunBannerAdInfo
    }

    /**
     * Each attach gives the stub's attach listeners a chance to fire, with idle(200) letting
     * posted callbacks run, so the tests can count events across two attaches.
     */
    private fun reattach(view: ViewGroup) {
        act.setContentView(view)
        idle(200)
        (view.parent as ViewGroup).removeView(view)
        act.setContentView(view)
        idle(200)
    }

    @After
    fun reset() {
        // These globals are read when a worker inits, as configReportsOncePerLoadAndEmptyList
        // shows, so they would leak into later tests without this reset.
        AdfurikunMovieOptions.commonUserAge = 0
        AdfurikunMovieOptions.hasUserConsent = false
        AdfurikunSdk.adNetworkTestMode = false
    }

    @Test
    fun imageAndVideoCreatives() {
        // A 7 by 5 PNG lets the test tell, by its size, that the bitmap shown is the one served.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ad.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { b -> b.write(png) } }
        server.start()
        System.setProperty("pangle.image.url", "http://127.0.0.1:${server.address.port}/ad.png")
        try {
            val image = worker("image-slot")
            val info = loaded(image)
            assertTrue(image.isPrepared())
            assertEquals(AdfurikunMovieNativeAdInfo::class.java, info.javaClass)
            assertEquals(listOf("6017", "image-slot", "Image"), listOf(info.adNetworkKey, info.bannerAdNetworkKey, info.getMediaTypeStatus()))
            val container = image.getNativeAdView() as ViewGroup
            val imageView = container.getChildAt(0) as ImageView
            // The drawable is set some time after the load, so the test polls up to 50 times, 20
            // ms apart, idling the looper between tries.
            repeat(50) { if (imageView.drawable == null) { Thread.sleep(20); idle() } }
            val bitmap = (imageView.drawable as BitmapDrawable).bitmap
            assertEquals(listOf(7, 5), listOf(bitmap.width, bitmap.height))
            act.setContentView(container)
            idle(200)
            container.performClick()
            assertEquals(listOf("notifyLoadSuccess", "notifyImpression", "notifyClick"), listener.names)
        } finally {
            server.stop(0)
            System.clearProperty("pangle.image.url")
        }

        listener.events.clear()
        // The stub clears this switch on the next load, so only video-slot gets a video creative.
        TTAdSdk.serveVideoNext()
        val video = worker("video-slot")
        assertEquals("Movie", loaded(video).getMediaTypeStatus())
        act.setContentView(video.getNativeAdView())
        idle()
        video.getNativeAdView()!!.performClick()
        // For a video the worker reports movie start and finish instead of an impression, and
        // finish carries true.
        assertEquals(listOf("notifyLoadSuccess", "notifyMovieStart", "notifyMovieFinish", "notifyClick"), listener.names)
        assertEquals(listOf(true), listener.values("notifyMovieFinish"))
    }

    @Test
    fun configReportsOncePerLoadAndEmptyList() {
        // Pairs of user age and expected coppa: 19 gives 1, 20 gives 0, and 0, the reset value,
        // gives -1, read back from the config the worker hands TTAdSdk.init.
        listOf(19 to 1, 20 to 0, 0 to -1).forEach { (age, coppa) ->
            AdfurikunMovieOptions.commonUserAge = age
            worker("config-slot")
            assertEquals(coppa, TTAdSdk.getConfig().coppa)
            // Without consent or test mode, gdpr is 0 and debug is off; setting both below turns
            // them into 1 and true.
            assertEquals(listOf(0, false), listOf(TTAdSdk.getConfig().gdpr, TTAdSdk.getConfig().isDebug))
        }
        AdfurikunMovieOptions.hasUserConsent = true
        AdfurikunSdk.adNetworkTestMode = true
        worker("config-slot")
        assertEquals(listOf(1, true), listOf(TTAdSdk.getConfig().gdpr, TTAdSdk.getConfig().isDebug))

        val image = worker("once-image-slot")
        // Two loads with a reattach each; the stub posts onAdShow on every attach, so two
        // impressions in all means the worker reports one per load.
        repeat(2) {
            loaded(image)
            reattach(image.getNativeAdView() as ViewGroup)
        }
        assertEquals(2, listener.names.count { it == "notifyImpression" })

        listener.events.clear()
        TTAdSdk.serveVideoNext()
        val video = worker("once-video-slot")
        loaded(video)
        reattach(video.getNativeAdView() as ViewGroup)
        // The video view is attached twice, yet only one movie start may be reported.
        assertEquals(1, listener.names.count { it == "notifyMovieStart" })

        listener.events.clear()
        // The stub now delivers an empty list, which the worker reports as a load error with code
        // 0, a null message and NO_AD.
        TTAdSdk.failNextLoad()
        video.preload()
        idle()
        assertEquals(listOf("sendLoadError", "notifyLoadError"), listener.names)
        assertEquals(listOf("6017", 0, null), listener.values("sendLoadError"))
        assertEquals(AdfurikunMovieError.MovieErrorType.NO_AD, (listener.values("notifyLoadError")[0] as AdfurikunMovieError).errorType)
    }
}
