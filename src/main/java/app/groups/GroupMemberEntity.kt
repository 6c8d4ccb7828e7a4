/*
 * Room row linking a contact address to a group; the pair groupId and contactAddressId is the key,
 * so one address appears once per group.
 */
package app.groups

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Deleting a GroupEntity row cascades to its members here.
 */
@Entity(
    tableName = "group_members",
    primaryKeys = ["groupId", "contactAddressId"],
    foreignKeys = [
        ForeignKey(
            entity = GroupEntity::class,
            parentColumns = ["groupId"],
            childColumns = ["groupId"],
            onDelete = ForeignKey.CASCADE,
        )
    ],
    indices = [Index(value = ["groupId"])]
)
data class GroupMemberEntity(
    val groupId: Long,
    val contactAddressId: Long,
    val nativeContactId: Long,
    val addressType: Int,
    val displayName: String?,
    val phoneNumberE164: String?,
    val imageUri: String?,
)
