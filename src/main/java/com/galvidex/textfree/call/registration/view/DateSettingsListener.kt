/*
 * Dialog button handler that opens the system date and time settings screen from the registration
 * fragment, whichever dialog was clicked.
 */
package com.galvidex.textfree.call.registration.view

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.galvidex.base.ui.dialog.OnButtonClickListener

class DateSettingsListener(private val fragment: RegisterWithEmailFragment): OnButtonClickListener {

    override fun onClick(dialog: DialogInterface) {
        fragment.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
    }
}
