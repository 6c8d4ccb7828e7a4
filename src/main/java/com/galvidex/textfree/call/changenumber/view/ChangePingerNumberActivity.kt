/*
 * Screen that shows the change-number layout under an action bar titled with the pinger number
 * string, and that names itself as the foreground activity to any handler it is asked to register.
 */
package com.galvidex.textfree.call.changenumber.view

import android.os.Bundle
import app.resources.Layouts
import app.resources.StringIds
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.textfree.call.activities.base.TFActivity

class ChangePingerNumberActivity : TFActivity(), ForegroundHandlerRegistry {

    override fun configureActionBar() {
        super.configureActionBar()
        supportActionBar?.setTitle(StringIds.pinger_number)
    }

    /**
     * Passes this activity itself, so the handler records this screen as the one in the
     * foreground.
     */
    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.change_number_activity_layout)
    }
}
