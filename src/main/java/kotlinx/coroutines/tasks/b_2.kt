/*
 * Suspends until a Play services Task finishes and returns its result. A task that is already
 * complete is answered at once: it throws the task's exception, throws CancellationException, or
 * returns the result. Otherwise a completion listener resumes the coroutine in the same three
 * ways, and cancels it for a cancelled task.
 */
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.a(): T {
    return b(null)
}
private suspend fun <T> Task<T>.b(cancellationTokenSource: CancellationTokenSource?): T {
    if (isComplete) {
        val exception = exception
        // The exception is checked before isCanceled, so a task that holds an exception is
        // reported as that exception, not as a cancellation.
        if (exception != null) {
            throw exception
        } else if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            @Suppress("UNCHECKED_CAST")
            return result
        }
    }

    return suspendCancellableCoroutine { cancellableContinuation ->
        addOnCompleteListener(a_2.a, {
            val exception = it.exception
            if (exception != null) {
                cancellableContinuation.resumeWithException(exception)
            } else if (it.isCanceled) {
                cancellableContinuation.cancel()
            } else {
                @Suppress("UNCHECKED_CAST")
                cancellableContinuation.resume(it.result as T)
            }
        })

        if (cancellationTokenSource != null)
            // Cancelling the coroutine also cancels this source; a passes null, so this link is
            // never made on that path.
            cancellableContinuation.invokeOnCancellation { cancellationTokenSource.cancel() }
    }
}
