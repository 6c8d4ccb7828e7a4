package conversation2

/**
 * Object containing the recipient a user is chatting with in a conversation.
 */
data class ConversationRecipient(
    val addressE164: String = "",
    val displayNameOrAddress: String? = "",
    val nativeContactId: Long = 0L,
    val proContactId: Long = 0L,
    val maybeInfo: String? = "",
    val addressLabelResId: Int? = null,
    val customAddressLabel: String? = null,
    val companyServerId: String? = null,
    val isFavorited: Boolean = false,
    val isBlocked: Boolean = false
) {
    /**
     * True if the recipient has a non-blank companyServerId
     */
    val hasCompanyServerId = !companyServerId.isNullOrBlank()

    /**
     * True if the recipient has a contact id (native or pro)
     */
    val hasContactId = nativeContactId > 0 || proContactId > 0
}
