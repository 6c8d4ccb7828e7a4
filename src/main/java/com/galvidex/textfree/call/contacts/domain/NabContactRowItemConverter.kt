/*
 * Turns a ContactBean into a NabContactRowItem for contact lists. The name is resolved differently
 * for groups and single contacts through NabContactNameProvider, the label is built by
 * NabLabelProvider from the address label, custom label and onnet status, and raw numeric codes
 * for onnet status and address type are decoded into enums.
 */
package com.galvidex.textfree.call.contacts.domain

import com.galvidex.textfree.call.beans.ContactBean
import com.galvidex.textfree.call.contacts.domain.model.AddressType
import com.galvidex.textfree.call.contacts.domain.model.NabContactRowItem
import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus
import javax.inject.Inject

class NabContactRowItemConverter @Inject constructor(
    private val labelProvider: NabLabelProvider,
    private val nameProvider: NabContactNameProvider,
) {
    fun convertContactAddress(contactAddress: ContactBean): NabContactRowItem {
        val name = if (contactAddress.isGroup) {
            // For groups, the name is the list of the participants
            nameProvider.resolveGroupName(contactAddress.addressE164, contactAddress.members)
        } else {
            nameProvider.formatDisplayName(contactAddress.displayName, contactAddress.addressE164)
        }
        // displayName keeps the bean's value, with null turned into an empty string, apart from
        // name, which holds the resolved text; an onnet code other than 2, 4 or 8 decodes to
        // UNDETERMINED, and an unknown address type decodes to PHONE.
        return NabContactRowItem(
            id = contactAddress.id,
            displayName = contactAddress.displayName.orEmpty(),
            companyName = contactAddress.companyName,
            name = name,
            avatarUrl = contactAddress.pictureUrl,
            addressE164 = contactAddress.addressE164,
            label = labelProvider.formatLabel(
                contactAddress.addressLabel,
                contactAddress.customAddressLabel,
                contactAddress.onnetStatus,
            ),
            isFavorite = contactAddress.isFavorite,
            isGroup = contactAddress.isGroup,
            groupMembersCount = contactAddress.groupMembersCount,
            groupMembers = contactAddress.members,
            nativeContactId = contactAddress.nativeContactId,
            companyServerId = contactAddress.companyServerId,
            onnetStatus = OnnetStatus.fromValue(contactAddress.onnetStatus.toInt()),
            contactAddressType = AddressType.fromRawValue(contactAddress.addressType),
        )
    }
}
