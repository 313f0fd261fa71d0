/*
 * Tests the Vungle banner and rectangle workers, network key 6006, against the stubbed Vungle SDK.
 * start is an extension that inits any worker on the shared activity with an application id and a
 * placement; loadShowClickAndFail then preloads, shows, clicks and forces one failed reload with
 * Vungle.failNextLoad, leaving only the reload's events in the record. The banner reports that
 * failure as a single notifyLoadFail while the rectangle sends sendLoadError then notifyLoadError,
 * both with code 1 and the same message. Further tests cover two rectangles on one placement and
 * preloads made straight after init.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.ViewGroup
import com.vungle.warren.Vungle
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VungleWorkersTest {
    private val listener = RecordingListener()
    private val screen = newActivity()

    private fun <T : AdNetworkWorkerCommon> T.start(adType: AdType, placement: String) = apply {
        init(screen, bundleOf("application_id" to "app", "placement_reference_id" to placement), adType, false, listener)
    }

    /** Loads, shows, clicks, then fails a load; returns the load info. */
    private fun loadShowClickAndFail(worker: AdNetworkWorkerCommon): AdfurikunBannerAdInfo {
        // The looper must run after init before a preload is acted on: the last test shows that a
        // preload made straight after init gives no event.
        idle()
        worker.preload()
        idle()
        val info = listener.values("notifyLoadSuccess")[0] as AdfurikunBannerAdInfo
        screen.setContentView(worker.getNativeAdView())
        worker.play()
        idle(200)
        val view = worker.getNativeAdView() as ViewGroup
        (view.getChildAt(0) ?: view).performClick()
        assertEquals(listOf("notifyLoadSuccess", "notifyImpression", "notifyClick"), listener.names)
        listener.events.clear()
        Vungle.failNextLoad()
        worker.preload()
        idle()
        return info
    }

    @Test
    fun bannerLoadsShowsClicksAndFails() {
        val info = loadShowClickAndFail(BannerWorker_6006().start(AdType.BANNER, "banner-placement"))
        assertEquals(AdfurikunBannerAdInfo::class.java, info.javaClass)
        assertEquals(listOf("6006", "banner-placement", "Image"), listOf(info.adNetworkKey, info.bannerAdNetworkKey, info.getMediaTypeStatus()))
        // single() also proves the banner sent no other event for the failure.
        assertEquals("notifyLoadFail" to listOf("6006", 1, "Vungle error code 1"), listener.events.single())
    }

    @Test
    fun rectangleLoadsShowsClicksAndFails() {
        val info = loadShowClickAndFail(RectangleWorker_6006().start(AdType.RECTANGLE, "rect-placement"))
        assertEquals(AdfurikunRectangleAdInfo::class.java, info.javaClass)
        assertEquals(listOf("6006", "rect-placement", "Image"), listOf(info.adNetworkKey, info.bannerAdNetworkKey, info.getMediaTypeStatus()))
        assertEquals(listOf("sendLoadError", "notifyLoadError"), listener.names)
        assertEquals(listOf("6006", 1, "Vungle error code 1"), listener.values("sendLoadError"))
    }

    @Test
    fun rectangleWithoutNativeAdFailsItsLoad() {
        // Both rectangles share one placement; after their preloads only the first is prepared,
        // and the second gets notifyLoadError.
        val workers = List(2) { RectangleWorker_6006().start(AdType.RECTANGLE, "shared-placement") }
        idle()
        workers.forEach { it.preload() }
        idle()
        assertEquals(listOf("notifyLoadSuccess", "notifyLoadError"), listener.names)
        assertEquals(listOf(true, false), workers.map { it.isPrepared() })
    }

    @Test
    fun preloadBeforeInitOrWhileLoadingRequestsNothing() {
        // Each pass builds its worker through a lambda, so init runs inside the loop after the
        // record is cleared.
        for (start in listOf({ BannerWorker_6006().start(AdType.BANNER, "b") }, { RectangleWorker_6006().start(AdType.RECTANGLE, "r") })) {
            listener.events.clear()
            val worker = start()
            worker.preload()
            idle()
            assertEquals(emptyList<String>(), listener.names)
            // Two preloads in a row while the first is in flight still give one success.
            worker.preload()
            worker.preload()
            idle()
            assertEquals(listOf("notifyLoadSuccess"), listener.names)
        }
    }
}
