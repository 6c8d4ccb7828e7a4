package com.galvidex.textfree.call.util.providers

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import java.net.URLConnection
import javax.inject.Inject

/**
 * Provides the wrapper for URL
 */
class URLProvider @Inject constructor() {

    /**
     * Creates an instance of URL
     */
    fun createUrl(url: String?): URL = URL(url)

    fun openUrlConnection(url: String?): URLConnection {
        // Wraps the connection so Firebase Performance can record the request; instrument returns
        // a plain object, so the result is cast back.
        return FirebasePerfUrlConnection.instrument(createUrl(url).openConnection()) as URLConnection
    }
}
