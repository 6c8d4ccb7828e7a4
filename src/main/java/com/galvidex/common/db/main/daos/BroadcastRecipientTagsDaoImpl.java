/*
 * Builds an INSERT OR REPLACE adapter that writes one link row pairing a recipient list id with a
 * tag id in broadcasts_recipient_list_tags. The database and the adapter are kept in fields set by
 * the constructor.
 */
package com.galvidex.common.db.main.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.broadcast.BroadcastRecipientTag;

import java.util.Collections;
import java.util.List;

public final class BroadcastRecipientTagsDaoImpl implements ArchiveDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<BroadcastRecipientTag> insertionAdapter;

    public BroadcastRecipientTagsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BroadcastRecipientTag>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // Both ids are bound as integers, list id first and tag id second; a conflicting
                // row is replaced.
                return "INSERT OR REPLACE INTO `broadcasts_recipient_list_tags` (`recipient_list_id`,`tag_id`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BroadcastRecipientTag entity) {
                statement.bindLong(1, entity.getRecipientListId());
                statement.bindLong(2, entity.getTagId());
            }
        };
    }

    /**
     * Empty because both columns are plain integers that need no converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
