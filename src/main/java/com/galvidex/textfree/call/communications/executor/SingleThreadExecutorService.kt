package com.galvidex.textfree.call.communications.executor

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs the communications work one task at a time, in submission order, on a single thread with
 * an unbounded queue.
 */
@Singleton
class SingleThreadExecutorService @Inject constructor() : ThreadPoolExecutor(
    1, 1, 0L, TimeUnit.MILLISECONDS,
    LinkedBlockingDeque()
)
