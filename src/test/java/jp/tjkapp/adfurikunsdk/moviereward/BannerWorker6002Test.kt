/*
 * Robolectric tests of BannerWorker_6002: its loads are steered by AdColony.failNextLoad, and its
 * configure calls are read back from AdColony.configureCalls. A RecordingListener keeps every
 * report in order. idle(200) gives the viewable check two 100 ms rounds. Both tests share one
 * activity, and a loaded view is put on it before play.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import com.adcolony.sdk.AdColony
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError.MovieErrorType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerWorker6002Test {
    private val listener = RecordingListener()
    private val screen = newActivity()

    private fun worker(adType: AdType, options: Bundle) =
        BannerWorker_6002().apply { init(screen, options, adType, false, listener) }

    /**
     * Returns the type of the AdfurikunMovieError that the event carried as its first value.
     */
    private fun error(event: String) = (listener.values(event)[0] as AdfurikunMovieError).errorType

    @Test
    fun loadsBannerAndRectanglePlaysClicksAndReportsNoFill() {
        worker(AdType.RECTANGLE, bundleOf("app_id" to "app", "zone_id" to "rect-zone")).preload()
        idle()
        // A RECTANGLE load hands over an AdfurikunRectangleAdInfo that carries the key 6002 and
        // the zone id.
        val rect = listener.values("notifyLoadSuccess")[0] as AdfurikunRectangleAdInfo
        assertEquals(listOf("6002", "rect-zone"), listOf(rect.adNetworkKey, rect.bannerAdNetworkKey))

        listener.events.clear()
        val worker = worker(AdType.BANNER, bundleOf("app_id" to "app", "zone_id" to "banner-zone"))
        worker.preload()
        idle()
        val info = listener.values("notifyLoadSuccess")[0] as AdfurikunBannerAdInfo
        assertEquals(AdfurikunBannerAdInfo::class.java, info.javaClass)
        assertEquals(listOf("6002", "banner-zone"), listOf(info.adNetworkKey, info.bannerAdNetworkKey))
        worker.play()
        idle(200)
        // A play while the view is not yet on screen gives no impression within 200 ms.
        assertEquals(listOf("notifyLoadSuccess"), listener.names)
        screen.setContentView(worker.getNativeAdView())
        worker.play()
        idle(200)
        worker.getNativeAdView()!!.performClick()
        // Once the view is attached, play reports the impression, and a click on the view reports
        // notifyClick.
        assertEquals(listOf("notifyLoadSuccess", "notifyImpression", "notifyClick"), listener.names)

        listener.events.clear()
        AdColony.failNextLoad()
        worker.preload()
        idle()
        // A no fill reaches the listener first as code 0 with the message no fill, then as NO_AD.
        assertEquals(listOf("6002", 0, "no fill"), listener.values("sendLoadError"))
        assertEquals(listOf("sendLoadError", "notifyLoadError"), listener.names)
        assertEquals(MovieErrorType.NO_AD, error("notifyLoadError"))
        assertEquals("6002", listener.values("notifyLoadError")[1])
    }

    @Test
    fun configureOncePreloadNeedsZoneAndPlayNeedsFill() {
        fun options(zone: String?, vararg all: String) =
            bundleOf("app_id" to "app", "zone_id" to zone).apply { putStringArray("all_zones", arrayOf(*all)) }
        // configureCalls outlives a test, so it is emptied first.
        AdColony.configureCalls.clear()
        worker(AdType.BANNER, options("z1", "a1", "a2"))
        worker(AdType.BANNER, options("z2"))
        // The first init configures its all_zones; the second, whose all_zones is empty,
        // configures only its zone_id.
        assertEquals(listOf(listOf("a1", "a2"), listOf("z2")), AdColony.configureCalls)

        val noZone = worker(AdType.BANNER, options(null, "a3"))
        noZone.preload()
        idle()
        assertEquals(emptyList<String>(), listener.names)
        noZone.play()
        // No idle ran after play, so this failure is reported at once.
        assertEquals(listOf("notifyMovieFailed"), listener.names)
        assertEquals(MovieErrorType.PLAYER_ITEM_PLAY_FAILURE, error("notifyMovieFailed"))
    }
}
