/*
 * A one-thread pool with an unbounded deque, so contact block tasks run one at a time in the order
 * they are submitted.
 */
package com.galvidex.textfree.call.contacts

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContactBlockHandlerExecutor @Inject constructor() :
    ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingDeque<Runnable>())
