/*
 * Reads conversation item rows from the textfree database into ConversationItemEntity objects.
 * Both public queries run inside coreDbHandler.withSyncDatabase and hand their cursor to
 * readConversationItems, which maps each row with readConversationItem.
 */
package com.galvidex.textfree.call.conversation.data.repository

import android.database.Cursor
import com.galvidex.textfree.call.db.textfree.TextfreeDatabase
import com.galvidex.textfree.call.util.coredb.CoreDbHandler
import ko.ConversationItemEntity
import toothpick.InjectConstructor

@InjectConstructor
class ConversationItemsWithContactAddressesDaoGateway(
    private val coreDbHandler: CoreDbHandler,
    private val textfreeDatabase: TextfreeDatabase
) : ConversationItemsDataSource {

    /**
     * Reads columns by position 0 to 17, so the query's column order must match this argument
     * order. Null strings at 1, 2, 7 and 14 become empty. Column 15 is true only when it equals 1,
     * and column 17 is read as a short and then narrowed to a byte.
     */
    private fun readConversationItem(cursor: Cursor): ConversationItemEntity {
        return ConversationItemEntity(
            cursor.getLong(0),
            cursor.getString(1) ?: "",
            cursor.getString(2) ?: "",
            cursor.getInt(3),
            cursor.getString(4),
            cursor.getLong(5),
            cursor.getLong(6),
            cursor.getString(7) ?: "",
            cursor.getLong(8),
            cursor.getString(9),
            cursor.getInt(10),
            cursor.getLong(11),
            cursor.getInt(12),
            cursor.getInt(13),
            cursor.getString(14) ?: "",
            cursor.getInt(15) == 1,
            cursor.getInt(16),
            cursor.getShort(17).toByte()
        )
    }

    /**
     * A null cursor yields an empty list. The use block closes the cursor after the loop, even if
     * a row read throws.
     */
    private fun readConversationItems(cursor: Cursor?): List<ConversationItemEntity> {
        return mutableListOf<ConversationItemEntity>().apply {
            cursor?.use {
                while (cursor.moveToNext()) {
                    add(readConversationItem(cursor))
                }
            }
        }
    }

    override fun getItemsByType(): List<ConversationItemEntity> {
        return coreDbHandler.withSyncDatabase(textfreeDatabase) {
            // The fixed value 3 is the only argument passed to queryItemsByType.
            readConversationItems(queryItemsByType(3))
        }
    }

    override fun getUnlinkedItems(): List<ConversationItemEntity> {
        return coreDbHandler.withSyncDatabase(textfreeDatabase) {
            readConversationItems(queryUnlinkedItems())
        }
    }
}
