package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shared base of the banner, rectangle and native workers: their load, click and play reports, and
 * the check that reports the impression once the worker's view is on screen.
 */
public abstract class AdNetworkWorkerCommon extends AdNetworkWorkerBase {
    public enum MediaType { Movie, Image, Unknown }

    private static final long VIEWABLE_CHECK_INTERVAL = 100L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mViewableChecker;
    private boolean mIsReplay;

    public abstract String getAdNetworkKey();

    public abstract String getAdNetworkName();

    public abstract boolean isEnable();

    public abstract boolean isProvideTestMode();

    public abstract boolean isCheckParams(Bundle options);

    public abstract void preload();

    public abstract boolean isPrepared();

    /** A native ad is shown by the caller putting its view on screen; this marks it as showing. */
    public void play() {
        setPlaying(true);
    }

    public View getNativeAdView() {
        return null;
    }

    public String getWorkerName() {
        return getLogPrefix();
    }

    public boolean isShowing() {
        return isPlaying();
    }

    public void setShowing(boolean isShowing) {
        setPlaying(isShowing);
    }

    public boolean isReplay() {
        return mIsReplay;
    }

    public void setReplay(boolean isReplay) {
        mIsReplay = isReplay;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        mHandler.removeCallbacks(mViewableChecker);
        mViewableChecker = null;
        setPlaying(false);
        mIsReplay = false;
    }

    /**
     * Reports the impression once the worker's view is attached to a window and shown, checking
     * again on the main looper until it is. A worker without a view of its own calls this when its
     * network has seen the impression, so that is reported at once.
     */
    public void createViewableChecker() {
        if (mViewableChecker != null) {
            return;
        }
        mViewableChecker = new Runnable() {
            @Override
            public void run() {
                View view = getNativeAdView();
                if (view == null || view.isAttachedToWindow() && view.isShown()) {
                    mViewableChecker = null;
                    notifyListener("notifyImpression");
                } else {
                    mHandler.postDelayed(this, VIEWABLE_CHECK_INTERVAL);
                }
            }
        };
        mViewableChecker.run();
    }

    public void notifyLoadSuccess(AdfurikunBannerAdInfo adInfo) {
        mIsLoading = false;
        notifyListener("notifyLoadSuccess", adInfo);
    }

    public void sendLoadError(String adNetworkKey, int errorCode, String errorMessage) {
        notifyListener("sendLoadError", adNetworkKey, errorCode, errorMessage);
    }

    public void notifyLoadError(AdfurikunMovieError error, String adNetworkKey) {
        mIsLoading = false;
        notifyListener("notifyLoadError", error, adNetworkKey);
    }

    public void notifyLoadFail(AdfurikunMovieError error, String adNetworkKey) {
        notifyLoadError(error, adNetworkKey);
    }

    public void notifyClick() {
        notifyListener("notifyClick");
    }

    public void notifyMovieFailed(AdfurikunMovieError error) {
        notifyListener("notifyMovieFailed", error);
    }
}
