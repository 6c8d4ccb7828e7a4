/*
 * Links one recipient list id to one contact id per instance.
 */
package app.broadcast

data class BroadcastRecipientListContactCrossRef(
    val recipientsListId: Long,
    val contactId: Long
)
