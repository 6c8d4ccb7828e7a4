/*
 * Prepares a Room insert-or-replace adapter for the broadcast_recipient_list_contacts join table.
 * Each row pairs a recipient list id with a contact id. The constructor builds the adapter once
 * against the given database and holds nothing else.
 */
package com.galvidex.common.db.main.daos;

import app.broadcast.BroadcastRecipientListContactCrossRef;

import java.util.Collections;
import java.util.List;

public final class BroadcastRecipientListContactsDao implements ReactionDao {
    private final androidx.room.RoomDatabase __db;

    private final androidx.room.EntityInsertionAdapter<BroadcastRecipientListContactCrossRef> __insertionAdapterOfBroadcastRecipientListContactCrossRef;

    public BroadcastRecipientListContactsDao(final androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBroadcastRecipientListContactCrossRef = new androidx.room.EntityInsertionAdapter<BroadcastRecipientListContactCrossRef>(__db) {
            @Override
            protected String createQuery() {
                // If the pair collides with a unique or primary key, OR REPLACE replaces the
                // existing row instead of making the insert fail.
                return "INSERT OR REPLACE INTO `broadcast_recipient_list_contacts` (`recipient_list_id`,`contact_id`) VALUES (?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
                                               BroadcastRecipientListContactCrossRef entity) {
                // Placeholder 1 takes the list id and placeholder 2 the contact id, matching the
                // column order in the query above.
                statement.bindLong(1, entity.getRecipientsListId());
                statement.bindLong(2, entity.getContactId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
