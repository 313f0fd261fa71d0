// Stand-in for the MoPub SDK: receives the events of MoPubRewardedVideos.
package com.mopub.mobileads;

import java.util.Set;

import com.mopub.common.MoPubReward;

public interface MoPubRewardedVideoListener {
    void onRewardedVideoLoadSuccess(String adUnitId);
    void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode);
    void onRewardedVideoStarted(String adUnitId);
    void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode);
    void onRewardedVideoClicked(String adUnitId);
    void onRewardedVideoClosed(String adUnitId);
    void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward);
}
