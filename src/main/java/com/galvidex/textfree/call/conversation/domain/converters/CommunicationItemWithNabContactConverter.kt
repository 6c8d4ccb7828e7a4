/*
 * Maps one joined row of a communication item and its contact address into a
 * CommunicationItemWithContact, building the embedded NabContact from the row's address fields.
 * The display name and label text come from the injected name and label providers. The remaining
 * message fields are copied across unchanged.
 */
package com.galvidex.textfree.call.conversation.domain.converters

import com.galvidex.textfree.call.contacts.domain.NabContactNameProvider
import com.galvidex.textfree.call.contacts.domain.NabLabelProvider
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus
import messaging3.CommunicationItemWithContact
import app.broadcast.CommunicationItemWithContactAddressEntity
import javax.inject.Inject

class CommunicationItemWithNabContactConverter @Inject constructor(
    private val nabContactNameProvider: NabContactNameProvider,
    private val nabLabelProvider: NabLabelProvider
) {

    fun convert(item: CommunicationItemWithContactAddressEntity): CommunicationItemWithContact {
        return CommunicationItemWithContact(
            contact = NabContact(
                id = item.addressId,
                item.name.orEmpty(),
                displayName = nabContactNameProvider.formatDisplayName(
                    item.name,
                    item.addressE164
                ),
                phoneNumberE164 = item.addressE164.orEmpty(),
                label = nabLabelProvider.formatLabel(
                    addressLabel = item.addressLabel.toByte(),
                    customAddressLabel = item.customAddressLabel,
                    onnetStatus = item.onNetStatus.toByte()
                ),
                avatarUrl = item.imageUri,
                onnetStatus = OnnetStatus.fromValue(value = item.onNetStatus),
                nativeContactId = item.nativeContactId,
                addressLabelType = item.addressLabel,
                customAddressLabel = item.customAddressLabel.orEmpty()
            ),
            communicationItemId = item.id,
            messageText = item.messageText.orEmpty(),
            timestamp = item.timestamp,
            mediaUrl = item.mediaUrl,
            mediaType = item.mediaType,
            method = item.method,
            groupLocalId = item.groupLocalId,
            isSpamRisk = item.isSpamRisk,
            duration = item.duration
        )
    }
}
