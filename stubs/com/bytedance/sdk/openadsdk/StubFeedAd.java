// Stand-in for the Pangle SDK: the one feed ad served by TTAdNative (image mode 3, or video mode 5).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

class StubFeedAd implements TTFeedAd {
    private final Context context;
    private final String codeId;
    private final boolean video;
    private final String imageUrl;
    private View adView;
    private VideoAdListener videoAdListener;

    StubFeedAd(Context context, String codeId, boolean video, String imageUrl) {
        this.context = context;
        this.codeId = codeId;
        this.video = video;
        this.imageUrl = imageUrl;
    }

    @Override
    public String getTitle() {
        return "Title " + codeId;
    }

    @Override
    public String getDescription() {
        return "Description " + codeId;
    }

    @Override
    public int getImageMode() {
        return video ? 5 : 3;
    }

    @Override
    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        if (!video) {
            images.add(new TTImage(imageUrl));
        }
        return images;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Every attach of the container posts onAdShow, with no visibility check and no limit to
        // one show, unlike Pangle.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    handler.post(() -> listener.onAdShow(StubFeedAd.this));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Only clickViews get a listener here and they report onAdCreativeClick; creativeViews are
        // ignored, unlike Pangle, which also makes them clickable.
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdCreativeClick(v, this);
                    }
                });
            }
        }
    }

    @Override
    public View getAdView() {
        if (!video) {
            return null;
        }
        if (adView == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            adView = new FrameLayout(context);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Each attach posts start and then complete at once, with no playback; Pangle
                    // plays the video and reports completion at its end.
                    handler.post(() -> {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdStartPlay(StubFeedAd.this);
                            videoAdListener.onVideoAdComplete(StubFeedAd.this);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return adView;
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }
}
