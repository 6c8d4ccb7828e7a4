/*
 * Contact errors as Throwable subclasses whose data-class cases carry a message or the affected
 * contact; the base is abstract, not sealed, so ContactErrorVariant can extend it from another
 * file.
 */
package contacts.error

import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

abstract class ContactError : Throwable() {
    data class InvalidPhoneNumber(val errorMessage: StringMessage) : ContactError()
    data class VerificationCodeThreadSelected(val contact: ContactItem) : ContactError()
}
