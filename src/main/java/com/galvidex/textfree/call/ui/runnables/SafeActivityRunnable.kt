package com.galvidex.textfree.call.ui.runnables

import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.util.helpers.UiHandler
import java.lang.ref.WeakReference

/**
 * A Runnable, posted on behalf of an activity, that runs onRun only while the activity is still
 * alive. The activity is held weakly, so a pending post keeps no finished screen in memory.
 */
abstract class SafeActivityRunnable(
    activity: TFActivity,
    private val uiHandler: UiHandler
) : Runnable {

    private val activityReference = WeakReference(activity)

    final override fun run() {
        val activity = activityReference.get() ?: return
        if (uiHandler.isActivityAlive(activity)) {
            onRun()
        }
    }

    protected abstract fun onRun()
}
