/*
 * Shows the content preferences screen: onCreate inflates its layout and titles the action bar
 * when one exists. When a foreground handler is registered, the activity immediately hands itself
 * to it as the foreground activity.
 */
package com.galvidex.textfree.call.contentpreferences.view

import android.os.Bundle
import app.resources.Layouts
import app.resources.StringIds
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.textfree.call.activities.base.TFActivity

class ContentPreferencesActivity : TFActivity(), ForegroundHandlerRegistry {
    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(Layouts.content_preferences_activity)
        supportActionBar?.title = this.getString(StringIds.content_preferences)
    }
}
