/*
 * Builds its settings fragment from the launch intent's extras through the injected factory and
 * places it in the settings container on every creation. The same extras are then set as the
 * fragment's arguments. Activity results are forwarded to that fragment. Once the action bar is
 * configured, the toolbar is handed to the secret menu handler.
 */
package com.galvidex.textfree.call.activities

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.common.settings.SettingsFragmentFactory
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.util.support.SecretMenuHandler
import app.resources2.ResString
import javax.inject.Inject
import app.resources.Layouts
import app.resources.ResourceIds
import ui.base.ConversationBaseActivity

/**
 * Settings screen of the application.
 */
class SettingsActivity : ConversationBaseActivity(), ForegroundHandlerRegistry {

    @Inject
    internal lateinit var secretMenuHandler: SecretMenuHandler

    @Inject
    internal lateinit var settingsFragmentProvider: SettingsFragmentFactory

    /**
     * Holds the fragment from the latest showSettingsFragment call. It stays null until onCreate
     * runs, and onActivityResult skips forwarding while it is null.
     */
    private var currentFragment: PingerFragment? = null

    private fun createSettingsFragment() =
        settingsFragmentProvider.createFragment(intent.extras)

    private fun showSettingsFragment() {
        currentFragment = createSettingsFragment()
        currentFragment!!.arguments = intent.extras
        supportFragmentManager.beginTransaction().apply {
            replace(ResourceIds.settings_wrapper, currentFragment!!)
            commit()
        }
    }

    override fun canDisplayActiveCallBadge(): Boolean = true

    override fun configureActionBar() {
        super.configureActionBar()
        supportActionBar?.setTitle(ResString.settings)
        secretMenuHandler.attachTouchListener(toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.settings_activity_layout)
        showSettingsFragment()
    }

    override fun requestWindowFeatures() {
        super.requestWindowFeatures()
        // Adjust-resize lets the window shrink when the soft keyboard opens, so input fields in
        // the settings stay above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }
}
