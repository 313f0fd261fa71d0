/*
 * Gives rectangle workers recordLoadError, which reports a load error through the shared
 * sendLoadError.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Base of the rectangle workers.
 */
abstract class RectangleWorker : AdNetworkWorkerCommon() {
    fun recordLoadError(adNetworkKey: String, errorCode: Int, errorMessage: String?) =
        sendLoadError(adNetworkKey, errorCode, errorMessage)
}
