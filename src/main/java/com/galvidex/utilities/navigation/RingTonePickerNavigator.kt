/*
 * Builds an intent for the system ringtone picker with a sound type, a title and an optional
 * preselected ringtone, and leaves starting it to the caller.
 */
package com.galvidex.utilities.navigation

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Navigator for ringtone picker
 *
 */

@Singleton
class RingTonePickerNavigator @Inject constructor(private val intentProvider: IntentProvider) {

    /**
     * ringtoneType is passed through unchanged as a RingtoneManager type constant.
     */
    fun createPickerIntent(ringtoneType: Int, pickerTitle: String, existingUri: Uri?): Intent =
        intentProvider.createActionIntent(RingtoneManager.ACTION_RINGTONE_PICKER)
            .apply {
                putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType)
                putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, pickerTitle)
                // Asks the picker to hide its Default entry.
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false)
                // A null uri leaves the extra out entirely instead of putting a null value.
                if (existingUri != null) {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri)
                }
            }
}
