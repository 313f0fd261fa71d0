/*
 * Robolectric tests of BannerWorker_6009, where every worker gets the same api key and ad spot.
 * The first test checks the info type and the Image media type for both ad types, then the
 * impression and click on a shown view. The second checks when the worker counts as prepared and
 * what a failed load reports, with the failure steered by NendAdView.failNextLoad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError.MovieErrorType
import net.nend.android.NendAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerWorker6009Test {
    private val listener = RecordingListener()
    private val screen = newActivity()

    private fun worker(adType: AdType) = BannerWorker_6009().apply {
        init(screen, bundleOf("api_key" to "key", "adspot_id" to "123"), adType, false, listener)
    }

    @Test
    fun loadsBannerAndRectangleShowsAndClicks() {
        worker(AdType.RECTANGLE).preload()
        idle()
        val rect = listener.values("notifyLoadSuccess")[0] as AdfurikunRectangleAdInfo
        assertEquals(listOf("6009", "Image"), listOf(rect.adNetworkKey, rect.getMediaTypeStatus()))

        listener.events.clear()
        val worker = worker(AdType.BANNER)
        worker.preload()
        idle()
        val info = listener.values("notifyLoadSuccess")[0] as AdfurikunBannerAdInfo
        assertEquals(AdfurikunBannerAdInfo::class.java, info.javaClass)
        assertEquals(listOf("6009", "Image"), listOf(info.adNetworkKey, info.getMediaTypeStatus()))
        screen.setContentView(worker.getNativeAdView())
        worker.play()
        // 200 ms of idling gives the viewable check time to find the attached view.
        idle(200)
        worker.getNativeAdView()!!.performClick()
        assertEquals(listOf("notifyLoadSuccess", "notifyImpression", "notifyClick"), listener.names)
    }

    @Test
    fun preparedOnlyAfterAnAdAndFailureReportsMessageAndNoAd() {
        val worker = worker(AdType.BANNER)
        worker.preload()
        // The worker counts as prepared only once the load's posted result has run.
        assertFalse(worker.isPrepared())
        idle()
        assertTrue(worker.isPrepared())
        worker.preload()
        // A new preload clears the prepared state at once, before its result arrives.
        assertFalse(worker.isPrepared())
        idle()

        listener.events.clear()
        NendAdView.failNextLoad()
        worker.preload()
        idle()
        assertFalse(worker.isPrepared())
        assertEquals(listOf("sendLoadError", "notifyLoadError"), listener.names)
        // The failure carries code 0 and the network's message, and is followed by NO_AD with the
        // key.
        assertEquals(listOf("6009", 0, "Failed to receive ad."), listener.values("sendLoadError"))
        val error = listener.values("notifyLoadError")
        assertEquals(listOf(MovieErrorType.NO_AD, "6009"), listOf((error[0] as AdfurikunMovieError).errorType, error[1]))
    }
}
