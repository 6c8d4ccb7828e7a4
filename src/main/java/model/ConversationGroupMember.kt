package model

/**
 * A member of a group conversation as stored locally: the contact address row it comes from, the
 * name to show, its number, its picture and the native contact it is saved as (0 when unsaved).
 */
data class ConversationGroupMember(
    val contactAddressId: Long,
    val displayName: String,
    val phoneNumberE164: String?,
    val imageUriAddress: String?,
    val nativeContactId: Long,
)
