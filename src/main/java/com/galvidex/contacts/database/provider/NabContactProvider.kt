package com.galvidex.contacts.database.provider

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import contactsource.ContactsSource
import javax.inject.Inject

/**
 * Reads the device's native address book (NAB).
 */
class NabContactProvider @Inject constructor(
    private val context: Context,
    private val contactsSource: ContactsSource,
) {

    /**
     * The starred flag of every native contact that has [phoneNumber], one entry per contact. It is
     * empty when no contact has the number, or when contacts cannot be read (no permission).
     */
    fun queryStarredFlags(phoneNumber: String): List<Boolean> = try {
        context.contentResolver.query(
            contactsSource.phoneLookupUri(phoneNumber),
            arrayOf(ContactsContract.PhoneLookup.STARRED),
            null,
            null,
            null
        )?.use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0) == 1)
                }
            }
        } ?: emptyList()
    } catch (e: SecurityException) {
        emptyList()
    }

    /**
     * The details of one native contact, or null when it is not found or contacts cannot be read.
     * Phone and email labels are the platform's labels for their types.
     */
    fun queryContactDetails(nativeContactId: Long): NabContactDetails? = try {
        var details: NabContactDetails? = null
        context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            null,
            "${ContactsContract.Data.CONTACT_ID} = ?",
            arrayOf(nativeContactId.toString()),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val current = details ?: NabContactDetails(
                    displayName = cursor.string(ContactsContract.Data.DISPLAY_NAME),
                    photoUri = cursor.string(ContactsContract.Data.PHOTO_URI),
                ).also { details = it }
                when (cursor.string(ContactsContract.Data.MIMETYPE)) {
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                        current.firstName = cursor.string(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                        current.lastName = cursor.string(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                    }
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> {
                        current.companyName = cursor.string(ContactsContract.CommonDataKinds.Organization.COMPANY)
                        current.jobTitle = cursor.string(ContactsContract.CommonDataKinds.Organization.TITLE)
                    }
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> {
                        val label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            context.resources,
                            cursor.int(ContactsContract.CommonDataKinds.Phone.TYPE),
                            cursor.string(ContactsContract.CommonDataKinds.Phone.LABEL)
                        ).toString()
                        current.phoneNumbers += label to cursor.string(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    }
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> {
                        val label = ContactsContract.CommonDataKinds.Email.getTypeLabel(
                            context.resources,
                            cursor.int(ContactsContract.CommonDataKinds.Email.TYPE),
                            cursor.string(ContactsContract.CommonDataKinds.Email.LABEL)
                        ).toString()
                        current.emailAddresses += label to cursor.string(ContactsContract.CommonDataKinds.Email.ADDRESS)
                    }
                }
            }
        }
        details
    } catch (e: SecurityException) {
        null
    }

    private fun Cursor.string(column: String): String =
        getColumnIndex(column).takeIf { it >= 0 }?.let { getString(it) }.orEmpty()

    private fun Cursor.int(column: String): Int =
        getColumnIndex(column).takeIf { it >= 0 }?.let { getInt(it) } ?: 0

    /**
     * What the native address book holds for one contact; phone numbers and emails are
     * (label, value) pairs in the order they are stored.
     */
    class NabContactDetails(
        val displayName: String,
        val photoUri: String,
    ) {
        var firstName: String = ""
        var lastName: String = ""
        var companyName: String = ""
        var jobTitle: String = ""
        val phoneNumbers = mutableListOf<Pair<String, String>>()
        val emailAddresses = mutableListOf<Pair<String, String>>()
    }
}
