/*
 * Maps a stored ContactAddress into the NabContact model. Most fields are copied across unchanged.
 * Only two are derived: the display name, which NabContactNameProvider builds from the raw display
 * name and the E.164 address, and the address label, which PhoneNumberHelper formats.
 */
package com.galvidex.textfree.call.contacts.domain

import com.galvidex.textfree.call.beans.Contact2 as Contact
import com.galvidex.textfree.call.beans.ContactAddress
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import toothpick.InjectConstructor

@InjectConstructor
class NabContactConverter(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val nabContactNameProvider: NabContactNameProvider,
) {

    /**
     * Builds the phone type label from the custom label and the label code. It also passes
     * Contact.onPinger's verdict on the onnet status, so that status can change the label.
     */
    private fun formatAddressLabel(
        addressLabel: Byte,
        customAddressLabel: String,
        onnetStatus: Byte,
    ) = phoneNumberHelper.getPhoneTypeLabel(
        customAddressLabel, addressLabel, onPinger = Contact.onPinger(onnetStatus),
    )

    /**
     * name keeps the raw display name while displayName holds the provider's result, so callers
     * get both; onnetStatus is copied as well as being used for the label.
     */
    fun convert(contactAddress: ContactAddress) = NabContact(
        id = contactAddress.id,
        name = contactAddress.displayName,
        company = contactAddress.companyName,
        displayName = nabContactNameProvider.provideName(contactAddress.displayName, contactAddress.addressE164),
        photoUrl = contactAddress.pictureUrl,
        address = contactAddress.addressE164,
        addressLabel = formatAddressLabel(contactAddress.addressLabel, contactAddress.customAddressLabel, contactAddress.onnetStatus),
        isFavorite = contactAddress.isFavorite,
        isGroup = contactAddress.isGroup,
        groupMembersCount = contactAddress.groupMembersCount,
        groupMembers = contactAddress.members,
        companyServerId = contactAddress.companyServerId,
        nativeContactId = contactAddress.nativeContactId,
        onnetStatus = contactAddress.onnetStatus,
        addressType = contactAddress.addressType,
    )

}
