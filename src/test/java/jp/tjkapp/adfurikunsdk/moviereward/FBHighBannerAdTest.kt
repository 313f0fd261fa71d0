/*
 * Robolectric tests of FBHighBannerAd through a listener that records each callback in heard. The
 * first test checks the white RelativeLayout container with the ad as its first child, the load,
 * click and no-fill callbacks, and that release nulls both views. The second checks that a second
 * load replaces the ad and the container, and that release cuts every callback off.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.RelativeLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FBHighBannerAdTest {
    /**
     * Callbacks in the order they arrive, compared whole against the expected list.
     */
    private val heard = mutableListOf<String>()
    private val bannerAd = FBHighBannerAd().apply {
        nativeAdListener = object : FBHighNativeAdListener {
            override fun onAdLoaded(ad: Ad?) { heard += "loaded ${ad?.placementId}" }
            override fun onError(ad: Ad?, adError: AdError?) { heard += "error ${adError?.errorMessage}" }
            override fun onAdClicked(ad: Ad?) { heard += "clicked" }
            override fun onLoggingImpression(ad: Ad?) { heard += "impression" }
        }
    }

    @Test
    fun loadsIntoTheWhiteContainerAndPassesCallbacksOn() {
        val activity = newActivity()
        bannerAd.load(activity, "placement")
        val container = bannerAd.bannerAdView as RelativeLayout
        assertEquals(Color.WHITE, (container.background as ColorDrawable).color)
        assertSame(bannerAd.bannerAd, container.getChildAt(0))
        activity.setContentView(container)
        // The load callback arrives once the looper runs.
        idle()
        bannerAd.bannerAd!!.performClick()
        // An empty placement id ends in onError with the message No fill.
        bannerAd.load(activity, "")
        idle()
        assertEquals(listOf("loaded placement", "clicked", "error No fill"), heard)
        bannerAd.release()
        assertNull(bannerAd.bannerAdView)
        assertNull(bannerAd.bannerAd)
    }

    @Test
    fun aSecondLoadReplacesAndReleaseDestroys() {
        val activity = newActivity()
        bannerAd.load(activity, "first")
        val firstAd = bannerAd.bannerAd!!
        val firstContainer = bannerAd.bannerAdView as RelativeLayout
        bannerAd.load(activity, "second")
        assertNotSame(firstAd, bannerAd.bannerAd)
        assertNotSame(firstContainer, bannerAd.bannerAdView)
        // The first container is emptied when the second load replaces it.
        assertEquals(0, firstContainer.childCount)
        val secondAd = bannerAd.bannerAd!!
        val secondContainer = bannerAd.bannerAdView as RelativeLayout
        bannerAd.release()
        idle()
        firstAd.performClick()
        secondAd.performClick()
        // After release, even the load callbacks still pending and the clicks reach no one.
        assertEquals(emptyList<String>(), heard)
        assertEquals(0, secondContainer.childCount)
    }
}
