/*
 * Prepares a Room insert-or-replace adapter for broadcast_recipient_list rows, which hold an id, a
 * server id and a name. The adapter is built once in the constructor against the given database.
 */
package com.galvidex.common.db.main.daos;

import app.broadcast.BroadcastRecipientListEntity;

import java.util.Collections;
import java.util.List;

public final class BroadcastRecipientListDao implements ReceiptDao {
    private final androidx.room.RoomDatabase __db;

    private final androidx.room.EntityInsertionAdapter<BroadcastRecipientListEntity> __insertionAdapterOfBroadcastRecipientListEntity;

    public BroadcastRecipientListDao(final androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBroadcastRecipientListEntity = new androidx.room.EntityInsertionAdapter<BroadcastRecipientListEntity>(__db) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, so a new list is not stored with the literal
                // id 0. A nonzero id replaces the row with that id.
                return "INSERT OR REPLACE INTO `broadcast_recipient_list` (`_id`,`server_id`,`name`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
                    BroadcastRecipientListEntity entity) {
                statement.bindLong(1, entity.getId());
                // serverId and name have no null branch, so both must be non-null when bound.
                statement.bindString(2, entity.getServerId());
                statement.bindString(3, entity.getName());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
