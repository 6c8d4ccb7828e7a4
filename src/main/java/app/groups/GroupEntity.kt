/*
 * Room table row for a group; Room assigns groupId on insert.
 */
package app.groups

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "groups")
data class GroupEntity(
    @PrimaryKey(autoGenerate = true) val groupId: Long,
    val groupAddress: String,
)
