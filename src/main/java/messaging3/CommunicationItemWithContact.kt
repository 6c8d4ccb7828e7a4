/*
 * Pairs a contact with one communication record's id, text, time, media, method and spam flag.
 */
package messaging3

import app.attachment.AttachmentType
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * Data class equality and copy cover every field, including the contact.
 */
data class CommunicationItemWithContact(
    val contact: ContactItem,
    val communicationItemId: Long,
    val messageText: String,
    val timestamp: Long,
    val mediaUrl: String?,
    val mediaType: AttachmentType,
    val method: Int,
    val groupLocalId: Long,
    val isSpamRisk: Boolean,
    val duration: Int,
)
