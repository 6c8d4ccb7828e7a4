/*
 * Shows a fixed reminder layout with the action bar hidden, and overrides the base login check
 * with an empty body.
 */
package com.galvidex.textfree.call.activities

import android.os.Bundle
import com.galvidex.textfree.call.activities.base.TFActivity
import res.LayoutIds

class CloseAccountSubscriptionReminderActivity : TFActivity() {


    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(LayoutIds.close_account_subscription_reminder_activity_layout)

        // supportActionBar is nullable, so a theme without an action bar leaves nothing to hide
        // and the safe call skips it.
        supportActionBar?.hide()
    }

    // This screen does not require a logged-in user.
    override fun ensureLoggedInAndNavigateIfNot() {}
}
