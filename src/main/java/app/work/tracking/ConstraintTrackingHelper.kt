package app.work.tracking

import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.ListenableWorker
import androidx.work.Logger

// Helpers that complete a worker's result future with one of the predefined results.

val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Each check passes one fixed result (failure, then retry) to the future and returns its Boolean
 * unchanged.
 */
fun isFirstConstraintMet(future: SettableFuture<ListenableWorker.Result>): Boolean {
    return matchesFirstConstraint(future)
}

fun isSecondConstraintMet(future: SettableFuture<ListenableWorker.Result>): Boolean {
    return matchesSecondConstraint(future)
}

private fun matchesFirstConstraint(future: SettableFuture<ListenableWorker.Result>): Boolean {
    return future.set(ListenableWorker.Result.failure())
}

private fun matchesSecondConstraint(future: SettableFuture<ListenableWorker.Result>): Boolean {
    return future.set(ListenableWorker.Result.retry())
}
