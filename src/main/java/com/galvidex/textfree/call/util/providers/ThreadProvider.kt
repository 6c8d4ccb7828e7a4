package com.galvidex.textfree.call.util.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Creates threads, so the code that starts them can be tested.
 */
@Singleton
class ThreadProvider @Inject constructor() {

    /** Creates a thread that is not started yet; a null name keeps the default one. */
    fun createThread(runnable: Runnable, threadName: String?): Thread =
        if (threadName == null) Thread(runnable) else Thread(runnable, threadName)
}
