/*
 * Base for WorkManager coroutine workers whose body runs through doWorkWithTrace, which reports
 * the tag to the no-op idling resource before and after the work.
 */
package com.galvidex.base.performance

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import java.util.concurrent.CancellationException
import logging.Logger2 as Logger

abstract class TraceableCoroutineWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val tag: String
) : CoroutineWorker(appContext, workerParams) {

    protected suspend fun doWorkWithTrace(work: suspend () -> ListenableWorker.Result): ListenableWorker.Result {
        try {
            NoOpIdlingResource.increment(tag)
            val work = work()
            return work
        } catch (e: CancellationException) {
            Logger.logThrowable(e)
            return ListenableWorker.Result.failure()
        } finally {
            NoOpIdlingResource.decrement(tag)
        }
    }
}
