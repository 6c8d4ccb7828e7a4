package com.galvidex.textfree.call.util.extensions.android

import android.os.SystemClock
import android.view.View

/**
 * Extension to set click listener which allows click once in a specified interval.
 */
fun View.setThrottledClickListener(delayInMillis: Long = 1000L, onClick: () -> Unit) {
    setOnClickListener(
        object : View.OnClickListener {
            // The listener instance holds its own state, so each view is throttled separately.
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < delayInMillis) {
                    return
                }
                onClick()
                // This is set after onClick returns, so the interval is measured from the end of
                // the handler.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }
    )
}

/**
 * Makes the view visible if [condition] holds, otherwise applies [ifFalseVisibility].
 */
fun View.setVisibilityIf(ifFalseVisibility: Int = View.GONE, condition: () -> Boolean) {
    // The condition is evaluated once, at call time.
    visibility = if (condition()) {
        View.VISIBLE
    } else {
        ifFalseVisibility
    }
}
