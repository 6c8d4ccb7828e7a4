/*
 * Builds the shared OkHttpClient with a fresh connection pool, a timeout interceptor at network
 * level, a JSON response interceptor at application level, and 15-second pings.
 */
package com.galvidex.pingerrestrequest.request.connectors

import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import app.metrics.Logger2
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

// The client is built lazily once and then reused for every request
@Singleton
class OKHttpClientBuilder @Inject constructor(private val networkLogger: Logger2, private val jsonObjectHelper: JSONObjectHelper) : ClientBuilder {

    private var client: OkHttpClient? = null

    override fun build(): OkHttpClient {
        if (client == null) {
            val builder = OkHttpClient.Builder()
            builder.connectionPool(ConnectionPool())
            // Network interceptors run for each network request, including redirects and retries,
            // whereas the application interceptor below runs once per call.
            builder.addNetworkInterceptor(TimeoutInterceptor())
            builder.addInterceptor(JsonResponseInterceptor(networkLogger, jsonObjectHelper))
            builder.pingInterval(15, TimeUnit.SECONDS)
            client = builder.build()
        }
        return client ?: throw AssertionError("OKHttpClientBuilder set null somehow.")
    }
}
