package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;

/**
 * Root of every worker: what the mediation layer hands a worker through init() and the listener
 * that the worker reports to.
 */
public abstract class AdNetworkWorkerBase {
    /** The kind of ad that the mediation layer asks the worker for. */
    public enum AdType { REWARD, INTERSTITIAL, NATIVE, BANNER, RECTANGLE }

    protected boolean mIsTestMode;
    protected boolean mIsLoading;
    private Activity mActivity;
    private Bundle mOptions;
    private AdType mAdType;
    private AdNetworkWorkerListener mListener;
    private String mSdkVersion = "";
    private boolean mIsPlaying;

    /**
     * The mediation layer's entry: hands the worker its activity, options, ad type, test flag and
     * listener, then lets the worker set itself up.
     */
    public void init(Activity activity, Bundle options, AdType adType, boolean isTestMode, AdNetworkWorkerListener listener) {
        mActivity = activity;
        mOptions = options;
        mAdType = adType;
        mIsTestMode = isTestMode;
        mListener = listener;
        initWorker();
    }

    public abstract void initWorker();

    public Activity getActivity() {
        return mActivity;
    }

    public Bundle getOptions() {
        return mOptions;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public String getLogPrefix() {
        return getClass().getSimpleName();
    }

    public String logPrefix() {
        return getLogPrefix();
    }

    public boolean isInterstitial() {
        return mAdType == AdType.INTERSTITIAL;
    }

    public boolean isMovieNative() {
        return mAdType == AdType.NATIVE;
    }

    public boolean isBanner() {
        return mAdType == AdType.BANNER;
    }

    public boolean isRectangle() {
        return mAdType == AdType.RECTANGLE;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    /** True when the network's SDK class can be loaded. */
    public boolean isEnable(String adNetworkKey, String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isAdNetworkParamsValid(String value) {
        return value != null && !value.trim().isEmpty();
    }

    protected void notifyListener(String event, Object... values) {
        if (mListener != null) {
            mListener.onEvent(event, values);
        }
    }
}
