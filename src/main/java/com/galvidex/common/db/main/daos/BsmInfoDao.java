/*
 * Stores, looks up, expires and deletes rows of the bsm_info table through Room, implementing
 * ExpiringInfoDao for BSMInfoEntity. Writes run through CoroutinesRoom.execute with an explicit
 * transaction. Reads map a cursor column by column back into a new entity. observeActive turns one
 * query into a Flow that reruns whenever bsm_info or common_account_fields change. The insert and
 * update adapters bind the same thirteen columns in the same order. The three cursor mappers read
 * those columns back by name, so adding a column means changing all five places.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.message.convert.PriorityStatusConverter;
import app.broadcast.BSMInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class BsmInfoDao implements ExpiringInfoDao {
    /**
     * Shared by both adapters and all three cursor mappers: priority is written with priorityToInt
     * and read with priorityFromInt, so the two must stay inverse for a row to round-trip
     * unchanged.
     */
    private final PriorityStatusConverter converters = new PriorityStatusConverter();
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<BSMInfoEntity> updateAdapter;
    private final EntityInsertionAdapter<BSMInfoEntity> insertAdapter;
    /**
     * Each statement is prepared once and reused across calls; every user acquires it, binds,
     * executes and releases it in a finally block, so a statement is never left held after a call.
     */
    private final SharedSQLiteStatement deleteByBackendIdStatement;
    private final SharedSQLiteStatement deleteByBackendAndAccountStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteExpiredStatement;

    /**
     * Only builds the adapters and statements; no SQL runs until a DAO method is called.
     */
    public BsmInfoDao(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<BSMInfoEntity>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // On a clash with an existing key the old row is deleted and replaced rather than
                // failing. nullif(?, 0) binds NULL instead of an id of 0, so for an integer
                // primary key SQLite picks a fresh id: an entity with id 0 gets a new row, while
                // one with id 7 overwrites row 7.
                return "INSERT OR REPLACE INTO `bsm_info` (`_id`,`account_id`,`backend_id`,`message`,`cta_text`,`cta_url`,`priority`,`display_duration`,`time_stamp`,`expire_time_stamp`,`report_on_app_boy`,`is_dismissible`,`braze_metadata`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BSMInfoEntity entity) {
                // Bind indexes follow the column list in createQuery, 1 for _id through 13 for the
                // metadata column.
                statement.bindLong(1, entity.getId());
                // account_id is the only column bound with a null check; a NULL account_id is what
                // observeActive treats as visible for every account.
                if (entity.getAccountId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAccountId());
                }
                statement.bindString(3, entity.getBackEndId());
                statement.bindString(4, entity.getMessage());
                statement.bindString(5, entity.getCtaText());
                statement.bindString(6, entity.getCtaUrl());
                statement.bindLong(7, BsmInfoDao.this.converters.priorityToInt(entity.getPriority()));
                statement.bindLong(8, entity.getDisplayDuration());
                statement.bindLong(9, entity.getTimeStamp());
                statement.bindLong(10, entity.getTimestampExpiration());
                // Booleans are stored as 1 or 0, and the mappers read any non-zero value back as
                // true.
                statement.bindLong(11, entity.getReportOnBraze() ? 1L : 0L);
                statement.bindLong(12, entity.isDismissible() ? 1L : 0L);
                statement.bindString(13, entity.getBrazeMetadata());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BSMInfoEntity>(database) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected String createQuery() {
                // All thirteen columns are rewritten on the row matched by _id. OR REPLACE means a
                // new value that clashes with a unique constraint on another row deletes that
                // other row instead of failing the update.
                return "UPDATE OR REPLACE `bsm_info` SET `_id` = ?,`account_id` = ?,`backend_id` = ?,`message` = ?,`cta_text` = ?,`cta_url` = ?,`priority` = ?,`display_duration` = ?,`time_stamp` = ?,`expire_time_stamp` = ?,`report_on_app_boy` = ?,`is_dismissible` = ?,`braze_metadata` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BSMInfoEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getAccountId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAccountId());
                }
                statement.bindString(3, entity.getBackEndId());
                statement.bindString(4, entity.getMessage());
                statement.bindString(5, entity.getCtaText());
                statement.bindString(6, entity.getCtaUrl());
                statement.bindLong(7, BsmInfoDao.this.converters.priorityToInt(entity.getPriority()));
                statement.bindLong(8, entity.getDisplayDuration());
                statement.bindLong(9, entity.getTimeStamp());
                statement.bindLong(10, entity.getTimestampExpiration());
                statement.bindLong(11, entity.getReportOnBraze() ? 1L : 0L);
                statement.bindLong(12, entity.isDismissible() ? 1L : 0L);
                statement.bindString(13, entity.getBrazeMetadata());
                // The WHERE parameter gets the same id as parameter 1, so the update can never
                // move a row to a different key.
                statement.bindLong(14, entity.getId());
            }
        };
        this.deleteByBackendIdStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE from bsm_info where backend_id = ?";
            }
        };
        this.deleteByBackendAndAccountStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // account_id = ? never matches a NULL account_id, so rows stored without an
                // account cannot be removed by this statement.
                return "DELETE from bsm_info where backend_id = ? AND account_id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM bsm_info";
            }
        };
        this.deleteExpiredStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Only rows with a positive display_duration can expire. A row with
                // display_duration 0 is never removed here and always passes observeActive's time
                // filter. The comparison is strict: with a timestamp of 1000, a row expiring at
                // 999 is deleted, while one expiring at 1000 survives this delete even though
                // observeActive, which needs expire_time_stamp > 1000, already hides it.
                return "DELETE FROM bsm_info WHERE expire_time_stamp < ? AND display_duration > 0";
            }
        };
    }

    /**
     * Reports no converter classes; priority conversion is done by the instance held in the
     * converters field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Object deleteAll(Continuation<? super Integer> continuation) {
        // The true flag tells Room to run the callable as a write inside a transaction; the
        // callable still begins and ends its own transaction around the statement.
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = BsmInfoDao.this.deleteAllStatement.acquire();
                try {
                    BsmInfoDao.this.database.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of rows removed, for example 0
                        // when the table is already empty.
                        Integer valueOf = Integer.valueOf(statement.executeUpdateDelete());
                        // Must come before endTransaction; without it, endTransaction rolls the
                        // delete back.
                        BsmInfoDao.this.database.setTransactionSuccessful();
                        return valueOf;
                    } finally {
                        BsmInfoDao.this.database.endTransaction();
                    }
                } finally {
                    // Sits in the outer finally so the shared statement goes back for reuse even
                    // when beginning or running the transaction throws.
                    BsmInfoDao.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Object getByBackendAndAccount(final String backendId, final String accountId, Continuation<? super BSMInfoEntity> continuation) {
        // The query is acquired and bound on the calling thread before execute. It is released in
        // the callable's finally block, so every call works with its own bound query.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_info WHERE backend_id = ? AND account_id = ?", 2);
        statement.bindString(1, backendId);
        statement.bindString(2, accountId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false runs the read outside a transaction; the cancellation signal lets the database
        // stop the query when the calling coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<BSMInfoEntity>() {
            @Override
            public BSMInfoEntity call() throws Exception {
                BSMInfoEntity infoEntity = null;
                String string = null;
                Cursor query = DBUtil.query(BsmInfoDao.this.database, statement, false, null);
                try {
                    int j = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int j2 = CursorUtil.getColumnIndexOrThrow(query, "account_id");
                    int j3 = CursorUtil.getColumnIndexOrThrow(query, "backend_id");
                    int j4 = CursorUtil.getColumnIndexOrThrow(query, "message");
                    int j5 = CursorUtil.getColumnIndexOrThrow(query, "cta_text");
                    int j6 = CursorUtil.getColumnIndexOrThrow(query, "cta_url");
                    int j7 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                    int j8 = CursorUtil.getColumnIndexOrThrow(query, "display_duration");
                    int j9 = CursorUtil.getColumnIndexOrThrow(query, "time_stamp");
                    int j10 = CursorUtil.getColumnIndexOrThrow(query, "expire_time_stamp");
                    int j11 = CursorUtil.getColumnIndexOrThrow(query, "report_on_app_boy");
                    int j12 = CursorUtil.getColumnIndexOrThrow(query, "is_dismissible");
                    int j13 = CursorUtil.getColumnIndexOrThrow(query, "braze_metadata");
                    // Only the first row is mapped. With no ORDER BY, which row comes first is
                    // unspecified if several rows share the backend and account ids. No matching
                    // row leaves the result null.
                    if (query.moveToFirst()) {
                        int i = query.getInt(j);
                        if (!query.isNull(j2)) {
                            // string stays null when the column is NULL, matching how the adapters
                            // bind a missing account id.
                            string = query.getString(j2);
                        }
                        // Constructor arguments follow the column order used by the adapters;
                        // integer columns are read as 0 or 1 and turned back into booleans.
                        infoEntity = new BSMInfoEntity(i, string, query.getString(j3), query.getString(j4), query.getString(j5), query.getString(j6), BsmInfoDao.this.converters.priorityFromInt(query.getInt(j7)), query.getInt(j8), query.getLong(j9), query.getLong(j10), query.getInt(j11) != 0, query.getInt(j12) != 0, query.getString(j13));
                    }
                    return infoEntity;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Object deleteByBackendAndAccount(final String backendId, final String accountId, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = BsmInfoDao.this.deleteByBackendAndAccountStatement.acquire();
                statement.bindString(1, backendId);
                statement.bindString(2, accountId);
                try {
                    BsmInfoDao.this.database.beginTransaction();
                    try {
                        Integer valueOf = Integer.valueOf(statement.executeUpdateDelete());
                        BsmInfoDao.this.database.setTransactionSuccessful();
                        return valueOf;
                    } finally {
                        BsmInfoDao.this.database.endTransaction();
                    }
                } finally {
                    BsmInfoDao.this.deleteByBackendAndAccountStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Object deleteByBackendId(final String backendId, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = BsmInfoDao.this.deleteByBackendIdStatement.acquire();
                statement.bindString(1, backendId);
                try {
                    BsmInfoDao.this.database.beginTransaction();
                    try {
                        Integer valueOf = Integer.valueOf(statement.executeUpdateDelete());
                        BsmInfoDao.this.database.setTransactionSuccessful();
                        return valueOf;
                    } finally {
                        BsmInfoDao.this.database.endTransaction();
                    }
                } finally {
                    BsmInfoDao.this.deleteByBackendIdStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Object deleteExpiredInfos(final long timestamp, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = BsmInfoDao.this.deleteExpiredStatement.acquire();
                statement.bindLong(1, timestamp);
                try {
                    BsmInfoDao.this.database.beginTransaction();
                    try {
                        Integer valueOf = Integer.valueOf(statement.executeUpdateDelete());
                        BsmInfoDao.this.database.setTransactionSuccessful();
                        return valueOf;
                    } finally {
                        BsmInfoDao.this.database.endTransaction();
                    }
                } finally {
                    BsmInfoDao.this.deleteExpiredStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Flow<List<BSMInfoEntity>> observeActive(final long timestamp) {
        // A row passes when it belongs to the selected account or has no account. If no account is
        // selected, the subquery yields NULL and only account-less rows pass; if several accounts
        // are selected, the scalar subquery uses the first row it returns. The timestamp is bound
        // once, so every later emission compares against that same value. A row whose expiry
        // passes stays in the flow until a new flow is created with a later timestamp.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_info WHERE\n        (account_id = (SELECT accountId FROM common_account_fields WHERE isSelected = 1) OR account_id IS NULL) AND\n        (expire_time_stamp > ? OR display_duration = 0)", 1);
        statement.bindLong(1, timestamp);
        // Listing both tables makes the flow re-run the query after any write to either one, for
        // example when the selected account changes.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"bsm_info", "common_account_fields"}, new Callable<List<BSMInfoEntity>>() {
            @Override
            public List<BSMInfoEntity> call() throws Exception {
                Cursor query = DBUtil.query(BsmInfoDao.this.database, statement, false, null);
                try {
                    int j = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int j2 = CursorUtil.getColumnIndexOrThrow(query, "account_id");
                    int j3 = CursorUtil.getColumnIndexOrThrow(query, "backend_id");
                    int j4 = CursorUtil.getColumnIndexOrThrow(query, "message");
                    int j5 = CursorUtil.getColumnIndexOrThrow(query, "cta_text");
                    int j6 = CursorUtil.getColumnIndexOrThrow(query, "cta_url");
                    int j7 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                    int j8 = CursorUtil.getColumnIndexOrThrow(query, "display_duration");
                    int j9 = CursorUtil.getColumnIndexOrThrow(query, "time_stamp");
                    int j10 = CursorUtil.getColumnIndexOrThrow(query, "expire_time_stamp");
                    int j11 = CursorUtil.getColumnIndexOrThrow(query, "report_on_app_boy");
                    int j12 = CursorUtil.getColumnIndexOrThrow(query, "is_dismissible");
                    int j13 = CursorUtil.getColumnIndexOrThrow(query, "braze_metadata");
                    // The list is sized from the cursor's row count, and rows are added in cursor
                    // order; no rows gives an empty list, not null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // Same column mapping as the single-row readers, with the NULL check for
                        // account_id done inline.
                        arrayList.add(new BSMInfoEntity(query.getInt(j), query.isNull(j2) ? null : query.getString(j2), query.getString(j3), query.getString(j4), query.getString(j5), query.getString(j6), BsmInfoDao.this.converters.priorityFromInt(query.getInt(j7)), query.getInt(j8), query.getLong(j9), query.getLong(j10), query.getInt(j11) != 0, query.getInt(j12) != 0, query.getString(j13)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            // The query is reused on every emission, so it is only released once the callable is collected.
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Object upsert(final BSMInfoEntity entity, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                BsmInfoDao.this.database.beginTransaction();
                try {
                    // The update adapter runs first. When nothing matches the id, the entity is
                    // inserted instead.
                    int j = BsmInfoDao.this.updateAdapter.handle(entity);
                    // An entity whose id matches no row, such as id 0 when no row 0 exists, falls
                    // through to the insert path.
                    if (j == 0) {
                        BsmInfoDao.this.insertAdapter.insert(entity);
                        // The result counts one affected row rather than returning the new id; a
                        // caller needing the id has to read the row back.
                        j = 1;
                    }
                    BsmInfoDao.this.database.setTransactionSuccessful();
                    return Integer.valueOf(j);
                } finally {
                    BsmInfoDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Object insertAll(final List<BSMInfoEntity> entities, Continuation<? super List<Long>> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                BsmInfoDao.this.database.beginTransaction();
                try {
                    List<Long> arrayList = BsmInfoDao.this.insertAdapter.insertAndReturnIdsList(entities);
                    BsmInfoDao.this.database.setTransactionSuccessful();
                    return arrayList;
                } finally {
                    BsmInfoDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.galvidex.common.db.main.daos.ExpiringInfoDao
    public Object getByBackendId(final String backendId, Continuation<? super BSMInfoEntity> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_info WHERE backend_id = ?", 1);
        statement.bindString(1, backendId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<BSMInfoEntity>() {
            @Override
            public BSMInfoEntity call() throws Exception {
                BSMInfoEntity infoEntity = null;
                String string = null;
                Cursor query = DBUtil.query(BsmInfoDao.this.database, statement, false, null);
                try {
                    int j = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int j2 = CursorUtil.getColumnIndexOrThrow(query, "account_id");
                    int j3 = CursorUtil.getColumnIndexOrThrow(query, "backend_id");
                    int j4 = CursorUtil.getColumnIndexOrThrow(query, "message");
                    int j5 = CursorUtil.getColumnIndexOrThrow(query, "cta_text");
                    int j6 = CursorUtil.getColumnIndexOrThrow(query, "cta_url");
                    int j7 = CursorUtil.getColumnIndexOrThrow(query, "priority");
                    int j8 = CursorUtil.getColumnIndexOrThrow(query, "display_duration");
                    int j9 = CursorUtil.getColumnIndexOrThrow(query, "time_stamp");
                    int j10 = CursorUtil.getColumnIndexOrThrow(query, "expire_time_stamp");
                    int j11 = CursorUtil.getColumnIndexOrThrow(query, "report_on_app_boy");
                    int j12 = CursorUtil.getColumnIndexOrThrow(query, "is_dismissible");
                    int j13 = CursorUtil.getColumnIndexOrThrow(query, "braze_metadata");
                    if (query.moveToFirst()) {
                        int i = query.getInt(j);
                        if (!query.isNull(j2)) {
                            string = query.getString(j2);
                        }
                        infoEntity = new BSMInfoEntity(i, string, query.getString(j3), query.getString(j4), query.getString(j5), query.getString(j6), BsmInfoDao.this.converters.priorityFromInt(query.getInt(j7)), query.getInt(j8), query.getLong(j9), query.getLong(j10), query.getInt(j11) != 0, query.getInt(j12) != 0, query.getString(j13));
                    }
                    return infoEntity;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}
