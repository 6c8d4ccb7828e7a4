/*
 * Contact entry for sorting, where compareTo orders names that do not match the phone pattern
 * before names that do. Equality and hashing use only the name.
 */
package com.galvidex.textfree.call.beans

import com.galvidex.utilities.phonenumber.PhoneNumberValidator

class ContactSortItem(
    val name: String?,
    val pictureUrl: String?,
    val contactId: Long = 0,
    val addressE164: String? = null,
    val isProContact: Boolean = false,
    /**
     * Phone number validator for validating strings.
     */
    private val phoneNumberValidator: PhoneNumberValidator
) : Comparable<ContactSortItem> {

    constructor(phoneNumberValidator: PhoneNumberValidator) : this(
        null,
        null,
        0,
        null,
        false,
        phoneNumberValidator,
    )

    override fun compareTo(other: ContactSortItem): Int {
        var result: Int

        val phoneMatch = phoneNumberValidator.matchesPhonePattern(name)
        val otherPhoneMatch = phoneNumberValidator.matchesPhonePattern(other.name)

        // if both or neither is a phone number, sort as normal
        if (phoneMatch && otherPhoneMatch || !phoneMatch && !otherPhoneMatch) {
            // Both names must be non-null here, or the !! throws; case is ignored, so "bob" and
            // "Bob" compare as 0.
            result = name!!.compareTo(other.name!!, ignoreCase = true)
        } else if (phoneMatch) {
            // Only this name looks like a phone number, so it sorts after the other, for example
            // "5551234" after "Alice".
            result = 1
        } else {
            result = -1
        }

        return result
    }

    /**
     * Only the name is compared, matching hashCode below, so two items with the same name but
     * different contactId are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ContactSortItem) {
            this.name == other.name
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0
    }
}
