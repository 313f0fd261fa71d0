/*
 * Holds one Facebook 50dp-high banner AdView inside a white RelativeLayout, so callers place the
 * container and not the AdView. load always releases the previous ad and container first. It then
 * builds a new AdView, wraps it and starts loading with a listener created once and reused across
 * loads. release destroys the ad, detaches the container from its parent and drops both
 * references.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.NativeAdListener

internal class FBHighBannerAd {

    var bannerAd: AdView? = null
        private set
    private var bannerContainer: RelativeLayout? = null
    private var facebookAdListener: NativeAdListener? = null
    var nativeAdListener: FBHighNativeAdListener? = null

    val bannerAdView: View?
        get() = bannerContainer

    private fun getFacebookAdListener(): NativeAdListener? {
        if (facebookAdListener == null) {
            facebookAdListener = FBHighBannerAdNativeListener(this)
        }
        return facebookAdListener
    }

    private fun createContainer(context: Context?) {
        context?.run {
            bannerContainer?.run {
                removeAllViews()
                (parent as? ViewGroup)?.removeView(this)
            }
            bannerContainer = RelativeLayout(this).apply {
                setBackgroundColor(Color.WHITE)
            }
        }
    }

    fun load(context: Context?, placementId: String) {
        release()
        bannerAd = AdView(context, placementId, AdSize.BANNER_HEIGHT_50)
        bannerAd?.let {
            // With a null context no container is made, so bannerAdView stays null while the ad
            // still loads.
            createContainer(context)
            bannerContainer?.addView(it)

            val loadAdConfig = it.buildLoadAdConfig()
                .withAdListener(getFacebookAdListener())
                .build()

            it.loadAd(loadAdConfig)
        }
    }

    fun release() {
        bannerAd?.destroy()
        bannerAd = null
        bannerContainer?.removeAllViews()
        (bannerContainer?.parent as? ViewGroup)?.removeView(bannerContainer)
        bannerContainer = null
    }
}
