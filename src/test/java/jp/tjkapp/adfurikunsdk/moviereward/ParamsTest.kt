/*
 * Checks each worker's parameter check against the option keys it needs: a bundle with every key
 * set passes, while a null bundle, one missing any key or one with any key blank fails, and each
 * worker must report itself enabled. AdNetworkWorker_6020 is checked the same way.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParamsTest {
    private val workers = mapOf(
        BannerWorker_6002() to listOf("app_id", "zone_id"),
        BannerWorker_6006() to listOf("application_id", "placement_reference_id"),
        RectangleWorker_6006() to listOf("application_id", "placement_reference_id"),
        BannerWorker_6009() to listOf("api_key", "adspot_id"),
        BannerWorker_6020() to listOf("ad_unit_id"),
        RectangleWorker_6020() to listOf("ad_unit_id"),
        NativeAdWorker_6017() to listOf("appid", "ad_slot_id"),
        NativeAdWorker_6018() to listOf("app_id", "slot_id")
    )

    private fun valid(keys: List<String>) = bundleOf(*keys.map { it to "1" }.toTypedArray())

    /**
     * For keys a and b this yields, in order, valid, null, a removed, a blank, b removed and b
     * blank: six results, so n keys give one true then 2n+1 falses.
     */
    private fun results(check: (Bundle?) -> Boolean, keys: List<String>) = listOf(check(valid(keys)), check(null)) +
        keys.flatMap { key -> listOf(check(valid(keys).apply { remove(key) }), check(valid(keys).apply { putString(key, " ") })) }

    @Test
    fun validOptionsPassAndMissingOrBlankKeysFail() {
        workers.forEach { (worker, keys) ->
            assertEquals(worker.getAdNetworkName(), true, worker.isEnable())
            assertEquals(worker.getAdNetworkName(), listOf(true) + List(keys.size * 2 + 1) { false }, results(worker::isCheckParams, keys))
        }
        val mopub = AdNetworkWorker_6020()
        assertEquals(true, mopub.isEnable)
        assertEquals(listOf(true, false, false, false), results(mopub::isCheckParams, listOf("ad_unit_id")))
        // With the values key and spot instead of "1", the 6009 banner fails even though both keys
        // are present.
        assertEquals(false, BannerWorker_6009().isCheckParams(bundleOf("api_key" to "key", "adspot_id" to "spot")))
    }
}
