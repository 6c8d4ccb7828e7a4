package com.galvidex.textfree.call.calling.viewmodel

import android.content.ContentUris
import android.net.Uri
import android.provider.ContactsContract
import callmetadata.IncomingCallMetadataRepo
import app.calls.UserCallDetails
import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import com.galvidex.textfree.call.util.helpers.NameHelper
import incoming.IncomingCallMetadata
import javax.inject.Inject

/**
 * Provider for the user call details.
 */
open class UserCallDetailsProvider @Inject constructor(
    private val incomingCallMetadataRepo: IncomingCallMetadataRepo,
    private val nameHelper: NameHelper
) {

    /**
     * Resolves the avatar URL for the given contact.
     *
     * For device contacts, this builds the contact's display photo URI.
     * Otherwise the contact's avatar URL is returned.
     */
    private fun resolveAvatarUrl(contact: ContactItem): String? {
        // Only device contacts with a positive native id get a photo URI. An id of zero or below
        // falls back to avatarUrl.
        return if (contact is NabContact && contact.nativeContactId > 0) {
            val photoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.nativeContactId),
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO
            )
            if (photoUri.toString().isNotEmpty()) photoUri.toString() else contact.avatarUrl
        } else {
            contact.avatarUrl
        }
    }

    /**
     * Gets the call details for the given contact and metadata.
     */
    fun getCallDetails(contact: ContactItem, incomingCallMetadata: IncomingCallMetadata): UserCallDetails {
        // Uses the metadata passed in and does no repository lookup.
        return UserCallDetails(
            displayName = buildTitle(contact, incomingCallMetadata),
            initials = nameHelper.getInitials(contact.displayName) ?: "",
            pictureUrl = resolveAvatarUrl(contact),
            extraNameInfo = getSubtitle(contact, incomingCallMetadata)
        )
    }

    /**
     * Gets the call details for the given contact, and fetches the metadata from the repository
     * using the [lastCallId].
     */
    suspend fun get(contact: ContactItem, lastCallId: String?): UserCallDetails {
        // A null lastCallId skips the lookup. The null metadata then yields the non-spam title.
        val incomingCallMetadata = lastCallId?.let { incomingCallMetadataRepo.get(it) }
        return UserCallDetails(
            displayName = buildTitle(contact, incomingCallMetadata),
            initials = nameHelper.getInitials(contact.displayName) ?: "",
            pictureUrl = resolveAvatarUrl(contact),
            extraNameInfo = getSubtitle(contact, incomingCallMetadata)
        )
    }

    /**
     * Builds the call title, using the spam format when the metadata marks the call as spam.
     */
    protected open fun buildTitle(contact: ContactItem, metadata: IncomingCallMetadata?): StringMessage {
        return if (isSpam(metadata)) {
            StringMessage(StringIds.spam_with_info, contact.displayName)
        } else {
            StringMessage(StringIds.single_formatted_string, contact.displayName)
        }
    }

    /**
     * The default has no subtitle; subclasses override this to supply one.
     */
    protected open fun getSubtitle(contact: ContactItem, incomingCallMetadata: IncomingCallMetadata?): String? {
        return null
    }

    /**
     * Null metadata counts as not spam.
     */
    private fun isSpam(metadata: IncomingCallMetadata?) = metadata?.isSpam == true
}
