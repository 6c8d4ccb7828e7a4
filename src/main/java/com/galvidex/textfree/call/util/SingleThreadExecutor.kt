package com.galvidex.textfree.call.util

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A [ThreadPoolExecutor] with a single thread that processes its task queue in FIFO order,
 * so sequential tasks keep their order.
 */
@Singleton
class SingleThreadExecutor
/**
 * One thread with an unbounded queue, so tasks run one at a time in submission order and
 * submissions are not rejected while it is running.
 */
@Inject constructor() : ThreadPoolExecutor(
    /* corePoolSize = */ 1,
    /* maximumPoolSize = */ 1,
    /* keepAliveTime = */ 0L,
    /* unit = */ TimeUnit.MILLISECONDS,
    /* workQueue = */ LinkedBlockingDeque()
)
