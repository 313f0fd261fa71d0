// Stand-in for the Facebook Audience Network SDK: receives the events of an AdView load.
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(Ad ad);
    void onError(Ad ad, AdError adError);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
