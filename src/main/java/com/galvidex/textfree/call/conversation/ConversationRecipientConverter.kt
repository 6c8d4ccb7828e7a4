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
        // lookupKey 0 and use the constructor defaults for both labels.
        return when (val contact = contactAndCompany.first) {
            is NabContact -> {
                // The label counts as custom whenever a custom label string is present, regardless
                // of addressLabelType.
                ConversationRecipient(
                    address = contact.phoneNumberE164,
                    displayName = contact.displayName,
                    lookupKey = contact.nativeContactId,
                    typeLabel = phoneNumberHelper.resolvePhoneType(
                        isCustom = contact.customAddressLabel != null,
                        type = contact.addressLabelType,
                        isVoicemail = false,
                        isVoipService = false
                    ),
                    customAddressLabel = contact.customAddressLabel,
                    companyName = contactAndCompany.second,
                    isFavorite = contact.isFavorite,
                    isBlocked = contact.isBlocked
                )
            }
            else -> ConversationRecipient(
                address = contact.phoneNumberE164,
                displayName = contact.displayName,
                lookupKey = 0,
                companyName = contactAndCompany.second,
                isFavorite = contact.isFavorite,
                isBlocked = contact.isBlocked
            )
        }
    }
}
