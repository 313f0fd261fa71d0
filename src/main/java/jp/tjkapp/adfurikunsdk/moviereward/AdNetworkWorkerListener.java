package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The one listener that the mediation layer hands a worker. Every report of the worker reaches it
 * in the order the worker makes them: the event (the name of the notify or send method that makes
 * it) and the values the worker passed.
 */
public interface AdNetworkWorkerListener {
    void onEvent(String event, Object... values);
}
