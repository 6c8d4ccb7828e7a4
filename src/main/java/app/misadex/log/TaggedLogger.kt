/*
 * Sends each message to AdLog.debugLog under one log area, prefixed by a fixed tag with no
 * separator added.
 */
package app.misadex.log

class TaggedLogger(private val logArea: AdLog.LogArea, private val logTag: String) {

    fun info(message: String) {
        AdLog.debugLog(logArea, "$logTag$message")
    }

    fun debug(message: String) {
        AdLog.debugLog(logArea, "$logTag$message")
    }
}
