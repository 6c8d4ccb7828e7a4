/*
 * Maps conversation threads between ConversationThreadEntity objects and the new_thread table,
 * through suspending DAO calls and one Flow. Reads build a pooled RoomSQLiteQuery through __query.
 * One of the __read helpers then runs it through CoroutinesRoom, turns the first row or all rows
 * into a result and releases the statement. Writes other than insert pass their SQL and an
 * argument array to __update or __updateUnit, which share __executeUpdate to bind the values, run
 * the statement inside a transaction and count the changed rows. __bindNullable binds the
 * arguments of every query and of __executeUpdate, and __entityFromCursor is the single row
 * mapping for every entity read.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.broadcast.ConversationThreadEntity;
import app.broadcast.ConversationThreadType;
import app.broadcast.DraftMessageType;
import app.message.convert.DateConverter;
import app.message.convert.StringValueConverter;
import app.message.convert.ThreadTypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO over the new_thread table. Every value is bound as a parameter; list arguments get one
 * placeholder per element.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NewThreadDaoImpl implements ThreadDao {
  // The database that every query, statement and transaction in this class runs against; writes
  // commit through its beginTransaction, setTransactionSuccessful and endTransaction calls.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insert; it compiles the INSERT text from
  // createQuery and fills it through bind for each entity.
  private final EntityInsertionAdapter<ConversationThreadEntity> __insertionAdapterOfConversationThreadEntity;

  // Converts between ConversationThreadType and the integer kept in thread_type, both when
  // inserting and when reading rows back.
  private final ThreadTypeConverter __threadTypeConverter = new ThreadTypeConverter();

  // Converts between Date and the long kept in last_read_time; a NULL column reaches fromLong as
  // null.
  private final DateConverter __dateConverter = new DateConverter();

  // Converts DraftMessageType to and from the text kept in draft_message_type; insert, updateDraft
  // and row reading all go through it.
  private final StringValueConverter __stringValueConverter = new StringValueConverter();

  // Takes the Room database that holds new_thread; the insertion adapter is created here so that
  // it captures that database.
  public NewThreadDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationThreadEntity = new EntityInsertionAdapter<ConversationThreadEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid.
        return "INSERT OR ABORT INTO `new_thread` (`_id`,`account_id`,`address`,`group_id`,`latest_conversation_item_id`,`draft_message`,`draft_media_url`,`draft_message_type`,`unread_count`,`server_has_unread`,`thread_type`,`last_read_time`,`has_fully_cached_oldest_conversation_items`,`has_fully_cached_newest_conversation_items`,`recipient_list_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Indexes follow the column order in createQuery, and index 1 is _id, which nullif turns to
      // NULL when it is 0. Some columns are bound directly, and the nullable fields go through
      // __bindNullable, so a null field becomes SQL NULL.
      @Override
      protected void bind(SupportSQLiteStatement statement, ConversationThreadEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getAccountId());
        __bindNullable(statement, 3, entity.getAddress());
        __bindNullable(statement, 4, entity.getGroupId());
        __bindNullable(statement, 5, entity.getLatestConversationItemId());
        __bindNullable(statement, 6, entity.getDraftMessage());
        __bindNullable(statement, 7, entity.getDraftMediaUrl());
        // When the converter yields null, the column is stored as NULL.
        __bindNullable(statement, 8, __stringValueConverter.toStringValue(entity.getDraftMessageType()));
        __bindNullable(statement, 9, entity.getUnreadCount());
        // Booleans are stored as 1 or 0, which __entityFromCursor reads back by testing for a
        // nonzero value.
        statement.bindLong(10, entity.getServerHasUnread() ? 1 : 0);
        // thread_type is always bound through bindLong, so it is never written as NULL.
        statement.bindLong(11, __threadTypeConverter.toInt(entity.getThreadType()));
        __bindNullable(statement, 12, __dateConverter.toLong(entity.getLastReadTime()));
        statement.bindLong(13, entity.getHasFullyCachedOldestConversationItems() ? 1 : 0);
        statement.bindLong(14, entity.getHasFullyCachedNewestConversationItems() ? 1 : 0);
        __bindNullable(statement, 15, entity.getRecipientListId());
      }
    };
  }

  @Override
  public Object existsById(final long threadId, final Continuation<? super Boolean> $completion) {
    // EXISTS yields a single row holding 1 or 0, so __readBoolean returns true exactly when a row
    // with this id is present.
    final RoomSQLiteQuery _statement = __query("SELECT EXISTS(SELECT 1 FROM new_thread WHERE _id = ?)", threadId);
    return __readBoolean(_statement, $completion);
  }

  // A thread is pinned once its oldest history is fully cached locally.
  @Override
  public Object isPinned(final long threadId, final Continuation<? super Boolean> $completion) {
    // A missing thread and a NULL column both read as false through __readBoolean.
    final RoomSQLiteQuery _statement = __query("SELECT has_fully_cached_oldest_conversation_items FROM new_thread WHERE _id = ?", threadId);
    return __readBoolean(_statement, $completion);
  }

  @Override
  public Object deleteById(final long threadId, final Continuation<? super Integer> $completion) {
    // Returns how many rows were deleted, so 0 means that no thread had this id.
    return __update("DELETE FROM new_thread WHERE _id = ?", new Object[] {threadId}, $completion);
  }

  @Override
  public Object updateThreadType(final int previousThreadType, final int newThreadType,
      final Continuation<? super Integer> $completion) {
    // Retypes every thread of previousThreadType at once. The array lists newThreadType first
    // because the SET placeholder comes before the WHERE one. A call for 2 to 5 runs as SET
    // thread_type = 5 WHERE thread_type = 2 and returns the number of rows changed.
    return __update("UPDATE new_thread SET thread_type = ? WHERE thread_type = ?", new Object[] {newThreadType, previousThreadType}, $completion);
  }

  @Override
  public Object clearByAccountIds(final List<String> accountIds,
      final Continuation<? super Unit> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM new_thread WHERE account_id IN (");
    // With two account ids the statement becomes DELETE FROM new_thread WHERE account_id IN (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, accountIds.size());
    _stringBuilder.append(")");
    // toArray keeps the list order, which is the order in which __executeUpdate binds the
    // placeholders.
    return __updateUnit(_stringBuilder.toString(), accountIds.toArray(), $completion);
  }

  @Override
  public Object markRead(final long threadId, final Continuation<? super Unit> $completion) {
    // Only unread_count is zeroed; server_has_unread keeps its value and is changed separately
    // through updateHasUnread.
    return __updateUnit("UPDATE new_thread SET unread_count = 0 WHERE _id = ?", new Object[] {threadId}, $completion);
  }

  @Override
  public Object insert(final ConversationThreadEntity thread,
      final Continuation<? super Long> $completion) {
    // Passes true as the inTransaction flag of CoroutinesRoom; the transaction is still opened
    // explicitly inside call.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row's id, which for an _id of 0 is the rowid that SQLite assigned. A
          // conflict under OR ABORT throws, so the transaction is never marked successful and
          // nothing is kept.
          final Long _result = __insertionAdapterOfConversationThreadEntity.insertAndReturnId(thread);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on success and on exception alike; when setTransactionSuccessful was not reached,
          // the insert is rolled back.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getById(final long threadId,
      final Continuation<? super ConversationThreadEntity> $completion) {
    // Gives null when no thread has this id.
    return __readEntity(__query("SELECT * FROM new_thread WHERE _id = ?", threadId), $completion);
  }

  @Override
  public Object getIdByPhoneNumber(final String phoneNumberE164, final String accountId,
      final Continuation<? super Long> $completion) {
    // Both address and account_id must match, so a thread of another account with the same number
    // is not returned; no match gives null.
    return __readLong(__query("SELECT _id FROM new_thread WHERE address = ? AND account_id = ?", phoneNumberE164, accountId), $completion);
  }

  @Override
  public Object getIdByGroupAndAccount(final long groupId, final String accountId,
      final Continuation<? super Long> $completion) {
    return __readLong(__query("SELECT _id FROM new_thread WHERE group_id = ? AND account_id = ?", groupId, accountId), $completion);
  }

  @Override
  public Object getByGroupAndAccount(final long groupId, final String accountId,
      final Continuation<? super ConversationThreadEntity> $completion) {
    return __readEntity(__query("SELECT * FROM new_thread WHERE group_id = ? AND account_id = ?", groupId, accountId), $completion);
  }

  @Override
  public Object getByPhoneNumber(final String phoneNumberE164, final String accountId,
      final Continuation<? super ConversationThreadEntity> $completion) {
    return __readEntity(__query("SELECT * FROM new_thread WHERE address = ? AND account_id = ?", phoneNumberE164, accountId), $completion);
  }

  @Override
  public Object countAll(final Continuation<? super Integer> $completion) {
    // COUNT(*) always yields one row, so the 0 fallback in __readInt never applies here.
    return __readInt(__query("SELECT COUNT(*) FROM new_thread"), $completion);
  }

  @Override
  public Object countByType(final long threadId, final int threadType,
      final Continuation<? super Integer> $completion) {
    // Only rows with this id can match. A result above 0 therefore means that the thread exists
    // and has threadType, while a missing thread and a thread of another type both give 0.
    return __readInt(__query("SELECT COUNT(*) FROM new_thread WHERE _id = ? AND thread_type = ?", threadId, threadType), $completion);
  }

  @Override
  public Object updateUnreadCount(final long threadId, final int count,
      final Continuation<? super Unit> $completion) {
    // Sets the stored count outright rather than adding to it.
    return __updateUnit("UPDATE new_thread SET unread_count = ? WHERE _id = ?", new Object[] {count, threadId}, $completion);
  }

  @Override
  public Object updateLastReadTime(final long threadId, final long lastReadTime,
      final Continuation<? super Integer> $completion) {
    // Returns the number of rows changed; 0 means that the thread does not exist.
    return __update("UPDATE new_thread SET last_read_time = ? WHERE _id = ?", new Object[] {lastReadTime, threadId}, $completion);
  }

  @Override
  public Object updateHasUnread(final long threadId, final boolean hasUnread,
      final Continuation<? super Unit> $completion) {
    // The boolean is bound as 1 or 0 by __bindNullable.
    return __updateUnit("UPDATE new_thread SET server_has_unread = ? WHERE _id = ?", new Object[] {hasUnread, threadId}, $completion);
  }

  @Override
  public Object updateLastSeenItem(final long threadId, final long conversationItemId,
      final Continuation<? super Integer> $completion) {
    // Overwrites latest_conversation_item_id with no timestamp check, unlike
    // updateLastMessageTime.
    return __update("UPDATE new_thread SET latest_conversation_item_id = ? WHERE _id = ?", new Object[] {conversationItemId, threadId}, $completion);
  }

  // The threads are those holding a conversation item with one of the given server ids.
  @Override
  public Object updateHasUnreadForAll(final List<String> serverExternalCommunicationIds,
      final boolean hasUnread, final Continuation<? super Unit> $completion) {
    // The column name is passed as text and spliced into the SQL by __updateForServerIds.
    return __updateForServerIds("server_has_unread", serverExternalCommunicationIds, hasUnread, $completion);
  }

  @Override
  public Object updateFullyCachedNewest(final long threadId,
      final boolean hasFullyCachedNewestConversationHistory,
      final Continuation<? super Unit> $completion) {
    return __updateUnit("UPDATE new_thread SET has_fully_cached_newest_conversation_items = ? WHERE _id = ?", new Object[] {hasFullyCachedNewestConversationHistory, threadId}, $completion);
  }

  @Override
  public Object updateFullyCachedNewestForAll(final List<String> serverExternalCommunicationIds,
      final boolean hasFullyCachedNewestConversationHistory,
      final Continuation<? super Unit> $completion) {
    return __updateForServerIds("has_fully_cached_newest_conversation_items", serverExternalCommunicationIds, hasFullyCachedNewestConversationHistory, $completion);
  }

  @Override
  public Object updateFullyCachedOldest(final long threadId,
      final boolean hasFullyCachedOldestConversationHistory,
      final Continuation<? super Unit> $completion) {
    return __updateUnit("UPDATE new_thread SET has_fully_cached_oldest_conversation_items = ? WHERE _id = ?", new Object[] {hasFullyCachedOldestConversationHistory, threadId}, $completion);
  }

  @Override
  public Object updateDraft(final long threadId, final String draftMessage,
      final String draftMediaPath, final DraftMessageType draftMessageType,
      final Continuation<? super Integer> $completion) {
    // A null draft field binds as NULL, which clears that column.
    return __update("UPDATE new_thread SET draft_message = ?, draft_media_url = ?, draft_message_type = ? WHERE _id = ?",
        new Object[] {draftMessage, draftMediaPath, __stringValueConverter.toStringValue(draftMessageType), threadId}, $completion);
  }

  // The item becomes the thread's latest only when the current latest item is not newer.
  @Override
  public Object updateLastMessageTime(final long threadId, final long conversationItemId,
      final long timestamp, final Continuation<? super Integer> $completion) {
    // Suppose the current latest item has timestamp 1000: a call with 900 changes nothing and
    // returns 0, while 1000 or more moves the pointer, so a tie goes to the new item. If the
    // current latest id matches no conversation_item row, IFNULL gives it time 0, and any
    // timestamp of 0 or more replaces it.
    return __update("UPDATE new_thread SET latest_conversation_item_id = ? WHERE _id = ? AND (latest_conversation_item_id IS NULL OR IFNULL((SELECT timestamp FROM conversation_item WHERE conversation_item._id = new_thread.latest_conversation_item_id), 0) <= ?)",
        new Object[] {conversationItemId, threadId, timestamp}, $completion);
  }

  @Override
  public Flow<ConversationThreadEntity> observeByPhoneNumber(final String phoneNumberE164,
      final String accountId) {
    // The statement is built once and reused for every emission, so it is not released after each
    // run.
    final RoomSQLiteQuery _statement = __query("SELECT * FROM new_thread WHERE address = ? AND account_id = ?", phoneNumberE164, accountId);
    // Room runs the callable again whenever new_thread changes and emits each result; the only
    // table watched is new_thread.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"new_thread"}, new Callable<ConversationThreadEntity>() {
      @Override
      public ConversationThreadEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Emits null while no thread matches, then the entity once one exists.
          return _cursor.moveToFirst() ? __entityFromCursor(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is garbage collected, since the
        // flow may run it again at any time.
        _statement.release();
      }
    });
  }

  @Override
  public Object getByAccountId(final String accountId,
      final Continuation<? super List<ConversationThreadEntity>> $completion) {
    final RoomSQLiteQuery _statement = __query("SELECT * FROM new_thread WHERE account_id = ?", accountId);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<ConversationThreadEntity>>() {
      @Override
      public List<ConversationThreadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor's row count; when no thread matches, the result is
          // an empty list, not null.
          final List<ConversationThreadEntity> _result = new ArrayList<ConversationThreadEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, as in the other one-shot reads.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object countByAccountId(final String accountId,
      final Continuation<? super Integer> $completion) {
    return __readInt(__query("SELECT COUNT(*) FROM new_thread WHERE account_id = ?", accountId), $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // The argument array is empty, so nothing is bound; every row is removed whatever its account.
    return __updateUnit("DELETE FROM new_thread", new Object[0], $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list: the three converters are created as fields here, so none has to be
    // supplied.
    return Collections.emptyList();
  }

  // Shared by updateHasUnreadForAll and updateFullyCachedNewestForAll. The column goes into the
  // SQL as text, since SQLite cannot bind a column name, and both callers pass a fixed column
  // name.
  private Object __updateForServerIds(final String column, final List<String> serverIds,
      final boolean value, final Continuation<? super Unit> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE new_thread SET ").append(column).append(" = ? WHERE _id IN (SELECT thread_id FROM conversation_item WHERE server_external_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, serverIds.size());
    _stringBuilder.append("))");
    // The value takes index 1 and the server ids follow. Column server_has_unread, ids a and b,
    // and value true give SET server_has_unread = ? with IN (?,?), bound to 1, a and b.
    final Object[] _args = new Object[serverIds.size() + 1];
    _args[0] = value;
    for (int _i = 0; _i < serverIds.size(); _i++) {
      _args[_i + 1] = serverIds.get(_i);
    }
    return __updateUnit(_stringBuilder.toString(), _args, $completion);
  }

  // For writes whose callers need no row count; the count is dropped and Unit is returned.
  private Object __updateUnit(final String _sql, final Object[] _args,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __executeUpdate(_sql, _args);
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Passes the affected row count from __executeUpdate to the callers declared with an Integer
  // result.
  private Object __update(final String _sql, final Object[] _args,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        return __executeUpdate(_sql, _args);
      }
    }, $completion);
  }

  // Binds _args in order to placeholders 1 to n, then runs the statement inside a transaction and
  // returns the changed row count from executeUpdateDelete.
  private int __executeUpdate(final String _sql, final Object[] _args) {
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    for (int _i = 0; _i < _args.length; _i++) {
      __bindNullable(_stmt, _i + 1, _args[_i]);
    }
    // Binding happens before the transaction starts. An exception from the update skips
    // setTransactionSuccessful, so endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is closed after every run. An IOException from closing is swallowed, so it
      // does not replace the returned count or an exception already thrown.
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  private static RoomSQLiteQuery __query(final String _sql, final Object... _args) {
    // acquire takes a statement from Room's pool, sized to the argument count; the caller must
    // release it, which the __read helpers do after one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _args.length);
    for (int _i = 0; _i < _args.length; _i++) {
      __bindNullable(_statement, _i + 1, _args[_i]);
    }
    return _statement;
  }

  // Binds one value by its runtime type: null as NULL, String as text, Boolean as 1 or 0. Any
  // other value is cast to Number and bound as its long value, so an Integer count and a Long id
  // both become integers.
  private static void __bindNullable(final SupportSQLiteProgram _program, final int _index,
      final Object _value) {
    if (_value == null) {
      _program.bindNull(_index);
    } else if (_value instanceof String) {
      _program.bindString(_index, (String) _value);
    } else if (_value instanceof Boolean) {
      _program.bindLong(_index, ((Boolean) _value) ? 1 : 0);
    } else {
      // A value that is not a Number throws ClassCastException at this cast.
      _program.bindLong(_index, ((Number) _value).longValue());
    }
  }

  private Object __readEntity(final RoomSQLiteQuery _statement,
      final Continuation<? super ConversationThreadEntity> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<ConversationThreadEntity>() {
      @Override
      public ConversationThreadEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Reads only the first row and ignores any further matches; no row gives null.
          return _cursor.moveToFirst() ? __entityFromCursor(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // A missing row reads as null, as Room returns for a boxed result.
  private Object __readLong(final RoomSQLiteQuery _statement,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A row whose first column is NULL also gives null.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  private Object __readInt(final RoomSQLiteQuery _statement,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Unlike __readLong, a missing row or a NULL value gives 0, not null.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  private Object __readBoolean(final RoomSQLiteQuery _statement,
      final Continuation<? super Boolean> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only a non-NULL, nonzero first column gives true; a missing row gives false.
          return _cursor.moveToFirst() && !_cursor.isNull(0) && _cursor.getInt(0) != 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  private ConversationThreadEntity __entityFromCursor(final Cursor _cursor) {
    // Column indexes are looked up by name on every call, so the mapping does not depend on the
    // column order of SELECT *; a missing column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
    final int _cursorIndexOfLatestConversationItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_conversation_item_id");
    final int _cursorIndexOfDraftMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_message");
    final int _cursorIndexOfDraftMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_media_url");
    final int _cursorIndexOfDraftMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_message_type");
    final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
    final int _cursorIndexOfServerHasUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "server_has_unread");
    final int _cursorIndexOfThreadType = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_type");
    final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
    final int _cursorIndexOfHasFullyCachedOldest = CursorUtil.getColumnIndexOrThrow(_cursor, "has_fully_cached_oldest_conversation_items");
    final int _cursorIndexOfHasFullyCachedNewest = CursorUtil.getColumnIndexOrThrow(_cursor, "has_fully_cached_newest_conversation_items");
    final int _cursorIndexOfRecipientListId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipient_list_id");
    // A NULL draft type stays null and is never passed to the converter.
    final DraftMessageType _tmpDraftMessageType = _cursor.isNull(_cursorIndexOfDraftMessageType) ? null
        : __stringValueConverter.fromStringValue(_cursor.getString(_cursorIndexOfDraftMessageType));
    // thread_type is read with no NULL check and handed to fromInt as an int.
    final ConversationThreadType _tmpThreadType = __threadTypeConverter.fromInt(_cursor.getInt(_cursorIndexOfThreadType));
    final Date _tmpLastReadTime = __dateConverter.fromLong(_cursor.isNull(_cursorIndexOfLastReadTime) ? null : _cursor.getLong(_cursorIndexOfLastReadTime));
    // Arguments follow the entity's constructor order, which matches the insert column order.
    // account_id is read as it is, and each of the three flag columns becomes true for any nonzero
    // value.
    return new ConversationThreadEntity(
        _cursor.getLong(_cursorIndexOfId),
        _cursor.getString(_cursorIndexOfAccountId),
        _cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress),
        _cursor.isNull(_cursorIndexOfGroupId) ? null : _cursor.getLong(_cursorIndexOfGroupId),
        _cursor.isNull(_cursorIndexOfLatestConversationItemId) ? null : _cursor.getLong(_cursorIndexOfLatestConversationItemId),
        _cursor.isNull(_cursorIndexOfDraftMessage) ? null : _cursor.getString(_cursorIndexOfDraftMessage),
        _cursor.isNull(_cursorIndexOfDraftMediaUrl) ? null : _cursor.getString(_cursorIndexOfDraftMediaUrl),
        _tmpDraftMessageType,
        _cursor.isNull(_cursorIndexOfUnreadCount) ? null : _cursor.getInt(_cursorIndexOfUnreadCount),
        _cursor.getInt(_cursorIndexOfServerHasUnread) != 0,
        _tmpThreadType,
        _tmpLastReadTime,
        _cursor.getInt(_cursorIndexOfHasFullyCachedOldest) != 0,
        _cursor.getInt(_cursorIndexOfHasFullyCachedNewest) != 0,
        _cursor.isNull(_cursorIndexOfRecipientListId) ? null : _cursor.getLong(_cursorIndexOfRecipientListId));
  }
}
