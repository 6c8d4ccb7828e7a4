/*
 * Builds a NabContact from a stored ContactEntity. It resolves a display name from the native and
 * server name parts, maps the on-net status, and formats the label and avatar URL through the
 * injected providers. Every nullable entity field gets a fixed fallback, so the domain model is
 * always fully set.
 */
package com.galvidex.textfree.call.contacts.data

import com.galvidex.textfree.call.contacts.domain.NabContactImageUriProvider
import com.galvidex.textfree.call.contacts.domain.NabContactNameProvider
import com.galvidex.textfree.call.contacts.domain.NabLabelProvider
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus
import app.broadcast.ContactEntity
import javax.inject.Inject

/**
 * Converts a [ContactEntity] into the [NabContact] domain model.
 */
class ContactEntityConverter @Inject constructor(
    private val nabContactNameProvider: NabContactNameProvider,
    private val nabLabelProvider: NabLabelProvider,
    private val nabContactImageUriProvider: NabContactImageUriProvider,
) {

    fun convert(contact: ContactEntity): NabContact {
        // Null name parts become empty strings, so the resolver never receives nulls.
        val displayName = nabContactNameProvider.resolveDisplayName(
            contact.nativeFirstName.orEmpty(),
            contact.nativeLastName.orEmpty(),
            contact.serverFirstName.orEmpty(),
            contact.serverLastName.orEmpty(),
        )
        // A missing on-net status is mapped from the raw value 1.
        val status = OnnetStatus.fromValue(contact.onnetStatus ?: 1)
        val e164 = contact.addressE164
        // The resolved name is kept as name, and displayName is formatted from it together with
        // the E.164 number. A missing id or native contact id becomes 0, missing flags become
        // false, and a missing label type becomes 7.
        return NabContact(
            id = contact.id ?: 0L,
            name = displayName,
            displayName = nabContactNameProvider.formatDisplayName(displayName, e164),
            phoneNumberE164 = e164,
            label = nabLabelProvider.formatLabelForStatus(
                contact.addressLabel,
                contact.customAddressLabel,
                status,
            ),
            avatarUrl = nabContactImageUriProvider.buildPictureUrl(
                contact.nativeContactId,
                contact.nativePictureVersion,
                contact.serverPictureUrl,
            ),
            isFavorite = contact.isFavorite ?: false,
            isBlocked = contact.blocked ?: false,
            onnetStatus = status,
            nativeContactId = contact.nativeContactId ?: 0L,
            addressLabelType = contact.addressLabel ?: 7,
            customAddressLabel = contact.customAddressLabel,
        )
    }
}
