@file:OptIn(InternalCoroutinesApi::class)

package coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Starts this coroutine with the given [receiver] in [CoroutineStart.DEFAULT] mode.
 *
 * The coroutine is resumed through the [ContinuationInterceptor] from the [Continuation.context]
 * of the [completion] continuation.
 * If starting it throws, the exception is treated as a failure of the coroutine and propagated
 * according to [resumeWithException].
 * Note that unlike [startCoroutine], the given [ContinuationInterceptor] is taken into account.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithOnCancel(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    // A throw while creating, intercepting or first resuming is reported to completion and then
    // still rethrown to the caller.
    try {
        // intercepted() sends the first step through the interceptor of completion's context
        // instead of running it inline.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * Resumes with the failure first and then rethrows, so completion learns of it before the caller's
 * stack unwinds.
 */
private inline fun Continuation<*>.resumeWithException(exception: Throwable) {
    resumeWith(Result.failure(exception))
    throw exception
}

/**
 * Resumes this continuation with [Unit] through its interceptor; if that throws,
 * [fatalCompletion] is resumed with the exception and the exception is rethrown.
 */
public fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) {
    // Here the failure goes to fatalCompletion, not to this continuation.
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWithException(e)
    }
}
