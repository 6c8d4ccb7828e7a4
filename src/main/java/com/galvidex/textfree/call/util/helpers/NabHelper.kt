package com.galvidex.textfree.call.util.helpers

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.resources.StringIds
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.validation.ValidationUtils
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A helper class that can be used in various places in the app to handle adding, editing, or
 * viewing a contact in the standard Android address book app (NAB stands for native address book).
 */
@Singleton
class NabHelper @Inject constructor(
    private val context: Context,
    private val validationUtils: ValidationUtils,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val dialogHelper: DialogHelper,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    /**
     * When no app resolves the intent, this logs the intent details, records a non-fatal exception
     * and returns false.
     */
    private fun canHandleContactIntent(
        intent: Intent,
        activity: Activity,
        newContactNumber: String?,
        displayName: String?,
        isEdit: Boolean
    ): Boolean {
        // A null result means no installed app handles the intent. Starting it anyway would throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(activity.packageManager) == null) {
            val message = with(StringBuilder()) {
                append("contact insert intent not handled, intent: ")
                append(intent.action)
                append(" | ")
                append(intent.type)
                append(" | ")
                append(newContactNumber)
                append(" | ")
                append(displayName)
                append(" | ")
                append(isEdit)
            }
            crashlyticsLogger.log(message.toString())
            crashlyticsLogger.recordException(Exception("contact insert intent not handled"))

            // Only an AppCompatActivity provides the supportFragmentManager the dialog needs.
            // Other activities get the log without a dialog.
            if (activity is AppCompatActivity) {
                dialogHelper.createDialog()
                    .setMessageResource(StringIds.contact_insert_intent_failure)
                    .setTag("")
                    .showIn(activity.supportFragmentManager)
            }
            return false
        }
        return true
    }

    /**
     * Create an intent for editing a native contact without starting it.
     *
     * @param nativeContactId the native contacts id
     * @return the intent for editing a contact
     */
    fun createEditContactIntent(nativeContactId: Long): Intent {
        val intent = Intent(Intent.ACTION_EDIT)
        // Asks the contacts editor to finish once the contact is saved, so the user returns to
        // this app.
        intent.putExtra("finishActivityOnSaveCompleted", true)
        // For example, id 42 gives the contacts CONTENT_URI with "/42" appended.
        val contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, nativeContactId)
        intent.data = contactUri
        return intent
    }

    /**
     * Create an intent for inserting or editing a native contact without starting it.
     *
     * @param insertValue can be either a phone number, email address or name that
     * is used to prefill the field in the contact edit page.
     * @return the intent for inserting or editing a contact
     */
    fun createInsertContactIntent(insertValue: String): Intent {
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        intent.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
        // The order matters: the phone pattern is tried first, then email, and anything else is
        // prefilled as the name.
        when {
            phoneNumberValidator.matchesPhonePattern(insertValue) -> intent.putExtra(ContactsContract.Intents.Insert.PHONE, insertValue)
            validationUtils.isValidEmail(insertValue) -> intent.putExtra(ContactsContract.Intents.Insert.EMAIL, insertValue)
            else -> intent.putExtra(ContactsContract.Intents.Insert.NAME, insertValue)
        }
        return intent
    }

    /**
     * Create an intent for inserting a native contact without starting it.
     *
     * @param newContactNumber the phone number, or email address for autofill
     * @param displayName      the display name to prefill
     * @return the intent for adding a new contact
     */
    fun createNewContactIntent(newContactNumber: String?, displayName: String?): Intent {
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        // Unlike the insert-or-edit intent, a value that is neither a phone number nor an email is
        // not added at all.
        val key = when {
            phoneNumberValidator.matchesPhonePattern(newContactNumber) -> ContactsContract.Intents.Insert.PHONE
            validationUtils.isValidEmail(newContactNumber) -> ContactsContract.Intents.Insert.EMAIL
            else -> null
        }
        key?.let {
            intent.putExtra(it, newContactNumber)
        }
        // A display name that looks like a phone number is skipped, so a number is never prefilled
        // as the name.
        if (!TextUtils.isEmpty(displayName) && !phoneNumberValidator.matchesPhonePattern(displayName)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName)
        }
        return intent
    }

    /**
     * Start a contact app with the given intent, if an app can handle it.
     *
     * @param intent                   the intent
     * @param activity                 the calling activity
     * @param newContactNumber         the phone number to show in the edit field
     * @param displayName              the display name to prefill
     * @param isEdit                   true to start the activity for a result
     * @param startActivityForResultId the activity for result id
     */
    fun startContactIntent(
        intent: Intent,
        activity: Activity,
        newContactNumber: String?,
        displayName: String?,
        isEdit: Boolean,
        startActivityForResultId: Int
    ) {
        if (canHandleContactIntent(
                intent,
                activity,
                newContactNumber,
                displayName,
                isEdit
            )
        ) {
            // Only edits use startActivityForResult, so only they report back under
            // startActivityForResultId.
            if (isEdit) {
                activity.startActivityForResult(intent, startActivityForResultId)
            } else {
                activity.startActivity(intent)
            }
        }
    }
}
