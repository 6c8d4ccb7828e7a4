/*
 * Shows the location permission screen, records in preferences that it has been shown, and logs an
 * analytics event once. Pressing back returns to the welcome screen and clears that flag, so the
 * screen counts as not shown.
 */
package com.galvidex.textfree.call.activities

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.controller.ActivityTarget
import com.galvidex.textfree.R
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.welcome.view.TFWelcomeActivity

class LocationPermissionActivity : TFActivity() {

    /**
     * Left empty, so this screen does no login check or redirect of its own.
     */
    override fun ensureLoggedInAndNavigateIfNot() { /* no-op */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location_permission_activity)
        supportActionBar?.hide()
        applicationPreferences.setLocationPermissionShown(true)
        analytics.event("TFA_8-27_PermissionReq_Location")
            .into(AnalyticsProviderId, Firebase)
            .logOnce()
    }

    override fun onBackPressed() {
        val intent = Intent(this, TFWelcomeActivity::class.java).apply {
            ActivityTarget.WELCOME.infest(this)
            // Together these flags reuse a welcome activity already in the task and finish the
            // activities above it, instead of stacking a new copy.
            flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(intent)
        // Resetting the flag after leaving lets the permission screen be shown again later.
        applicationPreferences.setLocationPermissionShown(false)
    }

    companion object {

        /**
         * Builds a plain explicit intent with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LocationPermissionActivity::class.java)
        }
    }

}
