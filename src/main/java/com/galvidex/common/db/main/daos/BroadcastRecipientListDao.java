package com.galvidex.common.db.main.daos;

import app.broadcast.BroadcastRecipientListEntity;

import java.util.Collections;
import java.util.List;

/**
 * Inserts broadcast recipient lists, each with an id, a server id and a name.
 */
public final class BroadcastRecipientListDao implements ReceiptDao {
    private final androidx.room.w_2 __db;

    private final androidx.room.k_2<BroadcastRecipientListEntity> __insertionAdapterOfBroadcastRecipientListEntity;

    public BroadcastRecipientListDao(final androidx.room.w_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfBroadcastRecipientListEntity = new androidx.room.k_2<BroadcastRecipientListEntity>(__db) {
            @Override
            protected String e() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new list with id 0 does not
                // overwrite a stored row. OR REPLACE still overwrites a stored row on a matching
                // nonzero _id.
                return "INSERT OR REPLACE INTO `broadcast_recipient_list` (`_id`,`server_id`,`name`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void i(i2.l_2 statement,
                    BroadcastRecipientListEntity entity) {
                statement.y0(1, entity.getId());
                statement.o0(2, entity.getServerId());
                statement.o0(3, entity.getName());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
