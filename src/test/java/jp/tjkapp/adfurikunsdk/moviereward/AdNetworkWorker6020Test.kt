/*
 * Robolectric tests of the rewarded and interstitial flow of AdNetworkWorker_6020, read through a
 * RecordingListener that keeps event names and values in order. worker() runs init with the given
 * ad unit id; each test then calls preload and play, and idle lets posted callbacks arrive before
 * the assertions. The settable MoPubRewardedVideos.rewards and MoPub.failNextLoad steer a
 * successful play, a failed play and a failed load.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideos
import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerBase.AdType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdNetworkWorker6020Test {
    /**
     * Every worker built with the default listener reports here, so later checks clear it first.
     */
    private val listener = RecordingListener()

    private fun worker(adType: AdType, adUnitId: String?, listener: RecordingListener = this.listener) =
        AdNetworkWorker_6020().apply { init(newActivity(), bundleOf("ad_unit_id" to adUnitId), adType, false, listener) }

    @After
    fun restoreRewards() {
        // The reward set is static, so putting back one reward keeps a test that changed it from
        // steering the next one.
        MoPubRewardedVideos.rewards = setOf(MoPubReward(true))
    }

    @Test
    fun rewardedVideoPreparesPlaysAndReportsFailures() {
        val worker = worker(AdType.REWARD, "reward-unit")
        worker.preload()
        idle()
        assertEquals(listOf("notifyPrepareSuccess"), listener.names)
        assertTrue(worker.isPrepared())

        worker.play()
        idle()
        assertEquals(listOf("notifyPrepareSuccess", "notifyPlayStart", "notifyFinishPlaying", "notifyAdClose"), listener.names)

        listener.events.clear()
        // A reward set that holds only a reward built with false makes play report
        // notifyFailedPlaying in place of notifyFinishPlaying.
        MoPubRewardedVideos.rewards = setOf(MoPubReward(false))
        worker.preload()
        idle()
        worker.play()
        idle()
        assertEquals(listOf("notifyPrepareSuccess", "notifyPlayStart", "notifyFailedPlaying", "notifyAdClose"), listener.names)

        listener.events.clear()
        MoPub.failNextLoad(MoPubErrorCode.NO_FILL)
        worker.preload()
        idle()
        assertEquals(listOf("sendLoadFail", "notifyLoadFailed"), listener.names)
        // The worker passes its key, the network's int code and isPrepared as true.
        assertEquals(listOf("6020", MoPubErrorCode.NO_FILL.getIntCode(), true), listener.values("sendLoadFail"))
    }

    @Test
    fun interstitialPreparesAndPlays() {
        val worker = worker(AdType.INTERSTITIAL, "interstitial-unit")
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        worker.play()
        idle()
        assertEquals(listOf("notifyPrepareSuccess", "notifyPlayStart", "notifyFinishPlaying", "notifyAdClose"), listener.names)
    }

    @Test
    fun rewardedRules() {
        // Prepared only with a non-empty reward set.
        MoPubRewardedVideos.rewards = emptySet()
        val noReward = worker(AdType.REWARD, "empty-reward-unit")
        noReward.preload()
        idle()
        assertFalse(noReward.isPrepared())
        // An empty reward set gives no event at all, not even a failure.
        assertEquals(emptyList<String>(), listener.names)
        restoreRewards()

        // A preload while loading is skipped: one load, one success.
        val worker = worker(AdType.REWARD, "reward-unit")
        worker.preload()
        worker.preload()
        idle()
        assertEquals(listOf("notifyPrepareSuccess"), listener.names)

        // The static listener is the last one set: events for another ad unit are ignored.
        val other = RecordingListener()
        val otherWorker = worker(AdType.REWARD, "other-unit", other)
        listener.events.clear()
        // This worker's own success is lost too, because its listener is no longer the one that is
        // set.
        worker.preload()
        otherWorker.preload()
        idle()
        assertEquals(emptyList<String>(), listener.names)
        assertEquals(listOf("notifyPrepareSuccess"), other.names)

        // Without ad_unit_id, preload and play do nothing.
        val empty = RecordingListener()
        val emptyWorker = worker(AdType.REWARD, null, empty)
        emptyWorker.preload()
        emptyWorker.play()
        idle()
        assertFalse(emptyWorker.isPrepared())
        // A play without an ad unit id does not report a failure either.
        assertEquals(emptyList<String>(), empty.names)
    }
}
