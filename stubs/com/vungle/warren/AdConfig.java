// Stand-in for the Vungle SDK: play options; only the ad size is read back.
package com.vungle.warren;

public class AdConfig {

    public enum AdSize { BANNER, VUNGLE_MREC }

    private boolean backButtonImmediatelyEnabled;
    private boolean immersiveMode;
    private boolean muted;
    private AdSize adSize;

    public AdConfig() {
    }

    /**
     * Stored but never read here, unlike Vungle, which applies these when playing.
     */
    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        backButtonImmediatelyEnabled = enabled;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
