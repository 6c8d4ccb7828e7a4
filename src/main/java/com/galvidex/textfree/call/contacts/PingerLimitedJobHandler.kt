/*
 * Runs background tasks on the given executor, keeping at most one queued instance per task name.
 * The count map lives in the companion object, so every handler instance shares it. schedule
 * checks the count for the task's name, raises it and submits a runnable that later lowers it.
 * With enqueue, the count drops before the task runs, so a new request for the same name can queue
 * during the run. With enqueueFirst, the count drops only after the run ends, so duplicates are
 * dropped for the whole run.
 */
package com.galvidex.textfree.call.contacts

import android.text.TextUtils
import debug.Assertions
import config.BuildConfig
import com.galvidex.textfree.call.app.BackgroundTask
import logging.Logger2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

open class PingerLimitedJobHandler(private val executorService: ExecutorService) {

    private object TaskCounter {

        /**
         * A name with no entry counts from 0, so its first increment stores 1.
         */
        fun increment(action: String) {
            val count = taskCounts[action] ?: 0
            taskCounts[action] = count + 1
        }

        /**
         * An empty name is ignored, so it leaves the map unchanged.
         */
        fun decrement(action: String) {
            if (TextUtils.isEmpty(action)) {
                return
            }
            val count = taskCounts[action] ?: 0
            Assertions.assertTrue(
                BuildConfig.DEBUG && count > 0,
                "Count is invalid for: $action"
            )

            taskCounts[action] = count - 1
        }

        /**
         * An empty name counts as 0, so it is never at the limit. With limit 1, a stored count of
         * 1 means at limit.
         */
        fun isAtLimit(action: String, taskLimit: Int): Boolean {
            val count = if (TextUtils.isEmpty(action)) {
                0
            } else {
                taskCounts[action] ?: 0
            }

            return count >= taskLimit
        }
    }

    /**
     * A task whose name is already counted is dropped silently, not deferred.
     */
    private fun schedule(isFirst: Boolean, actionRunnable: BackgroundTask) {
        val taskKey = actionRunnable.getTaskName()
        // Only one pending task per action is allowed at a time.
        if (!TaskCounter.isAtLimit(taskKey, 1)) {
            TaskCounter.increment(taskKey)
            executorService.submit(Runnable {
                scheduledRunnable(isFirst, taskKey, actionRunnable)
            })
        }
    }

    protected open fun enqueue(actionRunnable: BackgroundTask) {
        schedule(false, actionRunnable)
    }

    protected open fun enqueueFirst(actionRunnable: BackgroundTask) {
        schedule(true, actionRunnable)
    }

    private fun scheduledRunnable(
        isFirst: Boolean,
        taskKey: String,
        actionRunnable: BackgroundTask
    ) {
        // Lowering the count before running lets the same name be scheduled again while this run
        // is still going.
        if (!isFirst) {
            TaskCounter.decrement(taskKey)
            Logger2.log("PingerLimitedJobHandler b4 starting " + actionRunnable.getTaskName())
            actionRunnable.run()
        } else {
            Logger2.log("PingerLimitedJobHandler starting " + actionRunnable.getTaskName())
            // The finally block releases the count even if run throws, so the name is not blocked
            // for good.
            try {
                actionRunnable.run()
            } finally {
                TaskCounter.decrement(taskKey)
            }
        }
    }

    companion object {
        private val taskCounts = ConcurrentHashMap<String, Int>()
    }
}
