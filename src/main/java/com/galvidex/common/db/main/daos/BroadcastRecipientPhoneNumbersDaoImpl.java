/*
 * Builds an INSERT OR REPLACE adapter that writes one link row pairing a recipient list id with a
 * phone number in broadcast_recipient_list_phone_numbers. The database and the adapter are kept in
 * fields set by the constructor.
 */
package com.galvidex.common.db.main.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.broadcast.BroadcastRecipientListPhoneNumberCrossRef;

import java.util.Collections;
import java.util.List;

public final class BroadcastRecipientPhoneNumbersDaoImpl implements ReadMarkerDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<BroadcastRecipientListPhoneNumberCrossRef> insertionAdapter;

    public BroadcastRecipientPhoneNumbersDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BroadcastRecipientListPhoneNumberCrossRef>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // Index 1 takes the recipient list id as an integer and index 2 the phone number
                // as text; a row that conflicts on a unique key is replaced instead of failing.
                return "INSERT OR REPLACE INTO `broadcast_recipient_list_phone_numbers` (`recipient_list_id`,`phone_number`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement,
                    BroadcastRecipientListPhoneNumberCrossRef entity) {
                statement.bindLong(1, entity.getRecipientListId());
                statement.bindString(2, entity.getPhoneNumber());
            }
        };
    }

    /**
     * Empty because both columns map directly to a long and a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
