package com.galvidex.common.db.main.daos;

import app.broadcast.BroadcastRecipientListContactCrossRef;

import java.util.Collections;
import java.util.List;

/**
 * Stores the links between a broadcast recipient list and its contacts, one row per list and
 * contact pair.
 */
public final class BroadcastRecipientListContactsDao implements ReactionDao {
    private final androidx.room.w_2 __db;

    private final androidx.room.k_2<BroadcastRecipientListContactCrossRef> __insertionAdapterOfBroadcastRecipientListContactCrossRef;

    public BroadcastRecipientListContactsDao(final androidx.room.w_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfBroadcastRecipientListContactCrossRef = new androidx.room.k_2<BroadcastRecipientListContactCrossRef>(__db) {
            @Override
            protected String e() {
                // OR REPLACE turns a conflicting insert into a replacement rather than an error.
                // Both ids are bound as given, with no nullif, so an id of 0 is stored as 0.
                return "INSERT OR REPLACE INTO `broadcast_recipient_list_contacts` (`recipient_list_id`,`contact_id`) VALUES (?,?)";
            }

            @Override
            protected void i(i2.l_2 statement,
                                               BroadcastRecipientListContactCrossRef entity) {
                statement.y0(1, entity.getRecipientsListId());
                statement.y0(2, entity.getContactId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
