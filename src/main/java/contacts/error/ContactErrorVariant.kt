package contacts.error

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * This class is sealed, so a when over it can be exhaustive. Its nested types are distinct from
 * ContactError's InvalidPhoneNumber and VerificationCodeThreadSelected.
 */
sealed class ContactErrorVariant : ContactError() {
    data class InvalidPhoneNumberVariantError(val errorMessage: StringMessage) : ContactErrorVariant()
    data class VerificationCodeThreadVariantError(val contact: ContactItem) : ContactErrorVariant()
}
