/*
 * Contact row that also carries nativeContactId, a second id kept beside contactId.
 */
package app.contacts3

import com.galvidex.base.util.StringMessage

data class NabMemberItem(
    override val contactId: Long,
    override val displayName: StringMessage,
    override val displayPhoneNumber: StringMessage,
    override val avatar: Avatar,
    val nativeContactId: Long
) : ContactItem()
