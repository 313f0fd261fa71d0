/*
 * Tests the Five native worker, network key 6018, against the stubbed FiveAd SDK, whose next
 * creative type is chosen with FiveAd.setNextCreativeType and reset to MOVIE after each test. The
 * loaded helper inits and preloads a fresh worker for a slot and ad type, asserts it is prepared
 * and returns the newest load info; show attaches the SDK's native ad view taken from the info's
 * FiveParts object. The tests map MOVIE, IMAGE and NOT_LOADED to the media types Movie, Image and
 * Unknown, and check the rectangle info class, a forced failure and repeated preloads.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.ViewGroup
import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAd
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdWorker6018Test {
    private val listener = RecordingListener()
    private val act by lazy { newActivity() }

    private fun loaded(slot: String, adType: AdType = AdType.NATIVE, type: CreativeType = CreativeType.MOVIE): AdfurikunBannerAdInfo {
        FiveAd.setNextCreativeType(type)
        NativeAdWorker_6018().apply {
            init(act, bundleOf("app_id" to "app", "slot_id" to slot), adType, false, listener)
            preload()
            idle()
            assertTrue(isPrepared())
        }
        return listener.events.last { it.first == "notifyLoadSuccess" }.second[0] as AdfurikunBannerAdInfo
    }

    /**
     * The view comes from the SDK object held in the info rather than from getNativeAdView, and
     * idle lets attach callbacks run.
     */
    private fun show(info: AdfurikunBannerAdInfo) =
        (info.adNetworkObject as FiveParts).nativeAd!!.also { act.setContentView(it); idle() }

    @After
    fun reset() = FiveAd.setNextCreativeType(CreativeType.MOVIE)

    @Test
    fun movieRectangleImageAndError() {
        val movie = loaded("movie-slot")
        assertEquals(AdfurikunMovieNativeAdInfo::class.java, movie.javaClass)
        assertEquals(listOf("6018", "movie-slot", "Movie"), listOf(movie.adNetworkKey, movie.bannerAdNetworkKey, movie.getMediaTypeStatus()))
        val view = show(movie)
        (view.parent as ViewGroup).removeView(view)
        act.setContentView(view)
        idle()
        view.performClick()
        assertEquals(listOf("notifyLoadSuccess", "notifyMovieStart", "notifyMovieFinish", "notifyClick"), listener.names)
        assertEquals(listOf(true), listener.values("notifyMovieFinish"))

        listener.events.clear()
        val rect = loaded("rect-slot", AdType.RECTANGLE, CreativeType.IMAGE)
        assertEquals(AdfurikunRectangleAdInfo::class.java, rect.javaClass)
        assertEquals("rect-slot", rect.bannerAdNetworkKey)
        show(rect)
        // An image creative in a rectangle reports notifyImpression on show instead of movie
        // events.
        assertEquals(listOf("notifyLoadSuccess", "notifyImpression"), listener.names)

        listener.events.clear()
        FiveAd.failNextLoad()
        NativeAdWorker_6018().apply {
            init(act, bundleOf("app_id" to "app", "slot_id" to "error-slot"), AdType.NATIVE, false, listener)
            preload()
        }
        idle()
        assertEquals(listOf("sendLoadError", "notifyLoadError"), listener.names)
        // The failure reaches sendLoadError with code 0 and the name NO_AD.
        assertEquals(listOf("6018", 0, "NO_AD"), listener.values("sendLoadError"))
    }

    @Test
    fun preloadKeepsAdAndMediaTypes() {
        val worker = NativeAdWorker_6018()
        worker.init(act, bundleOf("app_id" to "app", "slot_id" to "kept-slot"), AdType.NATIVE, false, listener)
        // Two preloads before the answer and one after the ad is ready must still give just one
        // notifyLoadSuccess.
        worker.preload()
        worker.preload()
        idle()
        worker.preload()
        idle()
        assertEquals(listOf("notifyLoadSuccess"), listener.names)

        assertEquals("Image", loaded("image-slot", type = CreativeType.IMAGE).getMediaTypeStatus())
        assertEquals("Unknown", loaded("unknown-slot", type = CreativeType.NOT_LOADED).getMediaTypeStatus())
    }
}
