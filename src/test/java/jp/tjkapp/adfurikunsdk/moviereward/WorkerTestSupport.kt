package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The listener that the tests hand a worker: it keeps every event with its values. */
class RecordingListener : AdNetworkWorkerListener {
    val events = mutableListOf<Pair<String, List<Any?>>>()
    val names: List<String> get() = events.map { it.first }

    override fun onEvent(event: String, vararg values: Any?) {
        events += event to values.toList()
    }

    fun values(event: String): List<Any?> = events.first { it.first == event }.second
}

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

fun bundleOf(vararg pairs: Pair<String, String?>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }

/** Runs the main looper for the given time, so that posted answers and the viewable checks run. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
