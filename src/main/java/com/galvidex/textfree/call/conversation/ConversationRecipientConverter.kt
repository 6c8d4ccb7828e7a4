package com.galvidex.textfree.call.conversation

import conversation2.ConversationRecipient
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import javax.inject.Inject

/**
 * Converts a contact data with company name to the conversation recipient
 */
open class ConversationRecipientConverter @Inject constructor(
    private val phoneNumberHelper: PhoneNumberHelper,
) {

    /**
     * Convert Pair of ContactItem and company name to the ConversationRecipient
     */
    open fun convert(contactAndCompany: Pair<ContactItem, String?>): ConversationRecipient {
        // Only NabContact supplies a native contact id and address labels. Other contacts get
        // nativeContactId 0 and use the constructor defaults for both labels.
        return when (val contact = contactAndCompany.first) {
            is NabContact -> {
                // The label counts as custom whenever a custom label string is present, regardless
                // of addressLabelType.
                ConversationRecipient(
                    addressE164 = contact.phoneNumberE164,
                    displayNameOrAddress = contact.displayName,
                    nativeContactId = contact.nativeContactId,
                    addressLabelResId = phoneNumberHelper.resolvePhoneType(
                        hasCustomLabel = contact.customAddressLabel != null,
                        addressLabel = contact.addressLabelType,
                        shouldGenerateDefaultLabel = false,
                        isPinger = false
                    ),
                    customAddressLabel = contact.customAddressLabel,
                    companyServerId = contactAndCompany.second,
                    isFavorited = contact.isFavorite,
                    isBlocked = contact.isBlocked
                )
            }
            else -> ConversationRecipient(
                addressE164 = contact.phoneNumberE164,
                displayNameOrAddress = contact.displayName,
                nativeContactId = 0,
                companyServerId = contactAndCompany.second,
                isFavorited = contact.isFavorite,
                isBlocked = contact.isBlocked
            )
        }
    }
}
