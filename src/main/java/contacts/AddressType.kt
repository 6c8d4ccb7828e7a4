/*
 * Defines this package's address kinds with integer codes, and converts the domain model's address
 * type to them one for one.
 */
package contacts

enum class AddressType(val value: Int) {
    PHONE(1), EMAIL(2), INTERNET_PHONE(4);

    companion object {
        fun fromContactAddressType(contactAddressType: com.galvidex.textfree.call.contacts.domain.model.AddressType): AddressType {
            // The when has no else branch, so adding a domain constant stops compilation until a
            // matching branch is added here.
            return when (contactAddressType) {
                com.galvidex.textfree.call.contacts.domain.model.AddressType.PHONE -> PHONE
                com.galvidex.textfree.call.contacts.domain.model.AddressType.EMAIL -> EMAIL
                com.galvidex.textfree.call.contacts.domain.model.AddressType.INTERNET_PHONE -> INTERNET_PHONE
            }
        }
    }
}
