/*
 * Holds a RoomDatabase and a StateConverter instance and reports no required converters. It
 * defines no queries of its own.
 */
package com.galvidex.common.db.main.daos;

import app.message.convert.StateConverter;

import java.util.Collections;
import java.util.List;

public final class ConverterOnlyDao implements GroupLinkDao {
    private final androidx.room.RoomDatabase __db;

    private final StateConverter __stateConverter = new StateConverter();

    public ConverterOnlyDao(final androidx.room.RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
