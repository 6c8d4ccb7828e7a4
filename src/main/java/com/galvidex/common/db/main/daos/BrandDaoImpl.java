package com.galvidex.common.db.main.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.message.convert.PriorityStatusConverter;
import app.broadcast.ThreadEntity;
import et.g0_2;
import h2.a_2;
import h2.b_2;
import i2.l_2;
import model.MessageStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for the bsm_brand table. It also updates message status in bsm_message. Every method
 * runs through CoroutinesRoom.execute: reads pass false and writes pass true for the transaction
 * flag.
 */
public final class BrandDaoImpl implements RecipientDao {
   private final RoomDatabase database;
   private final PriorityStatusConverter converter = new PriorityStatusConverter();
   private final EntityInsertionAdapter<ThreadEntity> insertAdapter;
   private final EntityDeletionOrUpdateAdapter<ThreadEntity> updateAdapter;
   private final SharedSQLiteStatement messageStatusStatement;
   private final SharedSQLiteStatement unreadCountStatement;
   private final SharedSQLiteStatement deleteByBackendIdStatement;
   private final SharedSQLiteStatement deleteAllStatement;

   /**
    * The adapters and shared statements are built once per DAO and reused by every call. Each
    * method acquires a statement and releases it in a finally block so the next caller can reuse
    * it.
    */
   public BrandDaoImpl(final RoomDatabase __db) {
      this.database = __db;
      this.insertAdapter = new EntityInsertionAdapter<ThreadEntity>(__db) {
         @Override
         protected String createQuery() {
            // nullif turns an id of 0 into NULL, so a new entity lets the database pick the key.
            // OR ABORT makes a key conflict fail the insert instead of overwriting the row.
            return "INSERT OR ABORT INTO `bsm_brand` (`_id`,`backend_id`,`name`,`picture_url`,`picture_path`,`time_stamp`,`unread_count`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
         }

         @Override
         protected void bind(l_2 statement, ThreadEntity entity) {
            // Bind positions follow the column list in createQuery. Reordering either one without
            // the other writes values into the wrong columns.
            statement.y0(1, entity.getId());
            statement.o0(2, entity.getBackEndId());
            statement.o0(3, entity.getName());
            statement.o0(4, entity.getPictureUrl());
            statement.o0(5, entity.getPicturePath());
            statement.y0(6, entity.getTimestamp());
            statement.y0(7, entity.getUnreadCount());
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<ThreadEntity>(__db) {
         @Override
         protected String createQuery() {
            // _id is set to its own value and the row is matched on that same id, bound last at
            // position 8. Changing an entity's id through this statement therefore matches
            // nothing.
            return "UPDATE OR ABORT `bsm_brand` SET `_id` = ?,`backend_id` = ?,`name` = ?,`picture_url` = ?,`picture_path` = ?,`time_stamp` = ?,`unread_count` = ? WHERE `_id` = ?";
         }

         @Override
         protected void bind(l_2 statement, ThreadEntity entity) {
            statement.y0(1, entity.getId());
            statement.o0(2, entity.getBackEndId());
            statement.o0(3, entity.getName());
            statement.o0(4, entity.getPictureUrl());
            statement.o0(5, entity.getPicturePath());
            statement.y0(6, entity.getTimestamp());
            statement.y0(7, entity.getUnreadCount());
            statement.y0(8, entity.getId());
         }
      };
      this.messageStatusStatement = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Despite living in the brand DAO, this touches bsm_message. Every message whose
            // thread_id equals the given id gets the same status.
            return "\n        UPDATE bsm_message \n        SET status = ?\n        WHERE thread_id = ? \n        ";
         }
      };
      this.unreadCountStatement = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "UPDATE bsm_brand SET unread_count = ? WHERE backend_id = ?";
         }
      };
      this.deleteByBackendIdStatement = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM bsm_brand WHERE backend_id = ?";
         }
      };
      this.deleteAllStatement = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE from bsm_brand";
         }
      };
   }

   /**
    * No converter classes are declared because the status converter is called directly in
    * updateThreadStatus.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object getByName(final String name, Continuation<? super ThreadEntity> $completion) {
      // Both sides are trimmed, so a stored " Acme " matches a lookup for "Acme" and the reverse.
      // Surrounding whitespace never distinguishes two brands here.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_brand WHERE TRIM(name) = TRIM(?)", 1);
      _statement.bindString(1, name);
      return CoroutinesRoom.execute(this.database, false, b_2.a(), new Callable<ThreadEntity>() {
         public ThreadEntity call() throws Exception {
            Cursor _cursor = b_2.e(BrandDaoImpl.this.database, _statement, false, null);

            ThreadEntity _found;
            try {
               int _cursorIndexOfId = a_2.d(_cursor, "_id");
               int _cursorIndexOfBackEndId = a_2.d(_cursor, "backend_id");
               int _cursorIndexOfName = a_2.d(_cursor, "name");
               int _cursorIndexOfPictureUrl = a_2.d(_cursor, "picture_url");
               int _cursorIndexOfPicturePath = a_2.d(_cursor, "picture_path");
               int _cursorIndexOfTimestamp = a_2.d(_cursor, "time_stamp");
               int _cursorIndexOfUnreadCount = a_2.d(_cursor, "unread_count");
               ThreadEntity _result = null;
               // Only the first matching row is returned. No match yields null rather than an
               // exception.
               if (_cursor.moveToFirst()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  String _tmpBackEndId = _cursor.getString(_cursorIndexOfBackEndId);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                  String _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
                  long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  int _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                  _result = new ThreadEntity(_tmpId, _tmpBackEndId, _tmpName, _tmpPictureUrl, _tmpPicturePath, _tmpTimestamp, _tmpUnreadCount);
               }

               _found = _result;
            } finally {
               // The cursor is closed before the query is released back to Room's shared pool.
               // _statement must not be used after release.
               _cursor.close();
               _statement.release();
            }

            return _found;
         }
      }, $completion);
   }

   @Override
   public Object deleteByBackendId(final String backendId, Continuation<? super Integer> $completion) {
      // The statement is bound before the transaction starts. The outer finally returns it to the
      // shared slot even if beginTransaction throws.
      return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            l_2 _stmt = BrandDaoImpl.this.deleteByBackendIdStatement.acquire();
            _stmt.o0(1, backendId);

            Integer _count;
            try {
               BrandDaoImpl.this.database.beginTransaction();

               try {
                  _count = _stmt.s();
                  // This line is skipped when the delete throws, so endTransaction rolls the
                  // change back and the exception reaches the caller.
                  BrandDaoImpl.this.database.setTransactionSuccessful();
               } finally {
                  BrandDaoImpl.this.database.endTransaction();
               }
            } finally {
               BrandDaoImpl.this.deleteByBackendIdStatement.release(_stmt);
            }

            return _count;
         }
      }, $completion);
   }

   @Override
   public Object getByBackendId(final String backendId, Continuation<? super ThreadEntity> $completion) {
      // Exact match on backend_id with no trimming, unlike getByName. Null comes back when nothing
      // matches.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_brand WHERE backend_id = ?", 1);
      _statement.bindString(1, backendId);
      return CoroutinesRoom.execute(this.database, false, b_2.a(), new Callable<ThreadEntity>() {
         public ThreadEntity call() throws Exception {
            Cursor _cursor = b_2.e(BrandDaoImpl.this.database, _statement, false, null);

            ThreadEntity _found;
            try {
               int _cursorIndexOfId = a_2.d(_cursor, "_id");
               int _cursorIndexOfBackEndId = a_2.d(_cursor, "backend_id");
               int _cursorIndexOfName = a_2.d(_cursor, "name");
               int _cursorIndexOfPictureUrl = a_2.d(_cursor, "picture_url");
               int _cursorIndexOfPicturePath = a_2.d(_cursor, "picture_path");
               int _cursorIndexOfTimestamp = a_2.d(_cursor, "time_stamp");
               int _cursorIndexOfUnreadCount = a_2.d(_cursor, "unread_count");
               ThreadEntity _result = null;
               if (_cursor.moveToFirst()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  String _tmpBackEndId = _cursor.getString(_cursorIndexOfBackEndId);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                  String _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
                  long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  int _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                  _result = new ThreadEntity(_tmpId, _tmpBackEndId, _tmpName, _tmpPictureUrl, _tmpPicturePath, _tmpTimestamp, _tmpUnreadCount);
               }

               _found = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return _found;
         }
      }, $completion);
   }

   // Only brands that still have unread messages.
   @Override
   public Object getAll(Continuation<? super List<ThreadEntity>> $completion) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_brand WHERE unread_count > 0", 0);
      return CoroutinesRoom.execute(this.database, false, b_2.a(), new Callable<List<ThreadEntity>>() {
         public List<ThreadEntity> call() throws Exception {
            Cursor _cursor = b_2.e(BrandDaoImpl.this.database, _statement, false, null);

            List<ThreadEntity> _list;
            try {
               int _cursorIndexOfId = a_2.d(_cursor, "_id");
               int _cursorIndexOfBackEndId = a_2.d(_cursor, "backend_id");
               int _cursorIndexOfName = a_2.d(_cursor, "name");
               int _cursorIndexOfPictureUrl = a_2.d(_cursor, "picture_url");
               int _cursorIndexOfPicturePath = a_2.d(_cursor, "picture_path");
               int _cursorIndexOfTimestamp = a_2.d(_cursor, "time_stamp");
               int _cursorIndexOfUnreadCount = a_2.d(_cursor, "unread_count");
               // The list is sized to the row count up front. An empty table yields an empty list,
               // never null.
               List<ThreadEntity> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  String _tmpBackEndId = _cursor.getString(_cursorIndexOfBackEndId);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                  String _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
                  long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  int _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                  ThreadEntity _item = new ThreadEntity(_tmpId, _tmpBackEndId, _tmpName, _tmpPictureUrl, _tmpPicturePath, _tmpTimestamp, _tmpUnreadCount);
                  _result.add(_item);
               }

               _list = _result;
            } finally {
               _cursor.close();
               _statement.release();
            }

            return _list;
         }
      }, $completion);
   }

   @Override
   public Object updateThreadStatus(final String threadId, final MessageStatus status, Continuation<? super g0_2> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<g0_2>() {
                  public g0_2 call() throws Exception {
                     l_2 _stmt = BrandDaoImpl.this.messageStatusStatement.acquire();
                     // The enum is stored as the integer from PriorityStatusConverter. Reads of
                     // bsm_message.status must use the same converter to get the value back.
                     _stmt.y0(1, BrandDaoImpl.this.converter.statusToInt(status));
                     _stmt.o0(2, threadId);

                     g0_2 _unit;
                     try {
                        BrandDaoImpl.this.database.beginTransaction();

                        try {
                           _stmt.s();
                           BrandDaoImpl.this.database.setTransactionSuccessful();
                           _unit = g0_2.a;
                        } finally {
                           BrandDaoImpl.this.database.endTransaction();
                        }
                     } finally {
                        BrandDaoImpl.this.messageStatusStatement.release(_stmt);
                     }

                     return _unit;
                  }
               }, $completion);
   }

   // Updates the brand row with the entity's id and returns the number of changed rows.
   @Override
   public Object delete(final ThreadEntity entity, Continuation<? super Integer> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            BrandDaoImpl.this.database.beginTransaction();

            Integer _count;
            try {
               // Only the id is used to find the row. An entity whose id has no row leaves the
               // table unchanged.
               _count = BrandDaoImpl.this.updateAdapter.handle(entity);
               BrandDaoImpl.this.database.setTransactionSuccessful();
            } finally {
               BrandDaoImpl.this.database.endTransaction();
            }

            return _count;
         }
      }, $completion);
   }

   @Override
   public Object insert(final ThreadEntity entity, Continuation<? super Long> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
         public Long call() throws Exception {
            BrandDaoImpl.this.database.beginTransaction();

            Long _rowId;
            try {
               // With OR ABORT, a conflicting id throws here. setTransactionSuccessful is then
               // never reached and the transaction rolls back.
               _rowId = BrandDaoImpl.this.insertAdapter.insertAndReturnId(entity);
               BrandDaoImpl.this.database.setTransactionSuccessful();
            } finally {
               BrandDaoImpl.this.database.endTransaction();
            }

            return _rowId;
         }
      }, $completion);
   }

   @Override
   public Object updateMessageCount(final String backendId, final int unreadFilteredCount, Continuation<? super g0_2> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<g0_2>() {
         public g0_2 call() throws Exception {
            l_2 _stmt = BrandDaoImpl.this.unreadCountStatement.acquire();
            // The count is overwritten, not incremented. Setting it to 0 removes the brand from
            // getAll, which only returns rows with unread_count > 0.
            _stmt.y0(1, unreadFilteredCount);
            _stmt.o0(2, backendId);

            g0_2 _unit;
            try {
               BrandDaoImpl.this.database.beginTransaction();

               try {
                  _stmt.s();
                  BrandDaoImpl.this.database.setTransactionSuccessful();
                  _unit = g0_2.a;
               } finally {
                  BrandDaoImpl.this.database.endTransaction();
               }
            } finally {
               BrandDaoImpl.this.unreadCountStatement.release(_stmt);
            }

            return _unit;
         }
      }, $completion);
   }

   // Deletes every brand and returns the number of removed rows.
   @Override
   public Object countAll(Continuation<? super Integer> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            // Every row is removed with no WHERE clause. An empty table is not an error.
            l_2 _stmt = BrandDaoImpl.this.deleteAllStatement.acquire();

            Integer _count;
            try {
               BrandDaoImpl.this.database.beginTransaction();

               try {
                  _count = _stmt.s();
                  BrandDaoImpl.this.database.setTransactionSuccessful();
               } finally {
                  BrandDaoImpl.this.database.endTransaction();
               }
            } finally {
               BrandDaoImpl.this.deleteAllStatement.release(_stmt);
            }

            return _count;
         }
      }, $completion);
   }
}
