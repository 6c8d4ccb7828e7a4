/*
 * Shows one checkbox bound to the blocking post flag in persistent billing preferences; clicks
 * save the new state. It skips the login check, so it opens without a signed-in user.
 */
package com.galvidex.textfree.call.activities

import android.os.Bundle
import android.widget.CheckBox
import app.resources.Layouts
import app.resources.ResourceIds
import com.galvidex.common.store.preferences.persistent.PersistentBillingPreferences
import com.galvidex.textfree.call.activities.base.TFActivity
import javax.inject.Inject

class TestBillingActivity : TFActivity() {

    @Inject
    lateinit var persistentBillingPreferences: PersistentBillingPreferences

    override fun ensureLoggedInAndNavigateIfNot() {
        // Overwrite normal behavior. Dont perform any redirect.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.test_billing_layout)

        findViewById<CheckBox>(ResourceIds.checkBox).apply {
            setOnClickListener { view ->
                persistentBillingPreferences.setBlockingPostActive((view as CheckBox).isChecked)
            }
            // Setting isChecked in code does not fire the click listener, so loading the stored
            // value writes nothing back.
            isChecked = persistentBillingPreferences.isBlockingPostActive()
        }
    }
}
