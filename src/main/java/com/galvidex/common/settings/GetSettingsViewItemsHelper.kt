/*
 * Builds the display text for settings rows from context resources: ringtone names, auto-reply
 * labels and on/off resource ids.
 */
package com.galvidex.common.settings

import android.content.Context
import com.galvidex.common.store.preferences.CommunicationPreferences
import com.galvidex.textfree.call.beans.AutoReplyBean
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.util.CallStateChecker
import com.galvidex.textfree.call.util.PstnRedirectManager
import javax.inject.Inject
import app.resources.StringIds

class GetSettingsViewItemsHelper @Inject constructor(
    private val context: Context,
    private val pstnRedirectManager: PstnRedirectManager,
    private val communicationPreferences: CommunicationPreferences,
    private val callStateChecker: CallStateChecker,
) {

    fun getToneName(tone: RingtoneSelection): String {
        // A null, empty or literally "Silent" title falls back to the localized silent label. Any
        // other title is returned as it is.
        return tone.title.takeUnless { it.isNullOrEmpty() || it == "Silent" }
            ?: context.getString(StringIds.tone_name_silent)
    }

    fun getAutoReplyLabel(isEnabled: Boolean, autoReplyItem: AutoReplyBean?): String {
        // The off label is shown when auto-reply is disabled, and also when it is enabled but has
        // no item.
        return if (isEnabled && autoReplyItem != null) {
            if (autoReplyItem.isDefault) {
                context.getString(StringIds.default_label)
            } else {
                // A custom label is trimmed, so "  Busy " becomes "Busy". An empty or blank label
                // yields an empty string.
                autoReplyItem.label.takeIf { it.isNotEmpty() }?.trim().orEmpty()
            }
        } else {
            context.getString(StringIds.off)
        }
    }

    fun getOnOffStringRes(toggle: Boolean): Int {
        return if (toggle) {
            StringIds.on
        } else {
            StringIds.off
        }
    }
}
