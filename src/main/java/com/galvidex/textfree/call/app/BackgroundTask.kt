package com.galvidex.textfree.call.app

/**
 * A unit of background work with a name; the job handler runs at most one pending task per name.
 */
interface BackgroundTask : Runnable {

    fun getTaskName(): String
}
