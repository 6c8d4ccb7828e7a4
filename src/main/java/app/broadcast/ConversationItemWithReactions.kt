/*
 * Room loads one conversation item plus every item whose refersTo equals its conversationItemId,
 * as reactions.
 */
package app.broadcast

import androidx.room.Embedded
import androidx.room.Relation

data class ConversationItemWithReactions(
    @Embedded val conversationItem: ConversationItemEntity,
    @Relation(
        parentColumn = "conversationItemId",
        entityColumn = "refersTo"
    )
    val reactions: List<ConversationItemEntity>
)
