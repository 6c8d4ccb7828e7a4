/*
 * Maps group addresses to numeric ids in the groups table through Room. insert writes a
 * GroupsEntity with INSERT OR REPLACE. getOrCreateIdByAddress and getAddress read between address
 * and id in opposite directions, each acquiring a one-off query that is bound before
 * CoroutinesRoom.execute and released once its cursor is closed.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.broadcast.GroupsEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class GroupDao2 implements GroupDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<GroupsEntity> insertAdapter;

    public GroupDao2(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<GroupsEntity>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // nullif(?, 0) binds NULL for an id of 0 so an integer primary key is assigned by
                // SQLite; OR REPLACE swaps out any row whose key or unique column clashes.
                return "INSERT OR REPLACE INTO `groups` (`_id`,`group_address`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GroupsEntity group) {
                statement.bindLong(1, group.getId());
                // A null address is stored as NULL, and such a row can never be found by
                // getOrCreateIdByAddress, because group_address = ? does not match NULL.
                if (group.getGroupAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, group.getGroupAddress());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getOrCreateIdByAddress(final String address, Continuation<? super Long> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT _id FROM groups WHERE group_address = ?", 1);
        statement.bindString(1, address);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Cursor query = DBUtil.query(GroupDao2.this.database, statement, false, null);
                try {
                    long j = 0;
                    if (query.moveToFirst()) {
                        j = query.getLong(0);
                    }
                    return Long.valueOf(j);
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final GroupsEntity group, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                GroupDao2.this.database.beginTransaction();
                try {
                    // Returns the row id of the written row; when OR REPLACE removed a clashing
                    // row, the new row's id is returned.
                    Long valueOf = GroupDao2.this.insertAdapter.insertAndReturnId(group);
                    GroupDao2.this.database.setTransactionSuccessful();
                    return valueOf;
                } finally {
                    GroupDao2.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAddress(long groupId, Continuation<? super String> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT group_address FROM groups WHERE _id = ?", 1);
        statement.bindLong(1, groupId);
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<String>() {
            @Override
            public String call() throws Exception {
                String string = null;
                Cursor query = DBUtil.query(GroupDao2.this.database, statement, false, null);
                try {
                    // The result stays null both when no row has this id and when the stored
                    // address is NULL, so the two cases cannot be told apart.
                    if (query.moveToFirst()) {
                        string = query.getString(0);
                    }
                    return string;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}
