/*
 * Reads one summary row per message thread by joining bsm_message to bsm_brand, where the
 * message's thread_id equals the thread's backend_id. Each row carries the thread's name, picture
 * and unread count, plus the message's ids and text fields. The two queries page around a
 * timestamp: one goes backward, newest first, and the other goes forward, oldest first. Each
 * groups by thread and limits how many rows come back. Each method binds its parameters before
 * dispatch, runs the query on Room's coroutine executor, reads the cursor by column position into
 * BSMThreadMessageEntity, and then frees the cursor and the pooled query in a finally block.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.broadcast.BSMThreadMessageEntity;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class ThreadDaoImpl implements ConversationMediaDao {
   private final RoomDatabase database;

   public ThreadDaoImpl(final RoomDatabase __db) {
      this.database = __db;
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Returns up to threadLimit rows whose message is not NULL and whose timestamp is strictly
    * before beforeTimeStamp, grouped by thread and ordered newest first. For example, with
    * beforeTimeStamp 1000 and threadLimit 20, a message stamped exactly 1000 is excluded, and at
    * most 20 rows come back.
    */
   @Override
   public Object getMediaBefore(final int threadLimit, final long beforeTimeStamp, Continuation<? super List<BSMThreadMessageEntity>> $completion) {
      // The 2 passed to acquire is the placeholder count and must match the two question marks.
      // They are bound in text order: first the timestamp cutoff, then the LIMIT value.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT bsm_brand._id AS threadId,\n            bsm_brand.backend_id AS threadBackEndId,\n            bsm_brand.name AS threadName,\n            bsm_brand.picture_url AS threadPictureUrl,\n            bsm_message.time_stamp AS timeStamp,\n            bsm_brand.unread_count AS unreadCount,\n            bsm_message.backend_id AS messageBackEndId,\n            bsm_message.inbox_preview_text AS inboxPreviewText,\n            bsm_message.message AS message,\n            bsm_message.appboy_metadata AS brazeMetadata\n            FROM bsm_message INNER JOIN bsm_brand ON bsm_message.thread_id = bsm_brand.backend_id\n            WHERE message NOT NULL AND timeStamp < ?\n            GROUP BY bsm_message.thread_id HAVING MAX(bsm_message.time_stamp) ORDER BY timeStamp DESC LIMIT ?", 2);
      _statement.bindLong(1, beforeTimeStamp);
      _statement.bindLong(2, threadLimit);
      // false means Room adds no transaction around the read. The cancellation signal lets Room
      // abort the query if the calling coroutine is cancelled.
      return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<BSMThreadMessageEntity>>() {
         public List<BSMThreadMessageEntity> call() throws Exception {
            Cursor _cursor = DBUtil.query(ThreadDaoImpl.this.database, _statement, false, null);

            List<BSMThreadMessageEntity> _list;
            try {
               // Sizing the list to the row count avoids regrowth. When no row matches, the loop
               // never runs and an empty list is returned, not null.
               List<BSMThreadMessageEntity> _result = new ArrayList<>(_cursor.getCount());

               // Columns are read by their position in the SELECT list.
               while(_cursor.moveToNext()) {
                  // Nullable columns are checked with isNull before they are read. This keeps NULL
                  // distinct from the zero that getInt or getLong would otherwise yield, and it is
                  // why the id, timestamp and unread count are boxed types.
                  Integer _tmpThreadId;
                  if (_cursor.isNull(0)) {
                     _tmpThreadId = null;
                  } else {
                     _tmpThreadId = _cursor.getInt(0);
                  }

                  // This value has no null check. The inner join's equality never matches a NULL
                  // backend_id, so every returned row has one.
                  String _tmpThreadBackEndId = _cursor.getString(1);
                  String _tmpThreadName;
                  if (_cursor.isNull(2)) {
                     _tmpThreadName = null;
                  } else {
                     _tmpThreadName = _cursor.getString(2);
                  }

                  String _tmpThreadPictureUrl;
                  if (_cursor.isNull(3)) {
                     _tmpThreadPictureUrl = null;
                  } else {
                     _tmpThreadPictureUrl = _cursor.getString(3);
                  }

                  Long _tmpTimeStamp;
                  if (_cursor.isNull(4)) {
                     _tmpTimeStamp = null;
                  } else {
                     _tmpTimeStamp = _cursor.getLong(4);
                  }

                  Integer _tmpUnreadCount;
                  if (_cursor.isNull(5)) {
                     _tmpUnreadCount = null;
                  } else {
                     _tmpUnreadCount = _cursor.getInt(5);
                  }

                  String _tmpMessageBackEndId = _cursor.getString(6);
                  String _tmpInboxPreviewText;
                  if (_cursor.isNull(7)) {
                     _tmpInboxPreviewText = null;
                  } else {
                     _tmpInboxPreviewText = _cursor.getString(7);
                  }

                  String _tmpMessage;
                  if (_cursor.isNull(8)) {
                     _tmpMessage = null;
                  } else {
                     _tmpMessage = _cursor.getString(8);
                  }

                  String _tmpBrazeMetadata;
                  if (_cursor.isNull(9)) {
                     _tmpBrazeMetadata = null;
                  } else {
                     _tmpBrazeMetadata = _cursor.getString(9);
                  }

                  // The constructor arguments follow the SELECT list order. Adding or moving a
                  // column means changing the query text, the index reads and this call together,
                  // in both methods.
                  BSMThreadMessageEntity _item = new BSMThreadMessageEntity(_tmpThreadId, _tmpThreadBackEndId, _tmpThreadName, _tmpThreadPictureUrl, _tmpTimeStamp, _tmpUnreadCount, _tmpMessageBackEndId, _tmpInboxPreviewText, _tmpMessage, _tmpBrazeMetadata);
                  _result.add(_item);
               }

               _list = _result;
            } finally {
               _cursor.close();
               // release hands the query object back to Room's pool. It must run only after the
               // cursor is finished, and the statement must not be used afterwards.
               _statement.release();
            }

            return _list;
         }
      }, $completion);
   }

   /**
    * Example: with afterTimeStamp 1000 and thredLimit 5, only messages stamped 1001 or later
    * qualify, and at most five rows come back, oldest first.
    */
   @Override
   public Object getMediaAfter(final int thredLimit, final long afterTimeStamp, Continuation<? super List<BSMThreadMessageEntity>> $completion) {
      // Mirror of getMediaBefore: the cutoff is strictly after afterTimeStamp and rows come oldest
      // first. The SELECT list and aliases must stay identical, because both methods read columns
      // by position into BSMThreadMessageEntity.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT bsm_brand._id AS threadId,\n            bsm_brand.backend_id AS threadBackEndId,\n            bsm_brand.name AS threadName,\n            bsm_brand.picture_url AS threadPictureUrl,\n            bsm_message.time_stamp AS timeStamp,\n            bsm_brand.unread_count AS unreadCount,\n            bsm_message.backend_id AS messageBackEndId,\n            bsm_message.inbox_preview_text AS inboxPreviewText,\n            bsm_message.message AS message,\n            bsm_message.appboy_metadata AS brazeMetadata\n            FROM bsm_message INNER JOIN bsm_brand ON bsm_message.thread_id = bsm_brand.backend_id\n            WHERE message NOT NULL AND timeStamp > ?\n            GROUP BY bsm_message.thread_id HAVING MAX(bsm_message.time_stamp) ORDER BY timeStamp ASC LIMIT ?", 2);
      // The bind order matches the placeholders as in getMediaBefore: the cutoff first, then the
      // LIMIT. The int thredLimit is widened to a long for binding.
      _statement.bindLong(1, afterTimeStamp);
      _statement.bindLong(2, thredLimit);
      return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<BSMThreadMessageEntity>>() {
         public List<BSMThreadMessageEntity> call() throws Exception {
            Cursor _cursor = DBUtil.query(ThreadDaoImpl.this.database, _statement, false, null);

            List<BSMThreadMessageEntity> _list;
            try {
               List<BSMThreadMessageEntity> _result = new ArrayList<>(_cursor.getCount());

               // This is the same positional read as getMediaBefore. Index 4 is the timestamp
               // alias that both the WHERE filter and the ORDER BY refer to.
               while(_cursor.moveToNext()) {
                  Integer _tmpThreadId;
                  if (_cursor.isNull(0)) {
                     _tmpThreadId = null;
                  } else {
                     _tmpThreadId = _cursor.getInt(0);
                  }

                  String _tmpThreadBackEndId = _cursor.getString(1);
                  String _tmpThreadName;
                  if (_cursor.isNull(2)) {
                     _tmpThreadName = null;
                  } else {
                     _tmpThreadName = _cursor.getString(2);
                  }

                  String _tmpThreadPictureUrl;
                  if (_cursor.isNull(3)) {
                     _tmpThreadPictureUrl = null;
                  } else {
                     _tmpThreadPictureUrl = _cursor.getString(3);
                  }

                  Long _tmpTimeStamp;
                  if (_cursor.isNull(4)) {
                     _tmpTimeStamp = null;
                  } else {
                     _tmpTimeStamp = _cursor.getLong(4);
                  }

                  Integer _tmpUnreadCount;
                  if (_cursor.isNull(5)) {
                     _tmpUnreadCount = null;
                  } else {
                     _tmpUnreadCount = _cursor.getInt(5);
                  }

                  String _tmpMessageBackEndId = _cursor.getString(6);
                  String _tmpInboxPreviewText;
                  if (_cursor.isNull(7)) {
                     _tmpInboxPreviewText = null;
                  } else {
                     _tmpInboxPreviewText = _cursor.getString(7);
                  }

                  String _tmpMessage;
                  if (_cursor.isNull(8)) {
                     _tmpMessage = null;
                  } else {
                     _tmpMessage = _cursor.getString(8);
                  }

                  String _tmpBrazeMetadata;
                  if (_cursor.isNull(9)) {
                     _tmpBrazeMetadata = null;
                  } else {
                     _tmpBrazeMetadata = _cursor.getString(9);
                  }

                  BSMThreadMessageEntity _item = new BSMThreadMessageEntity(_tmpThreadId, _tmpThreadBackEndId, _tmpThreadName, _tmpThreadPictureUrl, _tmpTimeStamp, _tmpUnreadCount, _tmpMessageBackEndId, _tmpInboxPreviewText, _tmpMessage, _tmpBrazeMetadata);
                  _result.add(_item);
               }

               _list = _result;
            } finally {
               // The finally block also runs when reading a row throws, so the cursor is closed
               // and the pooled statement is released on both the success path and the failure
               // path.
               _cursor.close();
               _statement.release();
            }

            return _list;
         }
      }, $completion);
   }
}
