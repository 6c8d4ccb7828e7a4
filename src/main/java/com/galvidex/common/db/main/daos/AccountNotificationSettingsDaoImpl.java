/*
 * Reads and writes per-account notification settings rows in the account_notification_settings
 * table through the RoomDatabase given at construction. The constructor builds one insertion
 * adapter and two reusable delete statements. The blocking methods take a pooled statement or
 * query, run it (writes inside a database transaction) and give it back in finally blocks, so the
 * resource is returned even when execution throws. Reads map at most one row to an entity, turning
 * stored 0/1 integers back into booleans. The list-based delete runs as a suspending call through
 * CoroutinesRoom and builds its IN clause at call time.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.broadcast.AccountNotificationSettingsEntity;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class AccountNotificationSettingsDaoImpl implements AccountSessionDao {
  private final RoomDatabase __db;

  /**
   * Built once per instance. Its INSERT OR REPLACE query means an insert that conflicts with an
   * existing row on a unique key replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<AccountNotificationSettingsEntity> __insertionAdapterOfAccountNotificationSettingsEntity;

  /**
   * Shared statements are compiled lazily and reused across calls, so each use must pair acquire
   * with release.
   */
  private final SharedSQLiteStatement __deleteAllAdapter;

  private final SharedSQLiteStatement __deleteByAccountAdapter;


  public AccountNotificationSettingsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountNotificationSettingsEntity = new EntityInsertionAdapter<AccountNotificationSettingsEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `account_notification_settings` (`accountId`,`notifications_enabled`,`notifications_message_preview_enabled`,`email_notifications_enabled`,`content_preferences_enabled`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, AccountNotificationSettingsEntity entity) {
        // Binding positions 1 to 5 follow the column order in createQuery; reordering one without
        // the other would store values in the wrong columns.
        statement.bindString(1, entity.getAccountId());
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as an integer: true binds 1 and false
        // binds 0.
        _tmp = entity.getNotificationsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getNotificationsMessagePreviewEnabled() ? 1 : 0;
        statement.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.getEmailNotificationsEnabled() ? 1 : 0;
        statement.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getContentPreferencesEnabled() ? 1 : 0;
        statement.bindLong(5, _tmp_3);
      }
    };
    this.__deleteAllAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM account_notification_settings";
        return _query;
      }
    };
    this.__deleteByAccountAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM account_notification_settings WHERE accountId = ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed because every column is a string or a boolean mapped by hand.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void clear() {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAllAdapter.acquire();
    try {
      // The delete commits only if setTransactionSuccessful is reached; if executeUpdateDelete
      // throws, endTransaction rolls it back.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returns the shared statement to the adapter so the next call can reuse it.
      __deleteAllAdapter.release(_stmt);
    }
  }

  @Override
  public void insert(final AccountNotificationSettingsEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs inside the transaction opened above, so a failed bind or insert leaves the table
      // unchanged.
      __insertionAdapterOfAccountNotificationSettingsEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AccountNotificationSettingsEntity getByAccountId(final String accountId) {
    final String _sql = "SELECT * FROM account_notification_settings WHERE accountId = ?";
    // Takes a pooled query with one argument slot for the account id; it goes back to the pool in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    // Passing false means the cursor is not copied into memory first, and null means there is no
    // cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name and throws if a column is absent, so a schema mismatch fails loudly
      // instead of reading the wrong column.
      final int _cursorIndexOfAccountId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfNotificationsEnabled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "notifications_enabled");
      final int _cursorIndexOfNotificationsMessagePreviewEnabled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "notifications_message_preview_enabled");
      final int _cursorIndexOfEmailNotificationsEnabled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email_notifications_enabled");
      final int _cursorIndexOfContentPreferencesEnabled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content_preferences_enabled");
      final AccountNotificationSettingsEntity _result;
      // Only the first row is read. With no matching row the method returns null, so callers must
      // handle a missing account.
      if (_cursor.moveToFirst()) {
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final boolean _tmpNotificationsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
        // Any nonzero value reads as true; a stored 1 gives true and 0 gives false, mirroring the
        // 1/0 written by the insertion adapter.
        _tmpNotificationsEnabled = _tmp != 0;
        final boolean _tmpNotificationsMessagePreviewEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificationsMessagePreviewEnabled);
        _tmpNotificationsMessagePreviewEnabled = _tmp_1 != 0;
        final boolean _tmpEmailNotificationsEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEmailNotificationsEnabled);
        _tmpEmailNotificationsEnabled = _tmp_2 != 0;
        final boolean _tmpContentPreferencesEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfContentPreferencesEnabled);
        _tmpContentPreferencesEnabled = _tmp_3 != 0;
        _result = new AccountNotificationSettingsEntity(_tmpAccountId,_tmpNotificationsEnabled,_tmpNotificationsMessagePreviewEnabled,_tmpEmailNotificationsEnabled,_tmpContentPreferencesEnabled);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the found and not-found paths, closing the cursor and returning the query to
      // its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByAccountId(final String accountId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByAccountAdapter.acquire();
    int _argIndex = 1;
    // The single placeholder in the shared DELETE is rebound on every call, so a previous call's
    // account id is overwritten.
    _stmt.bindString(_argIndex, accountId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __deleteByAccountAdapter.release(_stmt);
    }
  }

  // Deletes the rows whose account is in the given list.
  @Override
  public Object deleteByAccountIds(final List<String> accountIds,
      final Continuation<? super Unit> $completion) {
    // The true flag asks CoroutinesRoom to run the callable in a transaction. The caller suspends
    // and receives the result through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM account_notification_settings WHERE accountId IN (");
        final int _inputSize = accountIds.size();
        // One placeholder per id: for three ids the SQL becomes DELETE ... WHERE accountId IN
        // (?,?,?). With an empty list no placeholders are appended.
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call rather than shared, because the placeholder count changes
        // with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : accountIds) {
          // Ids bind to positions 1 to n in list order, matching the placeholders appended above.
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // Unit is the Kotlin result handed back through the continuation once the delete has
          // committed.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
