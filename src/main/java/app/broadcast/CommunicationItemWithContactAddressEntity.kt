/*
 * A flat row combining a communication item with its contact address, contact name, message text
 * or media, and duration in one value.
 */
package app.broadcast

import app.attachment.AttachmentType

/**
 * No field has a default, so callers must pass every value, including the nullable ones.
 */
data class CommunicationItemWithContactAddressEntity(
    val id: Long,
    val name: String?,
    val addressE164: String?,
    val addressType: Int,
    val imageUri: String?,
    val addressId: Long,
    val nativeContactId: Long,
    val messageText: String?,
    val timestamp: Long,
    val mediaUrl: String?,
    val mediaType: AttachmentType,
    val method: Int,
    val groupLocalId: Long,
    val onNetStatus: Int,
    val addressLabel: Int,
    val customAddressLabel: String?,
    val isSpamRisk: Boolean,
    val duration: Int,
    val messageType: Byte
)
