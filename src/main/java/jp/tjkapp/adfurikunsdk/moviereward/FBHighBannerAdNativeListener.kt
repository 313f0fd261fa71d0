/*
 * Forwards each of the four NativeAdListener callbacks, unchanged, to the nativeAdListener of its
 * FBHighBannerAd. That property is read at each callback, so a listener set after loading still
 * hears later events, and when none is set the callback is dropped.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener

/**
 * Passes the Facebook banner's callbacks on to the FBHighBannerAd's own listener.
 */
internal class FBHighBannerAdNativeListener(private val bannerAd: FBHighBannerAd) : NativeAdListener {
    override fun onAdLoaded(ad: Ad?) {
        bannerAd.nativeAdListener?.onAdLoaded(ad)
    }

    override fun onError(ad: Ad?, adError: AdError?) {
        bannerAd.nativeAdListener?.onError(ad, adError)
    }

    override fun onAdClicked(ad: Ad?) {
        bannerAd.nativeAdListener?.onAdClicked(ad)
    }

    override fun onLoggingImpression(ad: Ad?) {
        bannerAd.nativeAdListener?.onLoggingImpression(ad)
    }
}
