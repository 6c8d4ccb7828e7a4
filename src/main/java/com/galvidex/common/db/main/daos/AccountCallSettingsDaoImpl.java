/*
 * Keeps one row of call settings per account in the account_call_settings table. Callers can
 * upsert that row, read it by account id or delete it by account id. Each public method wraps its
 * database work in a Callable and passes it to CoroutinesRoom.execute together with the caller's
 * Continuation, so the work runs off the calling thread and the result resumes the coroutine. The
 * insertion adapter and the delete statement are built once in the constructor and reused on every
 * call, and all of them share the RoomDatabase held in the first field.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.broadcast.AccountCallSettingsEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AccountCallSettingsDaoImpl implements AccountCallSettingsDao {
    /**
     * Database that every query, statement and transaction in this class runs against; it is set
     * once by the constructor.
     */
    private final RoomDatabase database;

    /**
     * Writes a whole entity with INSERT OR REPLACE, so a new row that conflicts on a unique key
     * replaces the stored row instead of making the upsert fail.
     */
    private final EntityInsertionAdapter<AccountCallSettingsEntity> insertionAdapter;

    /**
     * Compiled DELETE that is reused across calls; each use must acquire it, bind it and then
     * release it so the next call can take it again.
     */
    private final SharedSQLiteStatement deleteStatement;

    public AccountCallSettingsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AccountCallSettingsEntity>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order here fixes the bind indexes in bind below: 1 is accountId, 2 is
                // internal_state and 3 is server_state.
                return "INSERT OR REPLACE INTO `account_call_settings` (`accountId`,`internal_state`,`server_state`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AccountCallSettingsEntity entity) {
                // accountId is bound with no null check, unlike the nullable text columns in the
                // other DAOs; the two state values are stored as SQLite integers through bindLong.
                statement.bindString(1, entity.getAccountId());
                statement.bindLong(2, entity.getPstnRedirectInternalState());
                statement.bindLong(3, entity.getPstnRedirectServerState());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM account_call_settings WHERE accountId=?";
            }
        };
    }

    /**
     * The list is empty because every column maps directly to a String or an int, so no type
     * converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object upsert(final AccountCallSettingsEntity settings,
            Continuation<? super Unit> continuation) {
        // The true flag runs this block as a write on Room's transaction path, and the block still
        // opens its own transaction around the insert.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() throws Exception {
                        database.beginTransaction();
                        try {
                            insertionAdapter.insert(settings);
                            // setTransactionSuccessful has to run before endTransaction in the
                            // finally block; if insert throws, the flag is never set and
                            // endTransaction rolls the insert back.
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, continuation);
    }

    @Override
    public Object getByAccountId(final String accountId,
            Continuation<? super AccountCallSettingsEntity> continuation) {
        // The query is acquired and bound to its single placeholder before the Callable runs, and
        // it is released in the finally block after the cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM account_call_settings WHERE accountId=?", 1);
        query.bindString(1, accountId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read runs without opening a transaction.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<AccountCallSettingsEntity>() {
                    @Override
                    @Nullable
                    public AccountCallSettingsEntity call() throws Exception {
                        final Cursor cursor = DBUtil.query(database, query, false, null);
                        try {
                            // Column indexes are looked up by name once per query;
                            // getColumnIndexOrThrow throws if the result lacks one of these
                            // columns.
                            final int cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
                            final int cursorIndexOfInternalState = CursorUtil.getColumnIndexOrThrow(cursor, "internal_state");
                            final int cursorIndexOfServerState = CursorUtil.getColumnIndexOrThrow(cursor, "server_state");
                            final AccountCallSettingsEntity _result;
                            // Only the first row is read. When no row matches the account id, the
                            // coroutine resumes with null, so callers must handle an account that
                            // has no stored settings.
                            if (cursor.moveToFirst()) {
                                final String _tmpAccountId;
                                _tmpAccountId = cursor.getString(cursorIndexOfAccountId);
                                final int _tmpInternalState;
                                _tmpInternalState = cursor.getInt(cursorIndexOfInternalState);
                                final int _tmpServerState;
                                _tmpServerState = cursor.getInt(cursorIndexOfServerState);
                                _result = new AccountCallSettingsEntity(_tmpAccountId,_tmpInternalState,_tmpServerState);
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            // The cursor is closed before the query is released, so both are
                            // returned even when mapping a row throws.
                            cursor.close();
                            query.release();
                        }
                    }
                }, continuation);
    }

    @Override
    public Object deleteByAccountId(final String accountId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() throws Exception {
                        // The statement is acquired and bound before the transaction starts. The
                        // outer finally releases it even if the delete fails, and the inner
                        // finally ends the transaction, rolling it back unless
                        // setTransactionSuccessful was reached. An account id with no row deletes
                        // nothing and still resumes with Unit.
                        final SupportSQLiteStatement stmt = deleteStatement.acquire();
                        int _argIndex = 1;
                        stmt.bindString(_argIndex, accountId);
                        try {
                            database.beginTransaction();
                            try {
                                stmt.executeUpdateDelete();
                                database.setTransactionSuccessful();
                                return Unit.INSTANCE;
                            } finally {
                                database.endTransaction();
                            }
                        } finally {
                            deleteStatement.release(stmt);
                        }
                    }
                }, continuation);
    }
}
