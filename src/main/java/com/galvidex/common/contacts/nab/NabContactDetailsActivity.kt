/*
 * Hosts the contact details screen by placing a new NabContactDetailsFragment over the window
 * content when created, and, as a ForegroundHandlerRegistry, hands itself to any given handler as
 * the foreground activity.
 */
package com.galvidex.common.contacts.nab

import android.os.Bundle
import ui.base.AdBaseActivity
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.contacts.ui.details.NabContactDetailsFragment

class NabContactDetailsActivity: AdBaseActivity(), ForegroundHandlerRegistry {
    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().run {
            replace(android.R.id.content, NabContactDetailsFragment())
            commit()
        }
    }
}
