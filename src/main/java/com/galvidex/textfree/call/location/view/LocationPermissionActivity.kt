/*
 * Shows a screen that asks the user for location permission. It does this by placing a
 * LocationPermissionFragment in the layout and logging that the request screen was shown. The
 * companion's createIntent stores the assign-number mode as an intent extra. onCreate then
 * forwards all of the intent's extras to the fragment as its arguments, which is how the fragment
 * reads that mode back.
 */
package com.galvidex.textfree.call.location.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import welcome.WelcomeIntentFactory
import registration.AssignNumberMode
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import javax.inject.Inject

class LocationPermissionActivity : TFActivity() {

    @Inject
    lateinit var welcomeIntentFactory: WelcomeIntentFactory

    /**
     * Overrides the base hook with an empty body, so this screen does not run its login check or
     * navigate away when it opens.
     */
    override fun ensureLoggedInAndNavigateIfNot() {
        // no-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(Layouts.location_permission_activity)
        addLocationFragment()
        supportActionBar?.show()

        analytics.event("PermissionReq_Location")
            .into(AnalyticsProviderId, Firebase)
            .log()
    }

    override fun configureActionBar() {
        super.configureActionBar()
        supportActionBar?.setTitle(getString(StringIds.location_permission_toolbar_title))
    }

    private fun addLocationFragment() {
        // replace rather than add keeps only one fragment in the container if onCreate runs again.
        // The whole intent extras bundle becomes the fragment arguments.
        supportFragmentManager.beginTransaction().replace(ResourceIds.location_permission_fragment_id, LocationPermissionFragment().apply {
            arguments = intent.extras
        }).commit()
    }

    companion object {

        fun createIntent(context: Context, assignNumberMode: AssignNumberMode): Intent {
            return Intent(context, LocationPermissionActivity::class.java).apply {
                // This key must match the one LocationPermissionFragment.finishWithResult reads,
                // or the fragment falls back to REGISTRATION.
                putExtra("key_assign_number_mode", assignNumberMode)
            }
        }
    }
}
