// Stand-in for the Pangle SDK: loads feed ads and answers on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        String codeId = adSlot == null ? null : adSlot.getCodeId();
        if (codeId == null || codeId.trim().isEmpty()) {
            handler.post(() -> listener.onError(40006, "code id is empty"));
            return;
        }
        List<TTFeedAd> ads = new ArrayList<>();
        // A forced failure still calls onFeedAdLoad, with an empty list, instead of onError as
        // Pangle does when no ad is filled.
        if (TTAdSdk.failNextLoad) {
            TTAdSdk.failNextLoad = false;
        } else {
            boolean video = TTAdSdk.serveVideoNext;
            TTAdSdk.serveVideoNext = false;
            String imageUrl = System.getProperty("pangle.image.url");
            ads.add(new StubFeedAd(context, codeId, video, imageUrl));
        }
        handler.post(() -> listener.onFeedAdLoad(ads));
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
