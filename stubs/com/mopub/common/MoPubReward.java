// Stand-in for the MoPub SDK: a reward offered by a rewarded video, successful or not.
package com.mopub.common;

public class MoPubReward {
    private final boolean successful;

    public MoPubReward(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
