/*
 * Runs each ErrorReportDao call as a Callable through CoroutinesRoom.execute, which resumes the
 * given Continuation with the result. The two writes, insert and deleteBefore, use an insertion
 * adapter and a shared delete statement built once in the constructor. Each write runs inside an
 * explicit transaction that commits only when setTransactionSuccessful is reached. The three reads
 * take a pooled query and a cancellation signal, and getLatest and getAll turn rows into entities
 * through readAll. Every path closes its cursor and releases its statement in finally blocks.
 */
package app.errors.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import error.report.ErrorReportEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of ErrorReportDao over the error_reports table of the logging database.
 */
public final class ErrorReportDao_Impl implements ErrorReportDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused by every insert; its bind must fill placeholders in the same order as
   * the column list of its query.
   */
  private final EntityInsertionAdapter<ErrorReportEntity> __insertionAdapterOfErrorReportEntity;

  /**
   * Pooled statement shared across deleteBefore calls; each call releases what it acquires so
   * later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public ErrorReportDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfErrorReportEntity = new EntityInsertionAdapter<ErrorReportEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a row that breaks a uniqueness constraint, such as a repeated key,
        // replace the stored row instead of failing the insert.
        return "INSERT OR REPLACE INTO `error_reports` (`id`,`timestamp`,`utc_date`,`error_name`,`error_code`,`error_message`,`operation`,`parameters`,`body`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ErrorReportEntity entity) {
        // Placeholders are 1-based and follow the column list: id is 1, timestamp 2, and so on up
        // to version at 10. A null id or error code is bound as SQL NULL, so an entity whose
        // errorCode is null stores NULL in column 5, and one with 404 stores 404.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getTimestamp());
        bindNullableString(statement, 3, entity.getUtcDate());
        bindNullableString(statement, 4, entity.getErrorName());
        if (entity.getErrorCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getErrorCode());
        }
        bindNullableString(statement, 6, entity.getErrorMessage());
        bindNullableString(statement, 7, entity.getOperation());
        bindNullableString(statement, 8, entity.getParameters());
        bindNullableString(statement, 9, entity.getBody());
        bindNullableString(statement, 10, entity.getVersion());
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM error_reports WHERE timestamp <= ?";
      }
    };
  }

  /**
   * Shared by the seven nullable text columns: null becomes SQL NULL, and any other value is bound
   * as text.
   */
  private static void bindNullableString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * No type converters are needed, since every column binds as a long or a string.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final ErrorReportEntity errorReport,
      final Continuation<? super Long> $completion) {
    // true runs the call as a transaction call in Room; the explicit transaction wraps the single
    // insert, so a throw before setTransactionSuccessful rolls it back in endTransaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the new row's id, the value the suspend insert resumes with.
          final Long _result = __insertionAdapterOfErrorReportEntity.insertAndReturnId(errorReport);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBefore(final long timestamp, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The bind happens before the try, and the outer finally returns the statement to the pool
        // even if the delete or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        // The bound is inclusive: with 1000, rows at 999 and 1000 are deleted and a row at 1001
        // stays.
        _stmt.bindLong(1, timestamp);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteBefore.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getLatest(final Continuation<? super ErrorReportEntity> $completion) {
    // Newest first, limited to one row; rows sharing the top timestamp come back in no defined
    // order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM error_reports ORDER BY timestamp DESC LIMIT 1", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read needs no transaction; the signal lets a cancelled coroutine stop the
    // running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ErrorReportEntity>() {
      @Override
      public ErrorReportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ErrorReportEntity> _list = readAll(_cursor);
          // readAll gives at most one entity here; an empty table gives an empty list and so null.
          return _list.isEmpty() ? null : _list.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCount(final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM error_reports", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) returns one row even on an empty table, so the 0 fallback covers only a
          // cursor with no rows.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<ErrorReportEntity>> $completion) {
    // Ascending by timestamp, so the oldest report comes first; an empty table gives an empty
    // list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM error_reports ORDER BY timestamp", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ErrorReportEntity>>() {
      @Override
      @NonNull
      public List<ErrorReportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Looks up each column's index by name once, throwing if the query lacks a column, then walks
   * the cursor from before its first row with moveToNext. Each nullable column is checked with
   * isNull first, because getInt alone would give 0 for a NULL id or error code. The list is
   * presized to the cursor's row count.
   */
  private static List<ErrorReportEntity> readAll(final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
    final int _cursorIndexOfUtcDate = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_date");
    final int _cursorIndexOfErrorName = CursorUtil.getColumnIndexOrThrow(_cursor, "error_name");
    final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
    final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
    final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
    final int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
    final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
    final List<ErrorReportEntity> _result = new ArrayList<ErrorReportEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new ErrorReportEntity(
          _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId),
          _cursor.getLong(_cursorIndexOfTimestamp),
          _cursor.isNull(_cursorIndexOfUtcDate) ? null : _cursor.getString(_cursorIndexOfUtcDate),
          _cursor.isNull(_cursorIndexOfErrorName) ? null : _cursor.getString(_cursorIndexOfErrorName),
          _cursor.isNull(_cursorIndexOfErrorCode) ? null : _cursor.getInt(_cursorIndexOfErrorCode),
          _cursor.isNull(_cursorIndexOfErrorMessage) ? null : _cursor.getString(_cursorIndexOfErrorMessage),
          _cursor.isNull(_cursorIndexOfOperation) ? null : _cursor.getString(_cursorIndexOfOperation),
          _cursor.isNull(_cursorIndexOfParameters) ? null : _cursor.getString(_cursorIndexOfParameters),
          _cursor.isNull(_cursorIndexOfBody) ? null : _cursor.getString(_cursorIndexOfBody),
          _cursor.isNull(_cursorIndexOfVersion) ? null : _cursor.getString(_cursorIndexOfVersion)));
    }
    return _result;
  }
}
