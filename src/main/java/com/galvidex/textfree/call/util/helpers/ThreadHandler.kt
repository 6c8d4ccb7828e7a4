package com.galvidex.textfree.call.util.helpers

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Looper
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.providers.ThreadProvider
import com.galvidex.textfree.call.util.providers.UiHandlerProvider
import java.util.Random
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
@SuppressWarnings("TooManyFunctions")
open class ThreadHandler @Inject constructor(
    private val logger: PingerLogger,
    private val uiHandlerProvider: UiHandlerProvider,
    private val threadProvider: ThreadProvider,
) {

    /**
     * Execute an async task on the thread pool.
     *
     * @param asyncTask the async task
     * @param params  the async task's params
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    fun <Params> executeAsyncTask(asyncTask: AsyncTask<Params, *, *>, vararg params: Params) {
        // Uses the shared thread pool rather than the default serial executor, so tasks may run at
        // the same time.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *params)
    }

    /** Same as [executeAsyncTask]. */
    fun <Params> executeTask(asyncTask: AsyncTask<Params, *, *>, vararg params: Params) =
        executeAsyncTask(asyncTask, *params)

    /**
     * Start a thread with a priority setting
     *
     * @param runnable     - the runnable to be run
     * @param threadPriority- thread's priority setting
     * @param threadName   - the name of the thread
     */
    open fun startThreadWithPriority(
        runnable: Runnable, threadPriority: Int, threadName: String?,
    ) {
        // Priority is set before start; Thread.setPriority throws if the value is outside
        // MIN_PRIORITY to MAX_PRIORITY.
        val thread = threadProvider.createThread(runnable, threadName).apply {
            priority = threadPriority
        }

        // Only exactly MIN_PRIORITY is deferred; every other priority starts at once.
        if (threadPriority == Thread.MIN_PRIORITY) {
            // if the priority is set to min, start the thread after some delay
            // since it is not critical for the app startup
            val randomDelay = Random().nextInt(10).toLong()
            // The delay is 10 to 100 ms in steps of 10: nextInt(10) gives 0 to 9, so 4 gives 10 *
            // 5 = 50 ms.
            val delay = 10 * (randomDelay + 1)
            logger.logInfo(
                "executeOnThread: Low priority thread [ID:" + thread.id + ", " + threadName + "] " + "after: " +
                        delay + ", ms",
            )
            // The start is posted to the main looper, so a busy main thread also holds back
            // low-priority threads.
            uiHandlerProvider.createMainHandler().postDelayed({ thread.start() }, delay)
        } else {
            // start it right away
            logger.logInfo(
                "executeOnThread: Priority thread [ID:" + thread.id + ", name:" + threadName + ", " +
                        "priority:" + threadPriority + "]",
            )
            thread.start()
        }
    }

    /**
     * Execute a runnable
     * NOTE: The caller of this API is responsible for executing this on the correct thread!
     *
     * @param runnable   - the runnable to be run
     * @param threadName - the name of the thread
     */
    fun execute(runnable: Runnable, threadName: String?) {
        executeOnThread(runnable, threadName)
    }

    /**
     * For any async operation on a thread other than the uiThread. Starts.
     * NOTE: The caller of this API is responsible for executing this on the correct thread!
     *
     * @param runnable   - the runnable to be run
     * @param threadName - the name of the thread (for debugging)
     * @param isLowPriority true for a low priority thread. False otherwise
     */
    fun executeOnThread(runnable: Runnable, threadName: String?, isLowPriority: Boolean = false) {
        // Low priority maps to MIN_PRIORITY, which triggers the delayed start in
        // startThreadWithPriority.
        startThreadWithPriority(
            runnable,
            if (isLowPriority) Thread.MIN_PRIORITY else Thread.NORM_PRIORITY,
            threadName
        )
    }

    /**
     * Same as [executeOnThread] at normal priority.
     */
    fun runInBackground(runnable: Runnable, threadName: String?) {
        executeOnThread(runnable, threadName)
    }

    /**
     * @return true if this is run on the main thread. False otherwise.
     */
    fun isMainThread(): Boolean {
        // check if the current thread is the main thread or not
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * Execute a runnable if available or return false
     *
     * @param runnable
     * @return true if can run. False otherwise.
     * NOTE: The caller of this API is responsible for executing this on the correct thread!
     */
    fun runSafely(runnable: Runnable?): Boolean {
        // A null runnable returns false without running anything; exceptions thrown by run reach
        // the caller.
        runnable?.run() ?: return false
        return true
    }
}
