/*
 * Keeps running totals of finished requests. BaseRequest calls onResponse after a success and
 * onError after a failure, and the counts can be read at any time.
 */
package com.galvidex.pingerrestrequest.request.manager

import app.metrics.Logger2
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.request.BaseRequest
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Told of every finished request: it logs the outcome and counts successes and failures.
 */
@Singleton
class NetworkRequestManager @Inject constructor(
    private val logger: Logger2,
) : RequestCallback {

    /**
     * The counters are atomic because requests finish on executor threads and may report at the
     * same time.
     */
    private val succeeded = AtomicInteger()
    private val failed = AtomicInteger()

    val succeededCount: Int get() = succeeded.get()
    val failedCount: Int get() = failed.get()

    override fun onResponse(request: BaseRequest) {
        succeeded.incrementAndGet()
        logger.log(Level.INFO) { "${request.key} completed" }
    }

    override fun onError(request: BaseRequest) {
        failed.incrementAndGet()
        logger.log(Level.WARNING) { "${request.key} failed: ${request.networkError}" }
    }
}
