/*
 * Address kinds with stored integer codes; unknown codes, such as 3, decode to PHONE.
 */
package com.galvidex.textfree.call.contacts.domain.model

enum class AddressType(val value: Int) {
    PHONE(1),
    EMAIL(2),
    INTERNET_PHONE(4);

    companion object {
        @JvmStatic
        fun fromRawValue(value: Int): AddressType {
            return values().firstOrNull { value == it.value } ?: PHONE
        }
    }
}
