package jp.tjkapp.adfurikunsdk.moviereward

import com.facebook.ads.Ad
import com.facebook.ads.AdError

/**
 * What the caller of FBHighBannerAd hears of its banner.
 */
interface FBHighNativeAdListener {
    fun onAdLoaded(ad: Ad?)
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}
