/*
 * Starts navigation by handing the intent and its arguments back to the calling activity's
 * startActivityActual, so the activity performs the start itself.
 */
package com.galvidex.common.controller

import android.content.Intent
import android.os.Bundle
import com.galvidex.common.activities.base.PingerActivity
import javax.inject.Inject

/**
 * Starts the requested activity from the asking screen.
 */
class TfNavigationController @Inject constructor() : NavigationController {

    override fun navigate(activity: PingerActivity, intent: Intent, args: Bundle?) {
        activity.startActivityActual(intent, args)
    }
}
