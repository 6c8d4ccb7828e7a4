/*
 * Stores one metadata row per account in account_communications_metadata: an unread count, four
 * nullable text values, two integer counters and two flags held as 0 or 1. Callers can upsert a
 * whole row, change only the unread count, read one row, read all rows, observe one row as a Flow,
 * and delete by one id, by a list of ids or all rows. Writes go through CoroutinesRoom.execute and
 * each wraps its statement in an explicit transaction. One-shot reads go through the same call
 * without a transaction. getByAccountId, getAll and observeByAccountId each map cursor columns to
 * the entity with their own copy of the same code. Because of that, adding or renaming a column
 * means changing the insert SQL, bind, the update SQL if it is affected, and all three readers.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.broadcast.AccountCommunicationsMetadataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class AccountCommunicationsMetadataDaoImpl implements AccountCommunicationsMetadataDao {
    /**
     * Database shared by every statement, query and transaction below; it is set once in the
     * constructor.
     */
    private final RoomDatabase database;

    /**
     * INSERT OR REPLACE writes all ten columns, so an upsert replaces the whole stored row.
     * Counters and flags not set on the passed entity are overwritten, not merged with the old
     * values.
     */
    private final EntityInsertionAdapter<AccountCommunicationsMetadataEntity> insertionAdapter;

    /**
     * Changes only unread_count for one account and leaves the other columns as they are; it is
     * shared across calls through acquire and release.
     */
    private final SharedSQLiteStatement updateUnreadCountStatement;

    /**
     * Reusable DELETE for a single account id, acquired and released by deleteByAccountId.
     */
    private final SharedSQLiteStatement deleteByAccountIdStatement;

    /**
     * Reusable DELETE with no WHERE clause, so running it empties the table.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public AccountCommunicationsMetadataDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AccountCommunicationsMetadataEntity>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order sets the bind indexes below: accountId 1, unread_count 2, the
                // text columns 3, 4, 5 and 8, the counters 6 and 7, and the two flags 9 and 10.
                return "INSERT OR REPLACE INTO `account_communications_metadata` (`accountId`,`unread_count`,`communications_since`,`startup_mode_since`,`latest_communications_before`,`latest_communications_downloaded_count`,`latest_communications_attempt`,`latest_communications_error_details`,`all_conversations_loaded`,`is_first_get_communications`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement,
                    AccountCommunicationsMetadataEntity entity) {
                // accountId and the int columns are bound directly, while the four String getters
                // are checked first so a null value becomes SQL NULL through bindNull.
                statement.bindString(1, entity.getAccountId());
                statement.bindLong(2, entity.getUnreadCount());
                if (entity.getCommunicationsSince() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCommunicationsSince());
                }
                if (entity.getStartupModeSince() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getStartupModeSince());
                }
                if (entity.getLatestCommunicationsBefore() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLatestCommunicationsBefore());
                }
                statement.bindLong(6, entity.getLatestCommunicationsDownloadedCount());
                statement.bindLong(7, entity.getLatestCommunicationsAttempt());
                if (entity.getLatestCommunicationsErrorDetails() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLatestCommunicationsErrorDetails());
                }
                final int _tmp;
                // Booleans are stored as 1 for true and 0 for false. The readers turn them back
                // with != 0, so any nonzero stored value reads as true.
                _tmp = entity.getAllConversationsLoaded() ? 1 : 0;
                statement.bindLong(9, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.isFirstGetCommunications() ? 1 : 0;
                statement.bindLong(10, _tmp_1);
            }
        };
        this.updateUnreadCountStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                // The newlines and spaces in this text are plain whitespace to SQLite. The first
                // placeholder takes unread_count and the second takes accountId, which matches the
                // bind order in updateUnreadCount.
                final String _query = "\n"
                        + "            UPDATE account_communications_metadata \n"
                        + "            SET unread_count = ?\n"
                        + "            WHERE accountId=? \n"
                        + "        ";
                return _query;
            }
        };
        this.deleteByAccountIdStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM account_communications_metadata WHERE accountId=?";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM account_communications_metadata";
                return _query;
            }
        };
    }

    /**
     * Empty because every column maps to a String, int or boolean without a type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object upsert(final AccountCommunicationsMetadataEntity metadata,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() throws Exception {
                        // Without setTransactionSuccessful, endTransaction rolls back, so an
                        // exception from insert leaves the stored row unchanged.
                        database.beginTransaction();
                        try {
                            insertionAdapter.insert(metadata);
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
            Continuation<? super AccountCommunicationsMetadataEntity> continuation) {
        // The query is acquired with one argument slot and bound before the Callable runs; it is
        // released in the finally block after the cursor closes.
        final RoomSQLiteQuery query =
                RoomSQLiteQuery.acquire("SELECT * FROM account_communications_metadata WHERE accountId=?", 1);
        query.bindString(1, accountId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<AccountCommunicationsMetadataEntity>() {
                    @Override
                    @Nullable
                    public AccountCommunicationsMetadataEntity call() throws Exception {
                        // false asks for no cursor copy, and the null argument passes no
                        // cancellation signal to the query itself.
                        final Cursor cursor = DBUtil.query(database, query, false, null);
                        try {
                            // All ten column indexes are resolved once before any row is read; a
                            // missing column throws here instead of in the middle of mapping.
                            final int cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
                            final int cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
                            final int cursorIndexOfCommunicationsSince = CursorUtil.getColumnIndexOrThrow(cursor, "communications_since");
                            final int cursorIndexOfStartupModeSince = CursorUtil.getColumnIndexOrThrow(cursor, "startup_mode_since");
                            final int cursorIndexOfLatestCommunicationsBefore = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_before");
                            final int cursorIndexOfLatestCommunicationsDownloadedCount = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_downloaded_count");
                            final int cursorIndexOfLatestCommunicationsAttempt = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_attempt");
                            final int cursorIndexOfLatestCommunicationsErrorDetails = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_error_details");
                            final int cursorIndexOfAllConversationsLoaded = CursorUtil.getColumnIndexOrThrow(cursor, "all_conversations_loaded");
                            final int cursorIndexOfIsFirstGetCommunications = CursorUtil.getColumnIndexOrThrow(cursor, "is_first_get_communications");
                            final AccountCommunicationsMetadataEntity _result;
                            // Only the first row is mapped; if no row has this accountId, the
                            // result is null.
                            if (cursor.moveToFirst()) {
                                final String _tmpAccountId;
                                _tmpAccountId = cursor.getString(cursorIndexOfAccountId);
                                final int _tmpUnreadCount;
                                _tmpUnreadCount = cursor.getInt(cursorIndexOfUnreadCount);
                                final String _tmpCommunicationsSince;
                                // Each nullable text column is checked with isNull, so SQL NULL is
                                // carried through as a Java null. The int columns are read without
                                // such a check.
                                if (cursor.isNull(cursorIndexOfCommunicationsSince)) {
                                    _tmpCommunicationsSince = null;
                                } else {
                                    _tmpCommunicationsSince = cursor.getString(cursorIndexOfCommunicationsSince);
                                }
                                final String _tmpStartupModeSince;
                                if (cursor.isNull(cursorIndexOfStartupModeSince)) {
                                    _tmpStartupModeSince = null;
                                } else {
                                    _tmpStartupModeSince = cursor.getString(cursorIndexOfStartupModeSince);
                                }
                                final String _tmpLatestCommunicationsBefore;
                                if (cursor.isNull(cursorIndexOfLatestCommunicationsBefore)) {
                                    _tmpLatestCommunicationsBefore = null;
                                } else {
                                    _tmpLatestCommunicationsBefore = cursor.getString(cursorIndexOfLatestCommunicationsBefore);
                                }
                                final int _tmpLatestCommunicationsDownloadedCount;
                                _tmpLatestCommunicationsDownloadedCount = cursor.getInt(cursorIndexOfLatestCommunicationsDownloadedCount);
                                final int _tmpLatestCommunicationsAttempt;
                                _tmpLatestCommunicationsAttempt = cursor.getInt(cursorIndexOfLatestCommunicationsAttempt);
                                final String _tmpLatestCommunicationsErrorDetails;
                                if (cursor.isNull(cursorIndexOfLatestCommunicationsErrorDetails)) {
                                    _tmpLatestCommunicationsErrorDetails = null;
                                } else {
                                    _tmpLatestCommunicationsErrorDetails = cursor.getString(cursorIndexOfLatestCommunicationsErrorDetails);
                                }
                                final boolean _tmpAllConversationsLoaded;
                                // For example, a stored 1 gives true and a stored 0 gives false.
                                final int _tmp;
                                _tmp = cursor.getInt(cursorIndexOfAllConversationsLoaded);
                                _tmpAllConversationsLoaded = _tmp != 0;
                                final boolean _tmpIsFirstGetCommunications;
                                final int _tmp_1;
                                _tmp_1 = cursor.getInt(cursorIndexOfIsFirstGetCommunications);
                                _tmpIsFirstGetCommunications = _tmp_1 != 0;
                                // The constructor arguments follow the column order of the insert
                                // SQL.
                                _result = new AccountCommunicationsMetadataEntity(_tmpAccountId,_tmpUnreadCount,_tmpCommunicationsSince,_tmpStartupModeSince,_tmpLatestCommunicationsBefore,_tmpLatestCommunicationsDownloadedCount,_tmpLatestCommunicationsAttempt,_tmpLatestCommunicationsErrorDetails,_tmpAllConversationsLoaded,_tmpIsFirstGetCommunications);
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            // The cursor is closed and the query released even if mapping throws,
                            // so the pooled query can be reused.
                            cursor.close();
                            query.release();
                        }
                    }
                }, continuation);
    }

    @Override
    public Object getAll(
            Continuation<? super List<AccountCommunicationsMetadataEntity>> continuation) {
        // Zero argument slots, since the SQL has no placeholders.
        final RoomSQLiteQuery query =
                RoomSQLiteQuery.acquire("SELECT * FROM account_communications_metadata", 0);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<AccountCommunicationsMetadataEntity>>() {
                    @Override
                    @NonNull
                    public List<AccountCommunicationsMetadataEntity> call() throws Exception {
                        final Cursor cursor = DBUtil.query(database, query, false, null);
                        try {
                            final int cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
                            final int cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
                            final int cursorIndexOfCommunicationsSince = CursorUtil.getColumnIndexOrThrow(cursor, "communications_since");
                            final int cursorIndexOfStartupModeSince = CursorUtil.getColumnIndexOrThrow(cursor, "startup_mode_since");
                            final int cursorIndexOfLatestCommunicationsBefore = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_before");
                            final int cursorIndexOfLatestCommunicationsDownloadedCount = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_downloaded_count");
                            final int cursorIndexOfLatestCommunicationsAttempt = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_attempt");
                            final int cursorIndexOfLatestCommunicationsErrorDetails = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_error_details");
                            final int cursorIndexOfAllConversationsLoaded = CursorUtil.getColumnIndexOrThrow(cursor, "all_conversations_loaded");
                            final int cursorIndexOfIsFirstGetCommunications = CursorUtil.getColumnIndexOrThrow(cursor, "is_first_get_communications");
                            // The list is sized from the row count so it never has to grow.
                            // Starting before the first row, moveToNext visits every row once, and
                            // an empty table gives an empty list rather than null.
                            final List<AccountCommunicationsMetadataEntity> _result = new ArrayList<AccountCommunicationsMetadataEntity>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                final AccountCommunicationsMetadataEntity _item;
                                final String _tmpAccountId;
                                _tmpAccountId = cursor.getString(cursorIndexOfAccountId);
                                final int _tmpUnreadCount;
                                _tmpUnreadCount = cursor.getInt(cursorIndexOfUnreadCount);
                                final String _tmpCommunicationsSince;
                                if (cursor.isNull(cursorIndexOfCommunicationsSince)) {
                                    _tmpCommunicationsSince = null;
                                } else {
                                    _tmpCommunicationsSince = cursor.getString(cursorIndexOfCommunicationsSince);
                                }
                                final String _tmpStartupModeSince;
                                if (cursor.isNull(cursorIndexOfStartupModeSince)) {
                                    _tmpStartupModeSince = null;
                                } else {
                                    _tmpStartupModeSince = cursor.getString(cursorIndexOfStartupModeSince);
                                }
                                final String _tmpLatestCommunicationsBefore;
                                if (cursor.isNull(cursorIndexOfLatestCommunicationsBefore)) {
                                    _tmpLatestCommunicationsBefore = null;
                                } else {
                                    _tmpLatestCommunicationsBefore = cursor.getString(cursorIndexOfLatestCommunicationsBefore);
                                }
                                final int _tmpLatestCommunicationsDownloadedCount;
                                _tmpLatestCommunicationsDownloadedCount = cursor.getInt(cursorIndexOfLatestCommunicationsDownloadedCount);
                                final int _tmpLatestCommunicationsAttempt;
                                _tmpLatestCommunicationsAttempt = cursor.getInt(cursorIndexOfLatestCommunicationsAttempt);
                                final String _tmpLatestCommunicationsErrorDetails;
                                if (cursor.isNull(cursorIndexOfLatestCommunicationsErrorDetails)) {
                                    _tmpLatestCommunicationsErrorDetails = null;
                                } else {
                                    _tmpLatestCommunicationsErrorDetails = cursor.getString(cursorIndexOfLatestCommunicationsErrorDetails);
                                }
                                final boolean _tmpAllConversationsLoaded;
                                final int _tmp;
                                _tmp = cursor.getInt(cursorIndexOfAllConversationsLoaded);
                                _tmpAllConversationsLoaded = _tmp != 0;
                                final boolean _tmpIsFirstGetCommunications;
                                final int _tmp_1;
                                _tmp_1 = cursor.getInt(cursorIndexOfIsFirstGetCommunications);
                                _tmpIsFirstGetCommunications = _tmp_1 != 0;
                                // The per-row mapping matches getByAccountId exactly, so both must
                                // change together.
                                _item = new AccountCommunicationsMetadataEntity(_tmpAccountId,_tmpUnreadCount,_tmpCommunicationsSince,_tmpStartupModeSince,_tmpLatestCommunicationsBefore,_tmpLatestCommunicationsDownloadedCount,_tmpLatestCommunicationsAttempt,_tmpLatestCommunicationsErrorDetails,_tmpAllConversationsLoaded,_tmpIsFirstGetCommunications);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            // Released here because the query is used only once per getAll call.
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
                        // The single placeholder is bound before the transaction opens. The outer
                        // finally releases the shared statement and the inner finally commits or
                        // rolls back the delete.
                        final SupportSQLiteStatement stmt = deleteByAccountIdStatement.acquire();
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
                            deleteByAccountIdStatement.release(stmt);
                        }
                    }
                }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() throws Exception {
                        // No argument is bound because the statement has no placeholder. Every row
                        // is removed in one transaction, and an empty table simply deletes
                        // nothing.
                        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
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
                            deleteAllStatement.release(stmt);
                        }
                    }
                }, continuation);
    }

    /* Deletes the rows whose accountId is in the given list. */
    @Override
    public Object deleteByAccountIds(
            @NonNull final List<String> keyArray, @NonNull Continuation<? super Unit> continuation
    ) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() throws Exception {
                        // The SQL is rebuilt on each call because the placeholder count equals the
                        // list size. For example, three ids give "IN (?,?,?)". An empty list
                        // gives "IN ()", which matches no row, so nothing is deleted.
                        final StringBuilder _queryBuilder = StringUtil.newStringBuilder();
                        _queryBuilder.append("DELETE FROM account_communications_metadata WHERE accountId IN (");
                        StringUtil.appendPlaceholders(_queryBuilder, keyArray.size());
                        final String tempQuery = _queryBuilder.append(")").toString();
                        // Unlike the shared statements, this one is compiled on each call because
                        // its SQL changes with the list size. The loop binds ids in list order
                        // from index 1, so for ["a", "b"] "a" fills the first placeholder and "b"
                        // the second.
                        final SupportSQLiteStatement statement = database.compileStatement(tempQuery);
                        int i = 1;
                        for (String item : keyArray) {
                            statement.bindString(i, item);
                            i++;
                        }
                        // Only the execution runs inside the transaction; compiling and binding
                        // have already happened.
                        database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, continuation);
    }

    @Override
    public Flow<AccountCommunicationsMetadataEntity> observeByAccountId(String accountId) {

        // The query is acquired and bound once for the whole life of the Flow, so every re-run
        // reads the same accountId.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM account_communications_metadata WHERE accountId=?", 1);
        query.bindString(1, accountId);

        // false means no transaction. Room watches the single table named in the array, and each
        // change to it runs the Callable again and emits the current row, or null when the account
        // has no row. Writes to any row of that table trigger a re-run, not just writes to this
        // account's row.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{
                        "account_communications_metadata"
                },
                new Callable<AccountCommunicationsMetadataEntity>() {
                    @Override
                    @Nullable
                    public AccountCommunicationsMetadataEntity call() throws Exception {
                        final Cursor cursor = DBUtil.query(database, query, false, null);
                        try {
                            final int cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
                            final int cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
                            final int cursorIndexOfCommunicationsSince = CursorUtil.getColumnIndexOrThrow(cursor, "communications_since");
                            final int cursorIndexOfStartupModeSince = CursorUtil.getColumnIndexOrThrow(cursor, "startup_mode_since");
                            final int cursorIndexOfLatestCommunicationsBefore = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_before");
                            final int cursorIndexOfLatestCommunicationsDownloadedCount = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_downloaded_count");
                            final int cursorIndexOfLatestCommunicationsAttempt = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_attempt");
                            final int cursorIndexOfLatestCommunicationsErrorDetails = CursorUtil.getColumnIndexOrThrow(cursor, "latest_communications_error_details");
                            final int cursorIndexOfAllConversationsLoaded = CursorUtil.getColumnIndexOrThrow(cursor, "all_conversations_loaded");
                            final int cursorIndexOfIsFirstGetCommunications = CursorUtil.getColumnIndexOrThrow(cursor, "is_first_get_communications");
                            final AccountCommunicationsMetadataEntity _result;
                            // Same mapping as getByAccountId; only the first row is used.
                            if (cursor.moveToFirst()) {
                                final String _tmpAccountId;
                                _tmpAccountId = cursor.getString(cursorIndexOfAccountId);
                                final int _tmpUnreadCount;
                                _tmpUnreadCount = cursor.getInt(cursorIndexOfUnreadCount);
                                final String _tmpCommunicationsSince;
                                if (cursor.isNull(cursorIndexOfCommunicationsSince)) {
                                    _tmpCommunicationsSince = null;
                                } else {
                                    _tmpCommunicationsSince = cursor.getString(cursorIndexOfCommunicationsSince);
                                }
                                final String _tmpStartupModeSince;
                                if (cursor.isNull(cursorIndexOfStartupModeSince)) {
                                    _tmpStartupModeSince = null;
                                } else {
                                    _tmpStartupModeSince = cursor.getString(cursorIndexOfStartupModeSince);
                                }
                                final String _tmpLatestCommunicationsBefore;
                                if (cursor.isNull(cursorIndexOfLatestCommunicationsBefore)) {
                                    _tmpLatestCommunicationsBefore = null;
                                } else {
                                    _tmpLatestCommunicationsBefore = cursor.getString(cursorIndexOfLatestCommunicationsBefore);
                                }
                                final int _tmpLatestCommunicationsDownloadedCount;
                                _tmpLatestCommunicationsDownloadedCount = cursor.getInt(cursorIndexOfLatestCommunicationsDownloadedCount);
                                final int _tmpLatestCommunicationsAttempt;
                                _tmpLatestCommunicationsAttempt = cursor.getInt(cursorIndexOfLatestCommunicationsAttempt);
                                final String _tmpLatestCommunicationsErrorDetails;
                                if (cursor.isNull(cursorIndexOfLatestCommunicationsErrorDetails)) {
                                    _tmpLatestCommunicationsErrorDetails = null;
                                } else {
                                    _tmpLatestCommunicationsErrorDetails = cursor.getString(cursorIndexOfLatestCommunicationsErrorDetails);
                                }
                                final boolean _tmpAllConversationsLoaded;
                                final int _tmp;
                                _tmp = cursor.getInt(cursorIndexOfAllConversationsLoaded);
                                _tmpAllConversationsLoaded = _tmp != 0;
                                final boolean _tmpIsFirstGetCommunications;
                                final int _tmp_1;
                                _tmp_1 = cursor.getInt(cursorIndexOfIsFirstGetCommunications);
                                _tmpIsFirstGetCommunications = _tmp_1 != 0;
                                _result = new AccountCommunicationsMetadataEntity(_tmpAccountId,_tmpUnreadCount,_tmpCommunicationsSince,_tmpStartupModeSince,_tmpLatestCommunicationsBefore,_tmpLatestCommunicationsDownloadedCount,_tmpLatestCommunicationsAttempt,_tmpLatestCommunicationsErrorDetails,_tmpAllConversationsLoaded,_tmpIsFirstGetCommunications);
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            // Only the cursor is closed here. The query must stay alive because
                            // the Callable runs again on every table change.
                            cursor.close();
                        }
                    }

                    @Override
                    protected void finalize() {
                        // The query is released only when the Callable is finalized, which happens
                        // after nothing, including the Flow, still refers to it.
                        query.release();
                    }
                });
    }

    @Override
    public Object updateUnreadCount(final String accountId, final int unreadCount,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() throws Exception {
                        // Index 1 takes the new unread count and index 2 the accountId, matching
                        // the placeholder order in the UPDATE SQL.
                        final SupportSQLiteStatement stmt = updateUnreadCountStatement.acquire();
                        int _argIndex = 1;
                        stmt.bindLong(_argIndex, unreadCount);
                        _argIndex = 2;
                        stmt.bindString(_argIndex, accountId);
                        try {
                            // If no row has this accountId, the UPDATE changes nothing and no row
                            // is created; only upsert creates rows.
                            database.beginTransaction();
                            try {
                                stmt.executeUpdateDelete();
                                database.setTransactionSuccessful();
                                return Unit.INSTANCE;
                            } finally {
                                database.endTransaction();
                            }
                        } finally {
                            // Releasing in the outer finally returns the shared statement even
                            // when the update or the transaction throws.
                            updateUnreadCountStatement.release(stmt);
                        }
                    }
                }, continuation);
    }
}
