package com.galvidex.textfree.call.util.navigation

import android.app.Activity
import app.contacts3.ContactItem
import app.contacts3.NabMemberItem
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import javax.inject.Inject

/**
 * Opens the contact details screen for a group member. Only members saved in the native address
 * book carry a native contact id; the others are opened by their contact id alone.
 */
class ContactDetailsStarter @Inject constructor(
    private val navigationHelper: NavigationHelper,
) {

    fun start(activity: Activity, memberItem: ContactItem) {
        val nativeContactId = (memberItem as? NabMemberItem)?.nativeContactId ?: 0L
        activity.startActivity(
            navigationHelper.createContactDetailsIntent(
                companyServerId = null,
                numberToHighlight = null,
                nativeContactId = nativeContactId,
                contactId = memberItem.contactId,
            )
        )
    }
}
