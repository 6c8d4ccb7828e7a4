/*
 * Builds the inbox row model for a verification-code item. The profile name is split into first
 * and last name for the avatar, and the avatar also carries the contact's blocked flag. The
 * description is always the same localized upsell string, whatever the item holds.
 */
package com.galvidex.textfree.call.inbox.view.state

import android.content.Context
import app.inbox2.VerificationCodeInboxUIModel as VerificationCodeInboxUiModel
import app.resources.StringIds
import com.galvidex.textfree.call.inbox.view.composables.InboxAvatarInfo
import com.galvidex.textfree.call.util.helpers.NameHelper
import inbox.VerificationInboxItem
import javax.inject.Inject

class VerificationUIModelProvider @Inject constructor(
    private val context: Context,
    private val nameHelper: NameHelper
) {
    fun createUiModel(verificationCodeInboxItem: VerificationInboxItem): VerificationCodeInboxUiModel {
        val stringName = verificationCodeInboxItem.profileName
        // A null split leaves both names empty, and a null picture URL becomes an empty string.
        val nameParts = nameHelper.splitName(stringName, false)
        val avatarInfo = InboxAvatarInfo(
            firstName = nameParts?.first ?: "",
            lastName = nameParts?.second ?: "",
            pictureUrl = verificationCodeInboxItem.pictureUrl ?: "",
            isBlocked = verificationCodeInboxItem.contact.isBlocked
        )
        return VerificationCodeInboxUiModel(
            profileName = stringName,
            avatarInfo = avatarInfo,
            description = context.getString(StringIds.verification_code_upsell_message)
        )
    }
}
