/*
 * Turns three contact shapes (ContactItem, the Contact2 bean and Member) into a SelectedContact.
 * Each path copies id, address, name and picture and fills the remaining fields from whatever its
 * source type offers. Only the bean path uses the injected helpers, to format its display name and
 * address label; the other two paths copy fields directly.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.beans.Contact2 as Contact
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import members.Member
import contactitems.ContactItem
import contactitems.ExtendedContactItem
import toothpick.InjectConstructor
import selectedcontacts.SelectedContact

/**
 * Provides a way to convert a different type of contact into SelectedContact entity containing the same information.
 */
@InjectConstructor
class SelectedContactProvider(
    private val permissionChecker: PermissionChecker,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val phoneNumberHelper: PhoneNumberHelper
) {

    /**
     * Creates a SelectedContact based on the ContactItem
     * @param contact - ContactItem
     * @return SelectedContact
     */
    fun createFromContact(contact: ContactItem): SelectedContact {
        val nativeContactId: Long
        val addressType: Byte
        // Only ExtendedContactItem carries a native contact id and address type. Any other
        // ContactItem gets -1 and 1 for them, and its own addressLabel is still copied.
        if (contact is ExtendedContactItem) {
            nativeContactId = contact.nativeContactId
            addressType = contact.addressType
        } else {
            nativeContactId = -1L
            addressType = 1
        }

        return contact.let {
            SelectedContact(
                id = it.id,
                addressE164 = it.addressE164,
                displayName = it.displayName,
                pictureUrl = it.pictureUrl,
                addressType = addressType,
                nativeContactId = nativeContactId,
                addressLabel = it.addressLabel
            )
        }
    }

    /**
     * Creates a SelectedContact based on the bean
     * @param contact - contact
     * @return SelectedContact
     */
    fun createFromBean(contact: Contact): SelectedContact {
        return contact.let {
            // The display name is built by the bean's getFormattedDisplayNameOrAddress using the
            // permission checker and formatter. The label combines the custom and stock labels,
            // with the on-network flag derived from onnetStatus through Contact.onPinger.
            SelectedContact(
                id = it.id,
                addressE164 = it.addressE164,
                displayName = it.getFormattedDisplayNameOrAddress(permissionChecker, phoneNumberFormatter),
                pictureUrl = it.pictureUrl,
                addressType = it.addressType,
                nativeContactId = it.nativeContactId,
                addressLabel = phoneNumberHelper.formatAddressLabel(it.customAddressLabel, it.addressLabel, isOnPinger = Contact.onPinger(it.onnetStatus))
            )
        }
    }

    /**
     * Creates a SelectedContact based on the Member
     * @param member - entity
     * @return SelectedContact
     */
    fun createFromMember(member: Member): SelectedContact {
        return member.let {
            // No addressLabel is passed, so SelectedContact's default value for that parameter is
            // used for every member.
            SelectedContact(
                id = it.id,
                addressE164 = it.addressE164,
                displayName = it.displayName,
                pictureUrl = it.pictureUrl,
                addressType = it.addressType,
                nativeContactId = it.nativeContactId,
            )
        }
    }
}
