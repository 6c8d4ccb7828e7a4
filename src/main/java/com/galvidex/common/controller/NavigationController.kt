package com.galvidex.common.controller

import android.content.Intent
import android.os.Bundle
import com.galvidex.common.activities.base.PingerActivity

/**
 * Starts the activities that the app's screens ask for.
 */
interface NavigationController : Controller {

    fun navigate(activity: PingerActivity, intent: Intent, args: Bundle?)
}
