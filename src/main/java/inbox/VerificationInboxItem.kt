/*
 * Inbox entry for a verification code tied to a contact, typed VERIFICATION_CODE by default.
 */
package inbox

import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * A plain class, not a data class, so equality is by reference, not field values.
 */
class VerificationInboxItem(
    override val timestamp: Long,
    override val itemId: Long,
    val profileName: String,
    val pictureUrl: String? = null,
    val messageDescription: String? = null,
    override val itemType: InboxItem.ItemType = InboxItem.ItemType.VERIFICATION_CODE,
    val contact: ContactItem,
) : TypedInboxItem
