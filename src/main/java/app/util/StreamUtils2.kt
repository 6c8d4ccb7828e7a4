package app.util

import java.io.IOException
import java.io.InputStream
import logging.Logger2

// Resets the stream, logging instead of throwing when the reset fails.
fun InputStream.resetStream() {
    try {
        reset()
    } catch (e: IOException) {
        // Callers cannot tell a failed reset from a successful one.
        Logger2.logError(e)
    }
}
