/*
 * Contact row with only the shared ContactItem fields and no extra id.
 */
package app.contacts3

import com.galvidex.base.util.StringMessage

data class UnsavedMemberItem(
    override val contactId: Long,
    override val displayName: StringMessage,
    override val displayPhoneNumber: StringMessage,
    override val avatar: Avatar
) : ContactItem()
