// Stand-in for the MoPub SDK: static rewarded video API; loaded ads are kept by ad unit with their rewards.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

public class MoPubRewardedVideos {
    // Test switch: the rewards each new load offers.
    public static Set<MoPubReward> rewards = new LinkedHashSet<>(Collections.singleton(new MoPubReward(true)));

    private static final Map<String, Set<MoPubReward>> loaded = new HashMap<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        if (MoPub.takeFailNextLoad()) {
            MoPubErrorCode code = MoPub.failNextLoadCode();
            MoPubErrorCode reported = code != null ? code : MoPubErrorCode.UNSPECIFIED;
            postMain(() -> {
                if (listener != null) {
                    listener.onRewardedVideoLoadFailure(adUnitId, reported);
                }
            });
            return;
        }
        Set<MoPubReward> offered = rewards != null ? new LinkedHashSet<>(rewards) : new LinkedHashSet<>();
        postMain(() -> {
            loaded.put(adUnitId, offered);
            if (listener != null) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.containsKey(adUnitId);
    }

    public static Set<MoPubReward> getAvailableRewards(String adUnitId) {
        Set<MoPubReward> offered = loaded.get(adUnitId);
        return offered != null ? offered : Collections.emptySet();
    }

    public static void showRewardedVideo(String adUnitId) {
        Set<MoPubReward> offered = loaded.remove(adUnitId);
        if (offered == null) {
            return;
        }
        MoPubReward reward = offered.isEmpty() ? new MoPubReward(false) : offered.iterator().next();
        // Started, completed and closed are sent in one main-thread task with no video shown,
        // unlike MoPub, which spreads them over playback and the user closing the ad.
        postMain(() -> {
            if (listener != null) {
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward);
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }

    private static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
