package com.galvidex.textfree.call.util.helpers

import android.text.TextUtils
import com.galvidex.textfree.call.extensions.onPinger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Turns stored phone label codes into display labels.
 */
@Singleton
class ContactHelper @Inject constructor(private val phoneNumberHelper: PhoneNumberHelper) {

    /**
     * Formats the phone number label, using [PhoneNumberHelper]
     * @param labelString the label as it's stored in the sqlite database
     * @param customLabel the device supplied custom label
     * @param onnetStatus check if the contact is onPinger, since the database stores this property
     * as an integer (0 not on Pinger, non zero - on Pinger)
     * @return full label name or null if [labelString] or the formatted label is null or empty
     */
    fun formatLabel(labelString: String?, customLabel: String?, onnetStatus: Byte): String? {
        // A missing label can't be parsed as a type code
        if (TextUtils.isEmpty(labelString)) {
            return null
        }
        // The guard above makes labelString non-empty here, so the fallback only satisfies the
        // type. A non-numeric label throws NumberFormatException.
        val typeCode = Integer.valueOf(labelString ?: "")
        val formattedLabel = phoneNumberHelper.getLabel(
            customLabel, typeCode,
            isPinger = onnetStatus.onPinger()
        )
        // With labelString already checked, only an empty formatted label returns null here.
        return if (TextUtils.isEmpty(labelString) || TextUtils.isEmpty(
                formattedLabel
            )
        ) {
            null
        } else formattedLabel
    }
}
