/*
 * Builds NabContact items, the ContactItem form used downstream, from three sources: DisplayInfo,
 * ContactRowItem and Contact2 beans. The first two paths are open to overriding and copy fields
 * mostly as they are, filling a missing phone number or name with an empty string. The Contact2
 * path formats its name and label through the injected name and label providers and decodes byte
 * status and label codes.
 */
package com.galvidex.textfree.call.contacts.domain

import com.galvidex.textfree.call.beans.Contact2
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.ContactRowItem
import com.galvidex.textfree.call.contacts.domain.model.DisplayInfo
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.contacts.domain.model.NabContactRowItem
import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus
import javax.inject.Inject

open class ContactConverter @Inject constructor(
    private val nameProvider: NabContactNameProvider,
    private val labelProvider: NabLabelProvider
) {
    open fun convertDisplayInfo(displayInfo: DisplayInfo): ContactItem {
        // A missing phone number becomes an empty string, and the display name fills both
        // displayName and name.
        return NabContact(
            id = displayInfo.id,
            phoneNumberE164 = displayInfo.phoneNumberE164 ?: "",
            displayName = displayInfo.displayName,
            name = displayInfo.displayName,
            avatarUrl = displayInfo.avatarUrl,
        )
    }

    open fun convertRowItem(contactRowItem: ContactRowItem): ContactItem {
        val nativeContactId: Long
        val onnetStatus: OnnetStatus
        // Only NabContactRowItem carries a native contact id and onnet status; any other row item
        // gets -1 and UNDETERMINED.
        if (contactRowItem is NabContactRowItem) {
            nativeContactId = contactRowItem.nativeContactId
            onnetStatus = contactRowItem.onnetStatus
        } else {
            nativeContactId = -1
            onnetStatus = OnnetStatus.UNDETERMINED
        }
        return NabContact(
            contactRowItem.id,
            contactRowItem.displayName,
            contactRowItem.name ?: "",
            contactRowItem.addressE164 ?: "",
            contactRowItem.label,
            contactRowItem.avatarUrl,
            contactRowItem.isFavorite,
            onnetStatus = onnetStatus,
            nativeContactId = nativeContactId
        )
    }

    /**
     * Requires a non-null addressE164, or the non-null assertion throws; the byte onnet status
     * goes through OnnetStatus.fromValue, so a code such as 3 becomes UNDETERMINED.
     */
    fun convertContact(contact: Contact2): NabContact {
        return NabContact(
            contact.id,
            contact.displayName,
            nameProvider.formatDisplayName(contact.displayName, contact.addressE164),
            contact.addressE164!!,
            labelProvider.formatLabel(contact.addressLabel, contact.customAddressLabel, contact.onnetStatus),
            contact.pictureUrl,
            contact.isFavorite,
            contact.isBlocked,
            OnnetStatus.fromValue(contact.onnetStatus.toInt()),
            contact.nativeContactId,
            contact.addressLabel.toInt(),
            contact.customAddressLabel,
        )
    }
}
