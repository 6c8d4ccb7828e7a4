package com.galvidex.common.db.main.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.message.convert.MessageStatusConverter;
import app.broadcast.BSMThreadEntity;
import kotlin.Unit;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import bsm.MessageStatus;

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
   private final MessageStatusConverter converter = new MessageStatusConverter();
   private final EntityInsertionAdapter<BSMThreadEntity> insertAdapter;
   private final EntityDeletionOrUpdateAdapter<BSMThreadEntity> updateAdapter;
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
      this.insertAdapter = new EntityInsertionAdapter<BSMThreadEntity>(__db) {
         @Override
         protected String createQuery() {
            // nullif turns an id of 0 into NULL, so a new entity lets the database pick the key.
            // OR ABORT makes a key conflict fail the insert instead of overwriting the row.
            return "INSERT OR ABORT INTO `bsm_brand` (`_id`,`backend_id`,`name`,`picture_url`,`picture_path`,`time_stamp`,`unread_count`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, BSMThreadEntity entity) {
            // Bind positions follow the column list in createQuery. Reordering either one without
            // the other writes values into the wrong columns.
            statement.bindLong(1, entity.getId());
            statement.bindString(2, entity.getBackEndId());
            statement.bindString(3, entity.getName());
            statement.bindString(4, entity.getPictureUrl());
            statement.bindString(5, entity.getPicturePath());
            statement.bindLong(6, entity.getTimestamp());
            statement.bindLong(7, entity.getUnreadCount());
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<BSMThreadEntity>(__db) {
         @Override
         protected String createQuery() {
            // _id is set to its own value and the row is matched on that same id, bound last at
            // position 8. Changing an entity's id through this statement therefore matches
            // nothing.
            return "UPDATE OR ABORT `bsm_brand` SET `_id` = ?,`backend_id` = ?,`name` = ?,`picture_url` = ?,`picture_path` = ?,`time_stamp` = ?,`unread_count` = ? WHERE `_id` = ?";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, BSMThreadEntity entity) {
            statement.bindLong(1, entity.getId());
            statement.bindString(2, entity.getBackEndId());
            statement.bindString(3, entity.getName());
            statement.bindString(4, entity.getPictureUrl());
            statement.bindString(5, entity.getPicturePath());
            statement.bindLong(6, entity.getTimestamp());
            statement.bindLong(7, entity.getUnreadCount());
            statement.bindLong(8, entity.getId());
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
   public Object getByName(final String name, Continuation<? super BSMThreadEntity> $completion) {
      // Both sides are trimmed, so a stored " Acme " matches a lookup for "Acme" and the reverse.
      // Surrounding whitespace never distinguishes two brands here.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_brand WHERE TRIM(name) = TRIM(?)", 1);
      _statement.bindString(1, name);
      return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<BSMThreadEntity>() {
         public BSMThreadEntity call() throws Exception {
            Cursor _cursor = DBUtil.query(BrandDaoImpl.this.database, _statement, false, null);

            BSMThreadEntity _found;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
               int _cursorIndexOfBackEndId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_id");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_url");
               int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_path");
               int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
               int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
               BSMThreadEntity _result = null;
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
                  _result = new BSMThreadEntity(_tmpId, _tmpBackEndId, _tmpName, _tmpPictureUrl, _tmpPicturePath, _tmpTimestamp, _tmpUnreadCount);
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
            SupportSQLiteStatement _stmt = BrandDaoImpl.this.deleteByBackendIdStatement.acquire();
            _stmt.bindString(1, backendId);

            Integer _count;
            try {
               BrandDaoImpl.this.database.beginTransaction();

               try {
                  _count = _stmt.executeUpdateDelete();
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
   public Object getByBackendId(final String backendId, Continuation<? super BSMThreadEntity> $completion) {
      // Exact match on backend_id with no trimming, unlike getByName. Null comes back when nothing
      // matches.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_brand WHERE backend_id = ?", 1);
      _statement.bindString(1, backendId);
      return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<BSMThreadEntity>() {
         public BSMThreadEntity call() throws Exception {
            Cursor _cursor = DBUtil.query(BrandDaoImpl.this.database, _statement, false, null);

            BSMThreadEntity _found;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
               int _cursorIndexOfBackEndId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_id");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_url");
               int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_path");
               int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
               int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
               BSMThreadEntity _result = null;
               if (_cursor.moveToFirst()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  String _tmpBackEndId = _cursor.getString(_cursorIndexOfBackEndId);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                  String _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
                  long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  int _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                  _result = new BSMThreadEntity(_tmpId, _tmpBackEndId, _tmpName, _tmpPictureUrl, _tmpPicturePath, _tmpTimestamp, _tmpUnreadCount);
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
   public Object getAll(Continuation<? super List<BSMThreadEntity>> $completion) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bsm_brand WHERE unread_count > 0", 0);
      return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<BSMThreadEntity>>() {
         public List<BSMThreadEntity> call() throws Exception {
            Cursor _cursor = DBUtil.query(BrandDaoImpl.this.database, _statement, false, null);

            List<BSMThreadEntity> _list;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
               int _cursorIndexOfBackEndId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_id");
               int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_url");
               int _cursorIndexOfPicturePath = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_path");
               int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
               int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
               // The list is sized to the row count up front. An empty table yields an empty list,
               // never null.
               List<BSMThreadEntity> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  String _tmpBackEndId = _cursor.getString(_cursorIndexOfBackEndId);
                  String _tmpName = _cursor.getString(_cursorIndexOfName);
                  String _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                  String _tmpPicturePath = _cursor.getString(_cursorIndexOfPicturePath);
                  long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  int _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                  BSMThreadEntity _item = new BSMThreadEntity(_tmpId, _tmpBackEndId, _tmpName, _tmpPictureUrl, _tmpPicturePath, _tmpTimestamp, _tmpUnreadCount);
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
   public Object updateThreadStatus(final String threadId, final MessageStatus status, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
                  public Unit call() throws Exception {
                     SupportSQLiteStatement _stmt = BrandDaoImpl.this.messageStatusStatement.acquire();
                     // The enum is stored as the integer from MessageStatusConverter. Reads of
                     // bsm_message.status must use the same converter to get the value back.
                     _stmt.bindLong(1, BrandDaoImpl.this.converter.fromStatus(status));
                     _stmt.bindString(2, threadId);

                     Unit _unit;
                     try {
                        BrandDaoImpl.this.database.beginTransaction();

                        try {
                           _stmt.executeUpdateDelete();
                           BrandDaoImpl.this.database.setTransactionSuccessful();
                           _unit = Unit.INSTANCE;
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
   public Object delete(final BSMThreadEntity entity, Continuation<? super Integer> $completion) {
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
   public Object insert(final BSMThreadEntity entity, Continuation<? super Long> $completion) {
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
   public Object updateMessageCount(final String backendId, final int unreadFilteredCount, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         public Unit call() throws Exception {
            SupportSQLiteStatement _stmt = BrandDaoImpl.this.unreadCountStatement.acquire();
            // The count is overwritten, not incremented. Setting it to 0 removes the brand from
            // getAll, which only returns rows with unread_count > 0.
            _stmt.bindLong(1, unreadFilteredCount);
            _stmt.bindString(2, backendId);

            Unit _unit;
            try {
               BrandDaoImpl.this.database.beginTransaction();

               try {
                  _stmt.executeUpdateDelete();
                  BrandDaoImpl.this.database.setTransactionSuccessful();
                  _unit = Unit.INSTANCE;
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
            SupportSQLiteStatement _stmt = BrandDaoImpl.this.deleteAllStatement.acquire();

            Integer _count;
            try {
               BrandDaoImpl.this.database.beginTransaction();

               try {
                  _count = _stmt.executeUpdateDelete();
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
