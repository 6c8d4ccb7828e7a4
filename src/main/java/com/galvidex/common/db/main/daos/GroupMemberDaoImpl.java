/*
 * Writes group member rows into the group_members table and exposes the write as a suspending
 * call. The constructor builds one insertion adapter that holds the INSERT OR REPLACE statement.
 * insert then runs that adapter on Room's coroutine executor inside an explicit transaction.
 */
package com.galvidex.common.db.main.daos;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import app.broadcast.GroupMembersEntity;
import kotlin.Unit;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class GroupMemberDaoImpl implements GroupStateDao {
   private final RoomDatabase database;
   private final EntityInsertionAdapter<GroupMembersEntity> insertAdapter;

   public GroupMemberDaoImpl(final RoomDatabase __db) {
      this.database = __db;
      // Room compiles the SQL from createQuery once. It then calls bind for each entity inserted
      // to fill the three placeholders in column order: _id, group_id, address.
      this.insertAdapter = new EntityInsertionAdapter<GroupMembersEntity>(__db) {
         @Override
         protected String createQuery() {
            return "INSERT OR REPLACE INTO `group_members` (`_id`,`group_id`,`address`) VALUES (?,?,?)";
         }

         @Override
         protected void bind(SupportSQLiteStatement statement, GroupMembersEntity entity) {
            // The id is a boxed value that may be null. Binding it as SQL NULL avoids the
            // exception that unboxing a null into bindLong would throw.
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.getId());
            }

            statement.bindLong(2, entity.getGroupId());
            statement.bindString(3, entity.getAddress());
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   // Inserts the member row, replacing an existing one with the same id.
   @Override
   public Object insert(final GroupMembersEntity entity, Continuation<? super Unit> $completion) {
      // The true flag tells Room this work is transactional, so it is dispatched to Room's
      // transaction executor. The Callable still opens and closes the transaction itself.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         public Unit call() throws Exception {
            GroupMemberDaoImpl.this.database.beginTransaction();

            Unit _unit;
            try {
               GroupMemberDaoImpl.this.insertAdapter.insert(entity);
               // Only the call to setTransactionSuccessful makes endTransaction commit. If the
               // insert throws, this line is skipped and the finally block rolls the row back.
               GroupMemberDaoImpl.this.database.setTransactionSuccessful();
               _unit = Unit.INSTANCE;
            } finally {
               GroupMemberDaoImpl.this.database.endTransaction();
            }

            return _unit;
         }
      }, $completion);
   }
}
