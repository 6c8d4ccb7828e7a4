/*
 * Hosts the help screen: on creation it sets its layout, puts the fragment from the injected
 * provider into the settings container and titles the action bar. For the foreground handler it
 * simply reports itself as the foreground activity.
 */
package com.galvidex.textfree.call.activities

import android.os.Bundle
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import help.HelpFragmentProvider
import javax.inject.Inject
import ui.base.AdBaseActivity

class HelpActivity : AdBaseActivity(), ForegroundHandlerRegistry {
    @Inject
    lateinit var helpFragmentFactory: HelpFragmentProvider

    private fun showSettingsFragment() {
        supportFragmentManager.beginTransaction().run {
            replace(ResourceIds.settings_fragment, helpFragmentFactory.get())
            commit()
        }
    }

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.help_activity_layout)
        // Runs on every onCreate, also after recreation, so a new fragment replaces any restored
        // one.
        showSettingsFragment()

        supportActionBar?.let {
            it.setTitle(StringIds.help)
        }
    }
}
