/*
 * Callback contract that receives the activity that has come to the foreground.
 */
package com.galvidex.common.app.startup

import com.galvidex.common.activities.base.PingerActivity

interface AppForegroundHandler {
    fun onForegroundActivity(foregroundActivity: PingerActivity)
}
