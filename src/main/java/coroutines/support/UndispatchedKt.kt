@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Starts this coroutine with the given [receiver] directly in the current thread,
 * using the thread context of [completion] while it runs.
 */
internal inline fun <R, T> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    // All later resumes go through probeCompletion so debug probes track this coroutine.
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        // we use the completion context in thread context restoring
        val contextBefore = completion.context
        // Installs completion's thread context elements only while the block runs synchronously on
        // this thread.
        val caller = updateThreadContext(contextBefore, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
        } finally {
            // In finally, so the caller's thread state comes back even when the block throws.
            restoreThreadContext(contextBefore, caller)
        }
    } catch (e: Throwable) {
        // This handles exceptions that occur while starting the coroutine
        probeCompletion.resumeWith(Result.failure(e))
        // Return here so completion is not resumed a second time below.
        return
    }
    // If the block suspended, completion is resumed later by the continuation itself, not here.
    if (result !== COROUTINE_SUSPENDED) {
        probeCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * This intrinsic runs the code of a suspending function in the current coroutine context,
 * starting it directly in the invoker's thread without a dispatch.
 * The coroutine suspends at the first actual suspension point, otherwise it runs until it returns.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    // A thrown exception is wrapped so it completes the scope like any other result.
    var result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (expect: Throwable) {
        CompletedExceptionally(expect)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // The outcome comes from state, not result; state can be a failure even when the block
    // returned a value.
    val state = makeCompletingOnce(result)
    // Children are still running; the scope resumes the caller once they finish.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val ex = state.cause
        throw ex
    }
    return state.unboxState()
}

/**
 * Like [startUndispatchedOrReturn], but a [TimeoutCancellationException] of this coroutine is not rethrown;
 * the block's own result is returned, or its own failure thrown, instead.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
    receiver: R, block: suspend R.() -> T
): Any? {
    var result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (expect: Throwable) {
        CompletedExceptionally(expect)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    return if (state is CompletedExceptionally) {
        val ex = state.cause
        // suppress timeout cancellation exception when user store resulting value
        if (ex !is TimeoutCancellationException || ex.coroutine !== this) throw ex
        // The block's own failure takes precedence over the timeout.
        if (result is CompletedExceptionally) throw result.cause
        // The block's value is returned although the scope finished with a timeout.
        result
    } else {
        state.unboxState()
    }
}
