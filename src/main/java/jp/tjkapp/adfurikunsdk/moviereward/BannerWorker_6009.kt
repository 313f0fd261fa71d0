/*
 * Wraps a nend NendAdView as a banner or rectangle worker. initWorker builds the view from the
 * api_key and adspot_id options, preload starts a load, and the listener reports the result back
 * to the worker base. mIsLoading is the flag they share: requestAd clears it, onReceiveAd sets it
 * after notifying success, and isPrepared needs it true along with a live view. play only marks
 * the worker as playing and starts viewability checks, because the view itself is handed out
 * through getNativeAdView. The view is built only in initWorker, so a preload after destroy does
 * nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import net.nend.android.NendAdInformationListener
import net.nend.android.NendAdView

internal open class BannerWorker_6009 : BannerWorker() {

    private var nendAdView: NendAdView? = null
    private var bannerListener: NendAdInformationListener? = null

    override fun initWorker() {
        LogUtil.debug(TAG, "${logPrefix()}: init")

        // With no activity no view is built, so later calls see a null nendAdView: preload does
        // nothing and play reports a failure.
        val activity = getActivity() ?: return

        val apiKey = getOptions()?.getString("api_key")
        val spotId = getOptions()?.getString("adspot_id")
        if (apiKey.isNullOrBlank() || spotId.isNullOrBlank()) {
            LogUtil.debug(TAG, "${logPrefix()}: init is failed. api_key or spot_id is empty")
            return
        }

        // toInt throws NumberFormatException on a non-numeric spot id; isCheckParams rejects such
        // options through toIntOrNull.
        nendAdView = NendAdView(activity, spotId.toInt(), apiKey)
        nendAdView?.run {
            // 300x250 for rectangle, 320x50 for banner
            val width = Util.convertDpToPx(activity, if (isRectangle()) 300 else 320)
            val height = Util.convertDpToPx(activity, if (isRectangle()) 250 else 50)
            layoutParams = ViewGroup.LayoutParams(width, height)
            // getBannerListener caches its object, so every view from this worker shares one
            // listener instance.
            setListener(getBannerListener())
        }
    }

    override fun preload() {
        requestAd()
    }

    private fun requestAd() {
        getActivity() ?: return

        // Cleared before loading so isPrepared reports false until onReceiveAd fires for this
        // request.
        mIsLoading = false
        nendAdView?.loadAd()
    }

    override fun isPrepared(): Boolean {
        val prepared = nendAdView != null && mIsLoading
        LogUtil.debug(TAG, "${logPrefix()}: try isPrepared: $prepared")
        return prepared
    }

    override fun play() {
        if (nendAdView != null) {
            if (!isPlaying()) {
                // The isPlaying guard stops a second play call from starting another viewability
                // checker.
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    private fun getBannerListener(): NendAdInformationListener? {
        if (bannerListener == null) {
            bannerListener = object : NendAdInformationListener {
                override fun onClick(nendAdView: NendAdView) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdInformationListener.onClick")

                    notifyClick()
                }

                override fun onDismissScreen(nendAdView: NendAdView) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdInformationListener.onDismissScreen")
                }

                override fun onFailedToReceiveAd(nendAdView: NendAdView) {
                    val nendError = nendAdView.nendError
                    // The failure is sent with nend's error message and then passed on as NO_AD,
                    // whatever the underlying nend error was.
                    sendLoadFail(getAdNetworkKey(), errorMessage = nendError.message)
                    notifyLoadFail(
                        AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD),
                        getAdNetworkKey()
                    )
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdInformationListener.onFailedToReceiveAd errorMessage=${nendError.message}")
                }

                override fun onInformationButtonClick(nendAdView: NendAdView) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdInformationListener.onInformationButtonClick")
                }

                override fun onReceiveAd(nendAdView: NendAdView) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdInformationListener.onReceiveAd")

                    // isBanner picks the banner info type; any other format falls through to the
                    // rectangle info.
                    val adInfo = if (isBanner()) {
                        AdfurikunBannerAdInfo(this@BannerWorker_6009, getAdNetworkKey(), "")
                    } else {
                        AdfurikunRectangleAdInfo(this@BannerWorker_6009, getAdNetworkKey(), "")
                    }
                    adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    notifyLoadSuccess(adInfo)
                    // Set only after notifyLoadSuccess returns, so any isPrepared check made
                    // during that call still reads false.
                    mIsLoading = true
                }
            }
        }

        return bannerListener
    }

    override fun isEnable(): Boolean {
        // Enablement is checked with this network key and a nend class name.
        return isEnable(getAdNetworkKey(), "net.nend.android.NendAdVideo")
    }

    override fun resume() {
        super.resume()
        nendAdView?.resume()
        LogUtil.detail(TAG, "${logPrefix()}: resume")
    }

    override fun pause() {
        super.pause()
        nendAdView?.pause()
        LogUtil.detail(TAG, "${logPrefix()}: pause")
    }

    override fun destroy() {
        super.destroy()
        // This only drops the reference, so isPrepared, play and getNativeAdView then treat the
        // worker as empty.
        nendAdView?.run {
            nendAdView = null
        }
    }

    override fun getNativeAdView(): View? {
        return nendAdView
    }

    override fun isCheckParams(options: Bundle?): Boolean {
        options?.run {
            try {
                // Both options must pass: api_key through isAdNetworkParamsValid and adspot_id as
                // a parseable Int. For example "12345" passes, but "abc" or a missing value fails.
                if (!isAdNetworkParamsValid(getString("api_key"))) return false
                if (getString("adspot_id")?.toIntOrNull() == null) return false
                return true
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    override fun getAdNetworkName(): String {
        return "Nend"
    }

    override fun getAdNetworkKey(): String {
        return "6009"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "adfurikun"
    }
}
