// Stand-in for the Vungle SDK: banner loads and banner views for loaded placements.
package com.vungle.warren;

public class Banners {

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.load(placementId, callback);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        return Vungle.take(placementId) ? new VungleBanner(Vungle.context, placementId, callback) : null;
    }
}
