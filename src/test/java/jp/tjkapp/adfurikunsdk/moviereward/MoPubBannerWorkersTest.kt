/*
 * Drives the MoPub banner and rectangle workers through load, show, click and a failed reload
 * against the stubbed MoPub, checking the events each sends its listener. loadShowAndFail runs one
 * worker from init to destroy: the first preload must succeed and report the info class, keys and
 * media type, then showing and clicking add an impression and a click, and a reload forced to fail
 * by MoPub.failNextLoad reports the error. The third test runs both workers through a unit switch
 * mid-load, repeated preloads and a failure with no error code.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.common.MoPub
import com.mopub.mobileads.MoPubErrorCode
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoPubBannerWorkersTest {
    private val listener = RecordingListener()

    private fun loadShowAndFail(worker: AdNetworkWorkerCommon, adType: AdType, unit: String, infoClass: Class<*>, media: String?) {
        val activity = newActivity()
        worker.init(activity, bundleOf("ad_unit_id" to unit), adType, false, listener)
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        val info = listener.values("notifyLoadSuccess")[0] as AdfurikunBannerAdInfo
        assertEquals(infoClass, info.javaClass)
        // The network key is 6020 for both workers; the banner reports media type Image, while the
        // rectangle reports null.
        assertEquals(listOf("6020", unit, media), listOf(info.adNetworkKey, info.bannerAdNetworkKey, info.getMediaTypeStatus()))

        // The view is attached to the activity's window before play, and idle(200) gives the
        // visibility check time to run, so notifyImpression is recorded before the click.
        activity.setContentView(worker.getNativeAdView())
        worker.play()
        idle(200)
        worker.getNativeAdView()!!.performClick()
        assertEquals(listOf("notifyLoadSuccess", "notifyImpression", "notifyClick"), listener.names)

        // Clearing the record makes the next assertions see only the reload's events.
        listener.events.clear()
        MoPub.failNextLoad(MoPubErrorCode.NO_FILL)
        worker.preload()
        idle()
        assertEquals(listOf("sendLoadError", "notifyLoadError"), listener.names)
        // sendLoadError carries the network key, the numeric code and the error name; NO_FILL
        // arrives as code 1 and becomes MovieErrorType.NO_AD in notifyLoadError.
        assertEquals(listOf("6020", 1, "NO_FILL"), listener.values("sendLoadError"))
        val error = listener.values("notifyLoadError")
        assertEquals(AdfurikunMovieError.MovieErrorType.NO_AD, (error[0] as AdfurikunMovieError).errorType)
        assertEquals("6020", error[1])
        // A failed reload leaves the worker not prepared, even though an earlier load succeeded.
        assertFalse(worker.isPrepared())
        worker.destroy()
    }

    @Test
    fun bannerLoadsShowsClicksAndFails() =
        loadShowAndFail(BannerWorker_6020(), AdType.BANNER, "banner-unit", AdfurikunBannerAdInfo::class.java, "Image")

    @Test
    fun rectangleLoadsShowsClicksAndFails() =
        loadShowAndFail(RectangleWorker_6020(), AdType.RECTANGLE, "rect-unit", AdfurikunRectangleAdInfo::class.java, null)

    @Test
    fun otherAdUnitIgnoredPendingViewDestroyedAndErrorCodes() {
        // Each worker type runs the same sequence with a fresh activity, and the record is cleared
        // per pass so counts start at zero.
        listOf(BannerWorker_6020() to AdType.BANNER, RectangleWorker_6020() to AdType.RECTANGLE).forEach { (worker, adType) ->
            val activity = newActivity()
            listener.events.clear()
            worker.init(activity, bundleOf("ad_unit_id" to "unit-a"), adType, false, listener)
            worker.preload()
            // Re-initialising with unit-b before the looper runs means the answer to the unit-a
            // preload arrives for a unit the worker no longer uses; it must produce no event and
            // no prepared ad.
            worker.init(activity, bundleOf("ad_unit_id" to "unit-b"), adType, false, listener)
            idle()
            assertEquals(emptyList<String>(), listener.names)
            assertFalse(worker.isPrepared())

            // Two preloads before idling and one after the ad is loaded must give a single
            // notifyLoadSuccess, and destroy adds no event.
            worker.preload()
            worker.preload()
            idle()
            worker.preload()
            worker.destroy()
            idle()
            assertEquals(listOf("notifyLoadSuccess"), listener.names)

            // A failure with a null error code is reported as code 0 with a null name.
            MoPub.failNextLoad(null)
            worker.preload()
            idle()
            assertEquals(listOf("6020", 0, null), listener.values("sendLoadError"))
        }
    }
}
