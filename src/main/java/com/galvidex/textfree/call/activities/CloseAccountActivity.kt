/*
 * Hosts the close-account flow in one container and swaps between a details fragment and a reasons
 * fragment. onCreate shows the details fragment first. The details fragment's onContinue callback
 * moves to reasons, and onBack returns to details. The current fragment is kept so that a system
 * back press on the reasons screen goes to that fragment instead of closing the activity.
 * Confirming deactivation starts a logout task built from the activity's shared services.
 */
package com.galvidex.textfree.call.activities

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.fragments.CloseAccountDetailsFragment
import com.galvidex.textfree.call.fragments.CloseAccountReasonsFragment
import com.galvidex.textfree.call.fragments.base.PingerFragment
import resources.R

class CloseAccountActivity: TFActivity(), CloseAccountDetailsFragment.OnContinueToDeactivate {

    private lateinit var closeAccountFragment: PingerFragment

    /**
     * Records the fragment before replacing the container contents, because onBackPressed reads
     * this field to choose its path. commit schedules the swap rather than running it at once.
     */
    private fun showFragment(fragment: PingerFragment) {
        closeAccountFragment = fragment
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        with(fragmentTransaction) {
            replace(R.id.close_account_fragment, closeAccountFragment)
            commit()
        }
    }

    override fun onBackPressed() {
        when (closeAccountFragment) {
            is CloseAccountReasonsFragment -> {
                (closeAccountFragment as CloseAccountReasonsFragment).goBackToDetails()
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.close_account_activity_layout)
        supportActionBar?.setTitle(getString(R.string.close_account))
        showFragment(CloseAccountDetailsFragment())
    }

    /**
     * Empty override, so this screen runs no logged-in check of its own.
     */
    override fun ensureLoggedInAndNavigateIfNot() {}

    override fun onContinue() {
        showFragment(CloseAccountReasonsFragment())
    }

    override fun onDeactivateConfirmed() {
        // The logout task resets the session and then runs doAfterLogout on its deactivate path.
        LogoutTask(
            this,
            abTestManager,
            includePreviousUsername = false,
            isDeactivateAccount = true,
            source = "Deactivate Account",
            persistentUserPreferences = persistentUserPreferences,
            crashlyticsLogger = crashlyticsLogger,
            persistentApplicationPreferences = persistentApplicationPreferences,
            logAggregator = logAggregator,
            bsmGateway = bsmGateway,
            sessionHelper = sessionHelper,
            firebaseAnalyticsEventsLogger = firebaseAnalyticsEventsLogger
        ).execute()
    }

    override fun onBack() {
        showFragment(CloseAccountDetailsFragment())
    }
}
