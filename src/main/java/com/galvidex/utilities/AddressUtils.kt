package com.galvidex.utilities

import android.content.Context
import android.provider.ContactsContract
import android.util.Patterns
import javax.inject.Inject

/**
 * Classifies conversation addresses and gives the labels the address book uses for them.
 */
class AddressUtils @Inject constructor(
    private val context: Context,
) {

    /**
     * Address type for a push's sType: 1 phone number, 2 e-mail address, 4 anything else. The
     * numeric form of the type is accepted as well.
     */
    fun getAddressType(sType: String?): Int {
        return when (sType?.trim()?.lowercase()) {
            "1", "phone", "phonenumber", "phone_number", "sms" -> ADDRESS_TYPE_PHONE
            "2", "email", "e-mail" -> ADDRESS_TYPE_EMAIL
            else -> ADDRESS_TYPE_OTHER
        }
    }

    /**
     * Addresses that are not phone numbers (e-mail addresses, short system names) are never sent
     * to the server's contact sync.
     */
    fun isExcludedFromSync(address: String?): Boolean {
        if (address.isNullOrBlank()) return true
        if (Patterns.EMAIL_ADDRESS.matcher(address).matches()) return true
        return address.count { it.isDigit() } < MIN_SYNC_DIGITS
    }

    /**
     * The address book's label for a phone type; a custom type uses label. With lowercase the
     * label is lower-cased.
     */
    fun getTypeLabel(type: Int, label: CharSequence?, lowercase: Boolean): String {
        val text = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.resources, type, label).toString()
        return if (lowercase) text.lowercase() else text
    }

    /**
     * The address book's label for an e-mail type; a custom type uses label.
     */
    fun getAddressLabel(type: Int, label: CharSequence?, lowercase: Boolean): String {
        val text = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.resources, type, label).toString()
        return if (lowercase) text.lowercase() else text
    }

    companion object {
        const val ADDRESS_TYPE_PHONE = 1
        const val ADDRESS_TYPE_EMAIL = 2
        const val ADDRESS_TYPE_OTHER = 4
        private const val MIN_SYNC_DIGITS = 7
    }
}
