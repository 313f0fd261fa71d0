// Stand-in for the Five SDK: a native ad that is also its own view; loads, plays on attach, reports clicks.
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class FiveAdNative extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FiveAdListener listener;
    private FiveAdState state = FiveAdState.NOT_LOADED;
    private CreativeType creativeType = CreativeType.NOT_LOADED;
    private boolean shown;

    public FiveAdNative(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onFiveAdClick(this);
            }
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAdAsync() {
        // No request is made here; the outcome comes only from the FiveAd test switches, unlike
        // the Five SDK, which loads the ad over the network.
        state = FiveAdState.LOADING;
        if (FiveAd.failNextLoad) {
            FiveAd.failNextLoad = false;
            handler.post(() -> {
                state = FiveAdState.ERROR;
                if (listener != null) {
                    listener.onFiveAdError(this, FiveAdListener.ErrorCode.NO_AD);
                }
            });
            return;
        }
        CreativeType type = FiveAd.nextCreativeType;
        FiveAd.nextCreativeType = CreativeType.MOVIE;
        handler.post(() -> {
            state = FiveAdState.LOADED;
            creativeType = type;
            if (listener != null) {
                listener.onFiveAdLoad(this);
            }
        });
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public CreativeType getCreativeType() {
        return creativeType;
    }

    @Override
    public FiveAdState getState() {
        return state;
    }

    private void onAttached() {
        if (state != FiveAdState.LOADED) {
            return;
        }
        if (creativeType == CreativeType.IMAGE) {
            if (!shown) {
                shown = true;
                handler.post(() -> {
                    if (listener != null) {
                        listener.onFiveAdImpressionImage(this);
                    }
                });
            }
        } else if (creativeType == CreativeType.MOVIE) {
            boolean replay = shown;
            shown = true;
            // Start and view-through are sent together on attach, with no playback in between; the
            // Five SDK sends view-through only once the video has played to its end.
            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (replay) {
                    listener.onFiveAdReplay(this);
                }
                listener.onFiveAdStart(this);
                listener.onFiveAdViewThrough(this);
            });
        }
    }
}
