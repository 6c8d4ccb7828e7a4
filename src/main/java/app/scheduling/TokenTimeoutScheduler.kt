/*
 * Schedules one delayed action per token: after timeoutMs, 90 minutes by default, the token is
 * handed to the launcher unless cancelTimeout first removes and cancels its runnable. The lock
 * guards only the token map, and scheduling and cancelling happen outside it.
 */
package app.scheduling

import androidx.work.RunnableScheduler
import androidx.work.impl.a0_2
import androidx.work.impl.n0_2
import java.util.concurrent.TimeUnit

class TokenTimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: n0_2,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val lock = Any()
    private val runnables = mutableMapOf<a0_2, Runnable>()

    fun startTimeout(token: a0_2) {
        val runner = Runnable { launchToken(token) }
        synchronized(lock) { runnables[token] = runner }
        runnableScheduler.scheduleWithDelay(timeoutMs, runner)
    }

    fun cancelTimeout(token: a0_2) {
        val runner = synchronized(lock) { runnables.remove(token) }
        if (runner != null) {
            runnableScheduler.cancel(runner)
        }
    }

    // Runs once the timeout has elapsed for the token.
    private fun launchToken(token: a0_2) {
        launcher.d(token, 3)
    }
}
