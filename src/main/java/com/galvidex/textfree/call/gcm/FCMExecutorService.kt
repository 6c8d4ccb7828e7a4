package com.galvidex.textfree.call.gcm

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs the push token requests one at a time, in submission order, on a single thread with an
 * unbounded queue, off the caller's thread.
 */
@Singleton
class FCMExecutorService @Inject constructor() : ThreadPoolExecutor(
    1, 1, 0L, TimeUnit.MILLISECONDS,
    LinkedBlockingDeque()
)
