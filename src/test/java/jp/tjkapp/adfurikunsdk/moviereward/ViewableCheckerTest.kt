/*
 * Checks when the MoPub banner worker reports its impression: after play, notifyImpression is sent
 * only once the ad view is attached and visible, and destroy before the view is attached stops the
 * check.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewableCheckerTest {
    private val listener = RecordingListener()

    private fun impressions() = listener.names.count { it == "notifyImpression" }

    private fun loadedWorker() = BannerWorker_6020().apply {
        init(newActivity(), bundleOf("ad_unit_id" to "viewable-unit"), AdType.BANNER, false, listener)
        preload()
        idle()
    }

    @Test
    fun reportsTheImpressionOnceTheViewIsOnScreen() {
        val worker = loadedWorker()
        worker.play()
        idle(500)
        assertEquals(0, impressions())

        val view = worker.getNativeAdView()!!
        // An attached but invisible view must not count as on screen.
        view.visibility = View.INVISIBLE
        worker.getActivity().setContentView(view)
        idle(500)
        assertEquals(0, impressions())

        view.visibility = View.VISIBLE
        idle(200)
        worker.play()
        idle(500)
        assertEquals(1, impressions())
    }

    @Test
    fun destroyStopsTheCheck() {
        val worker = loadedWorker()
        worker.play()
        val view = worker.getNativeAdView()!!
        worker.destroy()
        worker.getActivity().setContentView(view)
        idle(500)
        assertEquals(0, impressions())
    }
}
