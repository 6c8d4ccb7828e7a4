/*
 * Prepares Room write statements for the broadcast_message table. One is an insert-or-replace
 * adapter that maps a BroadcastMessageEntity onto ten columns. The other is a shared delete-by-id
 * statement. Both are built once in the constructor against the same RoomDatabase. The insert path
 * turns the entity's status into an integer through the StateConverter field before binding it.
 */
package com.galvidex.common.db.main.daos;

import app.broadcast.BroadcastMessageEntity;
import app.message.convert.StateConverter;

import java.util.Collections;
import java.util.List;

public final class BroadcastMessageDao implements DraftDao {
    /**
     * Used by the insert adapter's bind to turn the entity status into the integer stored in the
     * status column.
     */
    private final StateConverter converters = new StateConverter();

    private final androidx.room.RoomDatabase __db;

    private final androidx.room.EntityInsertionAdapter<BroadcastMessageEntity> __insertionAdapterOfBroadcastMessageEntity;

    private final androidx.room.SharedSQLiteStatement __deletionAdapterOfBroadcastMessageEntity;

    public BroadcastMessageDao(final androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBroadcastMessageEntity = new androidx.room.EntityInsertionAdapter<BroadcastMessageEntity>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) sends NULL for an id of 0, so an entity with id 0 is not written
                // with the literal id 0. A nonzero id replaces the row that already has that id.
                return "INSERT OR REPLACE INTO `broadcast_message` (`_id`,`thread_id`,`recipient_list_id`,`server_id`,`text`,`status`,`date_created`,`media_url`,`attribution_sender_name`,`attribution_sender_number`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement,
                                               BroadcastMessageEntity entity) {
                // Indexes 1 to 10 follow the column order in createQuery. Reordering either side
                // shifts values into the wrong columns.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getThreadId());
                statement.bindLong(3, entity.getRecipientListId());
                // serverId and text go through bindString with no null branch, unlike media_url
                // and the two attribution columns, so these getters are expected to return
                // non-null values.
                statement.bindString(4, entity.getServerId());
                statement.bindString(5, entity.getText());
                statement.bindLong(6, converters.toInt(entity.getStatus()));
                statement.bindLong(7, entity.getDateCreated());
                if (entity.getMediaUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getMediaUrl());
                }
                if (entity.getAttributionSenderName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getAttributionSenderName());
                }
                if (entity.getAttributionSenderNumber() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getAttributionSenderNumber());
                }
            }
        };
        this.__deletionAdapterOfBroadcastMessageEntity = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The caller binds the id to the single placeholder before running the statement.
                // The statement object is shared and reused across calls.
                return "DELETE FROM broadcast_message WHERE _id = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}
