package jp.tjkapp.adfurikunsdk.moviereward

import com.five_corp.ad.FiveAdNative

/**
 * The loaded Five ad of a worker: its view is what the mediation layer shows.
 */
class FiveParts(val worker: NativeAdWorker, val nativeAd: FiveAdNative? = null)
