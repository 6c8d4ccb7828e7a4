/*
 * Produces the label text for a contact address by delegating to PhoneNumberHelper.getLabel and
 * passing whether the contact counts as onnet. formatLabel takes raw byte codes, and
 * formatLabelForStatus takes a decoded status and an optional label code.
 */
package com.galvidex.textfree.call.contacts.domain

import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import javax.inject.Inject

class NabLabelProvider @Inject constructor(
    private val phoneNumberHelper: PhoneNumberHelper
) {

    /**
     * UNDETERMINED and NOT_PINGER count as not onnet.
     */
    private fun isOnnet(onnetStatus: OnnetStatus): Boolean =
        onnetStatus == OnnetStatus.PINGER_ASSIGNED || onnetStatus == OnnetStatus.PINGER_REGISTERED

    fun formatLabel(
        addressLabel: Byte,
        customAddressLabel: String?,
        onnetStatus: Byte
    ): String = phoneNumberHelper.getLabel(
        customAddressLabel,
        addressLabel.toInt(),
        isPinger = isOnnet(OnnetStatus.fromValue(onnetStatus.toInt()))
    )

    /**
     * A null label code short-circuits to an empty string without calling the helper.
     */
    fun formatLabelForStatus(
        addressLabel: Int?,
        customAddressLabel: String?,
        onnetStatus: OnnetStatus
    ): String = if (addressLabel == null) {
        ""
    } else {
        phoneNumberHelper.getLabel(
            customAddressLabel,
            addressLabel,
            isPinger = isOnnet(onnetStatus)
        )
    }


}
