package com.galvidex.common.db.main.daos;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import app.broadcast.GroupMembersEntity;
import et.g0_2;
import i2.l_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Writes rows of group_members. Each call runs in its own transaction.
 */
public final class GroupMemberDaoImpl implements GroupStateDao {
   private final RoomDatabase database;
   private final EntityInsertionAdapter<GroupMembersEntity> insertAdapter;

   public GroupMemberDaoImpl(final RoomDatabase __db) {
      this.database = __db;
      this.insertAdapter = new EntityInsertionAdapter<GroupMembersEntity>(__db) {
         @Override
         protected String createQuery() {
            // OR REPLACE deletes any existing row that conflicts on a unique key, such as the same
            // _id, and then inserts this one. A repeat insert therefore never fails on a key
            // conflict.
            return "INSERT OR REPLACE INTO `group_members` (`_id`,`group_id`,`address`) VALUES (?,?,?)";
         }

         @Override
         protected void bind(l_2 statement, GroupMembersEntity entity) {
            // A missing id is bound as SQL NULL rather than a number, so the row carries no
            // caller-chosen key.
            if (entity.getId() == null) {
               statement.M0(1);
            } else {
               statement.y0(1, entity.getId());
            }

            statement.y0(2, entity.getGroupId());
            statement.o0(3, entity.getAddress());
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   // Inserts the member row, replacing an existing one with the same id.
   @Override
   public Object deleteGroup(final GroupMembersEntity entity, Continuation<? super g0_2> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<g0_2>() {
         public g0_2 call() throws Exception {
            GroupMemberDaoImpl.this.database.beginTransaction();

            g0_2 _unit;
            try {
               GroupMemberDaoImpl.this.insertAdapter.insert(entity);
               GroupMemberDaoImpl.this.database.setTransactionSuccessful();
               _unit = g0_2.a;
            } finally {
               GroupMemberDaoImpl.this.database.endTransaction();
            }

            return _unit;
         }
      }, $completion);
   }
}
