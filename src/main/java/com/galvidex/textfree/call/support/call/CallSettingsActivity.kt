/*
 * Shows the call settings screen by inflating its layout after the base activity's creation and
 * titling the action bar.
 */
package com.galvidex.textfree.call.support.call

import android.os.Bundle

import app.resources.Layouts

import com.galvidex.textfree.call.activities.base.TFActivity

class CallSettingsActivity : TFActivity() {
    /**
     * Overridden with an empty body, so this screen runs no login check of its own.
     */
    override fun ensureLoggedInAndNavigateIfNot() {
    }

    override fun configureActionBar() {
        super.configureActionBar()
        supportActionBar?.setTitle("Call Settings")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.call_settings_layout)
    }
}
