/*
 * Links one recipient list id to one phone number string per instance.
 */
package app.broadcast

data class BroadcastRecipientListPhoneNumberCrossRef(
    val recipientListId: Long,
    val phoneNumber: String
)
