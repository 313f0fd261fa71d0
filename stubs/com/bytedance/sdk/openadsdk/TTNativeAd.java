// Stand-in for the Pangle SDK: a loaded native ad and its interaction callbacks.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    String getTitle();

    String getDescription();

    int getImageMode();

    List<TTImage> getImageList();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
