package contacts.error

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * This class is sealed, so a when over it can be exhaustive. Its nested types are distinct from
 * ContactError's types of the same names.
 */
sealed class ContactErrorVariant : ContactError() {
    data class InvalidPhoneNumber(val errorMessage: StringMessage) : ContactErrorVariant()
    data class VerificationCodeThreadSelected(val contact: ContactItem) : ContactErrorVariant()
}
