/*
 * A view touch listener for the same hold gesture: a down event schedules a task to run after 0 ms
 * with the fast-screen flag or after 5000 ms otherwise, and an up or cancel event cancels it.
 */
package com.galvidex.textfree.call.util.support

import android.view.MotionEvent
import android.view.View
import com.galvidex.common.util.TimerProvider
import navigation.BooleanCallback

class SecretMenuTouchListener(
    private val supportNavigation: BooleanCallback,
    private val fastScreenSupportEnabled: Boolean,
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // The task is kept in the view's tag so that the later up or cancel event can
                // cancel it.
                PingerLogoTimerTask(supportNavigation, fastScreenSupportEnabled).also { timerTask ->
                    v?.tag = timerTask
                    TimerProvider.getTimer().schedule(
                        timerTask,
                        if (fastScreenSupportEnabled) 0 else 5000
                    )
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                (v?.tag as PingerLogoTimerTask).cancel()
                v.tag = null
            }
        }
        return true
    }
}
