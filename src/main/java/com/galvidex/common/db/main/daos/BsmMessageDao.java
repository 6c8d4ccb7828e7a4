/*
 * Stores, reads and counts rows of the bsm_message table through Room, and reports each result to
 * the Kotlin continuation passed in. Most writes use one of the shared prepared statements built
 * in the constructor: they bind it, run it inside a transaction and release it in a finally block
 * so the next call can reuse it. insertAll and update instead pass entities to the insertion and
 * update adapters inside a transaction. Reads acquire a pooled RoomSQLiteQuery on the caller's
 * thread, bind it there, and then open a cursor inside a callable that returns a count, a list of
 * strings or a BSMMessageEntity rebuilt column by column. observeCount returns a Flow over the
 * bsm_brand table instead, and getCursorByThreadId returns a raw Cursor without going through any
 * executor.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.attachment.AttachmentType;
import app.message.convert.MessageStatusConverter;
import app.message.convert.PriorityStatusConverter;
import app.broadcast.BSMMessageEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import media.type.MediaTypeUtil;
import bsm.MessageStatus;
import app.queue.Status;

public final class BsmMessageDao implements MessageDao {

    /**
     * Turns the entity's Status into the integer stored in the status column and back again. Both
     * adapters use it when binding, and every method that rebuilds an entity uses statusFromInt.
     */
    private final PriorityStatusConverter statusConverter = new PriorityStatusConverter();
    /**
     * Turns a MessageStatus argument into the integer bound for the status column in
     * deleteByStatus, updateStatusByThread and markThreadStatus. It writes the same column as
     * statusConverter, so the two mappings must agree for counts and updates by status to match
     * rows written by the adapters.
     */
    private final MessageStatusConverter messageStatusConverter = new MessageStatusConverter();
    /**
     * Owns transactions and query execution; every adapter and statement below is tied to this
     * instance.
     */
    private final RoomDatabase database;
    /**
     * Builds and binds the INSERT used by insertAll.
     */
    private final EntityInsertionAdapter<BSMMessageEntity> insertionAdapter;
    /**
     * Builds the full-row UPDATE keyed on _id used by update; its handle call returns the number
     * of rows changed.
     */
    private final EntityDeletionOrUpdateAdapter<BSMMessageEntity> updateAdapter;
    // Prepared but not used by any query method.
    private final SharedSQLiteStatement updateThreadStatusStatement;
    /**
     * Deletes every row of one thread; it is run by countByThreadId.
     */
    private final SharedSQLiteStatement deleteByThreadIdStatement;
    /**
     * Deletes by backend_id; it is run by deleteByBackendId.
     */
    private final SharedSQLiteStatement deleteByBackendIdStatement;
    /**
     * Deletes one _id; it is run by deleteById.
     */
    private final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Has no WHERE clause, so it rewrites status on every row of the table; it is run by
     * deleteByStatus.
     */
    private final SharedSQLiteStatement updateAllStatusStatement;
    /**
     * Removes rows whose expiry has passed; it is run by deleteExpiredMessages.
     */
    private final SharedSQLiteStatement deleteExpiredStatement;
    /**
     * Empties the whole table; it is run by countAll.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Sets status for one thread; it is run by markThreadStatus.
     */
    private final SharedSQLiteStatement updateStatusByThreadIdStatement;

    /**
     * Only wires the adapters and statements to the database. None of them runs any SQL until a
     * method below acquires or calls it.
     */
    public BsmMessageDao(RoomDatabase roomDatabase) {
        database = roomDatabase;
        insertionAdapter = new EntityInsertionAdapter<BSMMessageEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 lets the
                // database pick the key, while a non-zero id is stored as given. OR ABORT makes
                // any constraint conflict fail the statement, and inside insertAll's transaction
                // that rolls back the whole batch. The column order here fixes bind indexes 1 to
                // 15 below.
                return "INSERT OR ABORT INTO `bsm_message` (`_id`,`backend_id`,`thread_id`,`inbox_preview_text`,`message`,`media_url`,`media_path`,`media_click_url`,`status`,`time_stamp`,`type`,`display_duration`,`expire_time_stamp`,`appboy_metadata`,`media_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BSMMessageEntity entity) {
                // The id is bound even when it is 0; the nullif in the SQL decides whether it is
                // used.
                statement.bindLong(1, entity.getId());
                // No bindString call here has a null branch, so each string getter is expected to
                // return a value.
                statement.bindString(2, entity.getBackEndId());
                statement.bindString(3, entity.getThreadId());
                statement.bindString(4, entity.getInboxPreviewText());
                statement.bindString(5, entity.getMessage());
                statement.bindString(6, entity.getMediaUrl());
                statement.bindString(7, entity.getMediaPath());
                statement.bindString(8, entity.getMediaClickUrl());
                // Status is stored as the integer from statusConverter; reads reverse this with
                // statusFromInt.
                statement.bindLong(9, statusConverter.statusToInt(entity.getStatus()));
                statement.bindLong(10, entity.getTimeStamp());
                statement.bindLong(11, entity.getType());
                statement.bindLong(12, entity.getDisplayDuration());
                statement.bindLong(13, entity.getTimestampExpiration());
                statement.bindString(14, entity.getBrazeMetadata());
                // The media type is stored as a name string. Reads turn it back with
                // parseMediaType, and the IN filters in getLatestMessage and getOldestMessage
                // compare against the same names.
                statement.bindString(15, MediaTypeUtil.INSTANCE.getMediaTypeName(entity.getMediaType()));
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<BSMMessageEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // Sets every column, _id included, from the entity and matches the row by that
                // same id. The _id written therefore equals the one matched, so the key of a row
                // never changes.
                return "UPDATE OR ABORT `bsm_message` SET `_id` = ?,`backend_id` = ?,`thread_id` = ?,`inbox_preview_text` = ?,`message` = ?,`media_url` = ?,`media_path` = ?,`media_click_url` = ?,`status` = ?,`time_stamp` = ?,`type` = ?,`display_duration` = ?,`expire_time_stamp` = ?,`appboy_metadata` = ?,`media_type` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BSMMessageEntity entity) {
                // Bindings 1 to 15 follow the SET order above, which is the same order the
                // insertion adapter uses.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getBackEndId());
                statement.bindString(3, entity.getThreadId());
                statement.bindString(4, entity.getInboxPreviewText());
                statement.bindString(5, entity.getMessage());
                statement.bindString(6, entity.getMediaUrl());
                statement.bindString(7, entity.getMediaPath());
                statement.bindString(8, entity.getMediaClickUrl());
                statement.bindLong(9, statusConverter.statusToInt(entity.getStatus()));
                statement.bindLong(10, entity.getTimeStamp());
                statement.bindLong(11, entity.getType());
                statement.bindLong(12, entity.getDisplayDuration());
                statement.bindLong(13, entity.getTimestampExpiration());
                statement.bindString(14, entity.getBrazeMetadata());
                statement.bindString(15, MediaTypeUtil.INSTANCE.getMediaTypeName(entity.getMediaType()));
                // Index 16 feeds the WHERE clause and must stay last to match the placeholder
                // order in the query text.
                statement.bindLong(16, entity.getId());
            }
        };
        updateThreadStatusStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "\n        UPDATE bsm_message \n        SET status = ?\n        WHERE thread_id = ? \n        ";
            }
        };
        deleteByThreadIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM bsm_message WHERE thread_id = ?";
            }
        };
        deleteByBackendIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM bsm_message WHERE backend_id = ?";
            }
        };
        deleteByIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM bsm_message WHERE _id = ?";
            }
        };
        updateAllStatusStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE bsm_message SET status = ?";
            }
        };
        deleteExpiredStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The comparison is strict, and rows must also have display_duration above 0. A
                // row whose display_duration is 0 or below is never removed by this statement,
                // whatever its expire_time_stamp.
                return "DELETE FROM bsm_message WHERE expire_time_stamp < ? AND display_duration > 0";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE from bsm_message";
            }
        };
        updateStatusByThreadIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The status comes first and the thread second, so callers bind index 1 to the
                // status integer and index 2 to the thread id.
                return "UPDATE bsm_message SET status = ? WHERE thread_id = ?";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections; any attempt to add to it throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    /**
     * Sets the status column of every row to the converted value and removes no rows, because the
     * statement it runs has no WHERE clause. It completes with Unit.
     */
    @Override
    public Object deleteByStatus(MessageStatus status, Continuation<? super Unit> continuation) {
        // Passing true makes Room run the callable on its transaction executor. The Object
        // returned follows Kotlin's convention for suspend calls made from Java: it is either the
        // result itself or the suspended marker, with the value delivered later through the
        // continuation.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquire hands back the shared compiled statement and binding happens on it
                // directly. The outer finally releases it so the next caller can reuse the same
                // compiled SQL.
                SupportSQLiteStatement statement = updateAllStatusStatement.acquire();
                statement.bindLong(1, messageStatusConverter.fromStatus(status));
                Unit result;
                try {
                    // The transaction opens after binding. Unless setTransactionSuccessful runs,
                    // endTransaction rolls the write back, so an exception from
                    // executeUpdateDelete leaves the table as it was.
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    updateAllStatusStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Deletes every row whose thread_id equals brandId and completes with the number of rows
     * removed. For example, a thread holding 3 rows gives 3, and an unknown id gives 0.
     */
    @Override
    public Object countByThreadId(String brandId, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = deleteByThreadIdStatement.acquire();
                statement.bindString(1, brandId);
                Integer result;
                try {
                    database.beginTransaction();
                    try {
                        // executeUpdateDelete returns the count of affected rows, which is boxed
                        // into the Integer result.
                        result = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteByThreadIdStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Reads one row by _id on Room's non-transactional read path and completes with null when no
     * row has that id.
     */
    @Override
    public Object getMessageById(int messageId, Continuation<? super BSMMessageEntity> continuation) {
        // The query is taken from Room's pool on the calling thread and stays bound until the
        // callable's finally block releases it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM bsm_message WHERE _id = ?", 1);
        query.bindLong(1, messageId);
        // The signal lets cancelling the coroutine interrupt the running query.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<BSMMessageEntity>() {
            @Override
            public BSMMessageEntity call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                BSMMessageEntity entity;
                try {
                    // Indexes are looked up by column name, so the order in which SELECT * returns
                    // columns does not matter. A missing column throws before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int backendIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backend_id");
                    int threadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thread_id");
                    int inboxPreviewTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inbox_preview_text");
                    int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                    int mediaUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_url");
                    int mediaPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_path");
                    int mediaClickUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_click_url");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int displayDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_duration");
                    int expireTimeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time_stamp");
                    int appboyMetadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appboy_metadata");
                    int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    // Only the first row is turned into an entity; any further rows in the cursor
                    // are ignored.
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIndex);
                        String backendId = cursor.getString(backendIdIndex);
                        String threadId = cursor.getString(threadIdIndex);
                        String inboxPreviewText = cursor.getString(inboxPreviewTextIndex);
                        String message = cursor.getString(messageIndex);
                        String mediaUrl = cursor.getString(mediaUrlIndex);
                        String mediaPath = cursor.getString(mediaPathIndex);
                        String mediaClickUrl = cursor.getString(mediaClickUrlIndex);
                        int statusValue = cursor.getInt(statusIndex);
                        // The integer written by the adapters through statusToInt becomes a Status
                        // again here.
                        Status status = statusConverter.statusFromInt(statusValue);
                        long timeStamp = cursor.getLong(timeStampIndex);
                        int type = cursor.getInt(typeIndex);
                        int displayDuration = cursor.getInt(displayDurationIndex);
                        long expireTimeStamp = cursor.getLong(expireTimeStampIndex);
                        String appboyMetadata = cursor.getString(appboyMetadataIndex);
                        String mediaTypeName = cursor.getString(mediaTypeIndex);
                        // The stored name becomes an AttachmentType through the same utility that
                        // wrote it.
                        AttachmentType mediaType = MediaTypeUtil.INSTANCE.parseMediaType(mediaTypeName);
                        entity = new BSMMessageEntity(id, backendId, threadId, inboxPreviewText, message, mediaUrl, mediaPath, mediaClickUrl, status, timeStamp, type, displayDuration,
                                expireTimeStamp, appboyMetadata, mediaType);
                    } else {
                        // When no row matches, the continuation receives null, so callers must
                        // handle a missing message.
                        entity = null;
                    }
                } finally {
                    // The cursor is closed and the query returned to the pool on every path,
                    // including a throw from the column lookups above.
                    cursor.close();
                    query.release();
                }
                return entity;
            }
        }, continuation);
    }

    /**
     * Counts the rows of one thread without changing anything. COUNT(*) always yields exactly one
     * row, so the 0 fallback only covers a cursor that came back empty.
     */
    @Override
    public Object countPending(String brandId, Continuation<? super Integer> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM bsm_message WHERE thread_id = ?", 1);
        query.bindString(1, brandId);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Removes the row with this _id and completes with the number of rows removed, which is 0 when
     * no row has the id.
     */
    @Override
    public Object deleteById(int id, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = deleteByIdStatement.acquire();
                statement.bindLong(1, id);
                Integer result;
                try {
                    database.beginTransaction();
                    try {
                        result = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteByIdStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Removes every row whose backend_id equals the argument and completes with how many rows
     * went.
     */
    @Override
    public Object deleteByBackendId(String backendId, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = deleteByBackendIdStatement.acquire();
                statement.bindString(1, backendId);
                Integer result;
                try {
                    database.beginTransaction();
                    try {
                        result = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteByBackendIdStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Deletes every row in bsm_message and completes with how many rows were removed. The
     * statement takes no arguments, so nothing is bound before it runs.
     */
    @Override
    public Object countAll(Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                Integer result;
                try {
                    database.beginTransaction();
                    try {
                        result = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteAllStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Deletes expired rows and completes with how many went. With currentTime 1000, a row with
     * expire_time_stamp 900 and display_duration 5 is removed. A row with 900 and duration 0
     * stays, and one with exactly 1000 stays because the comparison is strict.
     */
    @Override
    public Object deleteExpiredMessages(long currentTime, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = deleteExpiredStatement.acquire();
                statement.bindLong(1, currentTime);
                Integer result;
                try {
                    database.beginTransaction();
                    try {
                        result = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteExpiredStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Emits the total of unread_count across bsm_brand, not bsm_message. Because bsm_brand is the
     * only table passed to createFlow, Room re-runs the query only when that table changes.
     */
    @Override
    public Flow<Integer> observeCount() {
        // The query has zero arguments, and the same object is reused by every re-run of the
        // callable below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM (unread_count) FROM bsm_brand", 0);
        return CoroutinesRoom.createFlow(database, false, new String[]{"bsm_brand"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // SUM returns one row even when bsm_brand has no rows, so moveToFirst
                    // succeeds; the 0 branch only covers a cursor with no rows at all.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    // Only the cursor is closed here, because the query must stay usable for the
                    // next emission.
                    cursor.close();
                }
            }

            // The query is released only when the callable itself is garbage collected, since each
            // table change re-runs call with the same query object.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Inserts the whole list in one transaction, so either every row lands or, if any insert
     * throws, none do. An empty list commits with no rows written.
     */
    @Override
    public Object insertAll(List<BSMMessageEntity> messages, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // Each entity goes through the adapter's bind, in list order, on the single
                    // INSERT text built above.
                    insertionAdapter.insert(messages);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Finds the row with the highest _id among this thread's rows whose time_stamp is strictly
     * below currentTimeStamp and whose media_type is in mediaTypes. The ordering uses _id, not
     * time_stamp, and the method completes with null when nothing matches.
     */
    @Override
    public Object getLatestMessage(long currentTimeStamp, String currentThreadId, List<? extends AttachmentType> mediaTypes, Continuation<? super BSMMessageEntity> continuation) {
        // The SQL is built at call time because the IN list needs one placeholder per media type.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("\n");
        builder.append("        SELECT * FROM bsm_message ");
        builder.append("\n");
        builder.append("        WHERE time_stamp < ");
        builder.append("?");
        builder.append("\n");
        builder.append("        AND thread_id = ");
        builder.append("?");
        builder.append(" ");
        builder.append("\n");
        builder.append("        AND media_type IN (");
        int size = mediaTypes.size();
        // Appends size comma-separated placeholders. With an empty list nothing is appended and
        // the clause reads IN (), which SQLite treats as false, so the result is null.
        StringUtil.appendPlaceholders(builder, size);
        // The argument count is size + 2 because the timestamp and thread id come first. With
        // three media types, the text ends in IN (?,?,?) and the query holds five arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").append("\n").append("        ORDER BY _id DESC")
                .append("\n").append("        LIMIT 1").append("\n").append("    ").toString(), size + 2);
        query.bindLong(1, currentTimeStamp);
        query.bindString(2, currentThreadId);
        // Media type names take indexes 3 onward in list order, for example 3, 4 and 5 for three
        // types.
        int argIndex = 3;
        for (AttachmentType mediaType : mediaTypes) {
            // Names come from the same mapping the adapters use for media_type, so they compare
            // equal to the stored strings.
            query.bindString(argIndex, MediaTypeUtil.INSTANCE.getMediaTypeName(mediaType));
            argIndex++;
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // The query runs outside any transaction, and the signal ties it to cancellation of the
        // calling coroutine.
        return CoroutinesRoom.execute(database, false, signal, new Callable<BSMMessageEntity>() {
            @Override
            public BSMMessageEntity call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                BSMMessageEntity entity;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int backendIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backend_id");
                    int threadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thread_id");
                    int inboxPreviewTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inbox_preview_text");
                    int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                    int mediaUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_url");
                    int mediaPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_path");
                    int mediaClickUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_click_url");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int displayDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_duration");
                    int expireTimeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time_stamp");
                    int appboyMetadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appboy_metadata");
                    int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    // LIMIT 1 yields at most one row, so the first row is the whole result.
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIndex);
                        String backendId = cursor.getString(backendIdIndex);
                        String threadId = cursor.getString(threadIdIndex);
                        String inboxPreviewText = cursor.getString(inboxPreviewTextIndex);
                        String message = cursor.getString(messageIndex);
                        String mediaUrl = cursor.getString(mediaUrlIndex);
                        String mediaPath = cursor.getString(mediaPathIndex);
                        String mediaClickUrl = cursor.getString(mediaClickUrlIndex);
                        int statusValue = cursor.getInt(statusIndex);
                        Status status = statusConverter.statusFromInt(statusValue);
                        long timeStamp = cursor.getLong(timeStampIndex);
                        int type = cursor.getInt(typeIndex);
                        int displayDuration = cursor.getInt(displayDurationIndex);
                        long expireTimeStamp = cursor.getLong(expireTimeStampIndex);
                        String appboyMetadata = cursor.getString(appboyMetadataIndex);
                        String mediaTypeName = cursor.getString(mediaTypeIndex);
                        AttachmentType mediaType = MediaTypeUtil.INSTANCE.parseMediaType(mediaTypeName);
                        entity = new BSMMessageEntity(id, backendId, threadId, inboxPreviewText, message, mediaUrl, mediaPath, mediaClickUrl, status, timeStamp, type, displayDuration,
                                expireTimeStamp, appboyMetadata, mediaType);
                    } else {
                        // Nothing older in the thread matched the filters, so the result is null.
                        entity = null;
                    }
                } finally {
                    // The cursor is closed and the pooled query released here, so a throw during
                    // mapping does not hold either.
                    cursor.close();
                    query.release();
                }
                return entity;
            }
        }, continuation);
    }

    /**
     * Runs synchronously on the calling thread, outside the coroutine executor, and returns the
     * open cursor over every row of the thread. The caller owns the cursor and must close it.
     */
    @Override
    public Cursor getCursorByThreadId(String brandId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM bsm_message WHERE thread_id = ?", 1);
        query.bindString(1, brandId);
        return database.query(query);
    }

    /**
     * Performs the same lookup as getMessageById: one row by _id, or null when no row has that id.
     */
    @Override
    public Object getMessage(int messageId, Continuation<? super BSMMessageEntity> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM bsm_message WHERE _id = ?", 1);
        query.bindLong(1, messageId);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<BSMMessageEntity>() {
            @Override
            public BSMMessageEntity call() throws Exception {
                // No ORDER BY is used here, so the cursor holds whatever rows share the id, and
                // only the first is used.
                Cursor cursor = DBUtil.query(database, query, false, null);
                BSMMessageEntity entity;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int backendIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backend_id");
                    int threadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thread_id");
                    int inboxPreviewTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inbox_preview_text");
                    int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                    int mediaUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_url");
                    int mediaPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_path");
                    int mediaClickUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_click_url");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int displayDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_duration");
                    int expireTimeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time_stamp");
                    int appboyMetadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appboy_metadata");
                    int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    // Any row whose stored media_type name fails to parse depends on what
                    // parseMediaType returns; the entity takes that value as it is.
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIndex);
                        String backendId = cursor.getString(backendIdIndex);
                        String threadId = cursor.getString(threadIdIndex);
                        String inboxPreviewText = cursor.getString(inboxPreviewTextIndex);
                        String message = cursor.getString(messageIndex);
                        String mediaUrl = cursor.getString(mediaUrlIndex);
                        String mediaPath = cursor.getString(mediaPathIndex);
                        String mediaClickUrl = cursor.getString(mediaClickUrlIndex);
                        int statusValue = cursor.getInt(statusIndex);
                        Status status = statusConverter.statusFromInt(statusValue);
                        long timeStamp = cursor.getLong(timeStampIndex);
                        int type = cursor.getInt(typeIndex);
                        int displayDuration = cursor.getInt(displayDurationIndex);
                        long expireTimeStamp = cursor.getLong(expireTimeStampIndex);
                        String appboyMetadata = cursor.getString(appboyMetadataIndex);
                        String mediaTypeName = cursor.getString(mediaTypeIndex);
                        AttachmentType mediaType = MediaTypeUtil.INSTANCE.parseMediaType(mediaTypeName);
                        entity = new BSMMessageEntity(id, backendId, threadId, inboxPreviewText, message, mediaUrl, mediaPath, mediaClickUrl, status, timeStamp, type, displayDuration,
                                expireTimeStamp, appboyMetadata, mediaType);
                    } else {
                        entity = null;
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return entity;
            }
        }, continuation);
    }

    /**
     * Writes every column of the entity onto the row with the same _id and completes with the
     * number of rows changed, which is 0 when no row has that id.
     */
    @Override
    public Object update(BSMMessageEntity message, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    // handle binds all 16 arguments and runs the UPDATE. OR ABORT fails the
                    // statement on a constraint conflict, and the transaction then rolls back.
                    int updatedRows = updateAdapter.handle(message);
                    database.setTransactionSuccessful();
                    return updatedRows;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Collects the thread_id values, not _id values, of every row with this backend_id, in cursor
     * order. It completes with an empty list when no row matches.
     */
    @Override
    public Object getIdsByBackendId(String backEndId, Continuation<? super List<String>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT thread_id FROM bsm_message WHERE backend_id = ?", 1);
        query.bindString(1, backEndId);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                List<String> threadIds;
                try {
                    // The capacity is preset to the row count so the list does not grow while it
                    // is being filled.
                    threadIds = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Column 0 is thread_id, the only column selected.
                        threadIds.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return threadIds;
            }
        }, continuation);
    }

    /**
     * Changes nothing: it counts rows in threadId whose status equals the converted MessageStatus.
     * For example, if 2 of a thread's 5 rows hold that status, the result is 2.
     */
    @Override
    public Object updateStatusByThread(String threadId, MessageStatus status, Continuation<? super Integer> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) from bsm_message WHERE thread_id = ? AND status = ?",
                2);
        query.bindString(1, threadId);
        // The status is bound through messageStatusConverter, so it matches only the rows where
        // that integer equals the one statusConverter stored.
        query.bindLong(2, messageStatusConverter.fromStatus(status));
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // COUNT(*) always returns one row, so the fallback only applies to an empty
                    // cursor.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Sets status on every row of threadId and completes with the number of rows touched. The
     * status is bound to index 1 and the thread to index 2, matching the statement text.
     */
    @Override
    public Object markThreadStatus(MessageStatus status, String threadId, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = updateStatusByThreadIdStatement.acquire();
                statement.bindLong(1, messageStatusConverter.fromStatus(status));
                statement.bindString(2, threadId);
                Integer result;
                try {
                    database.beginTransaction();
                    try {
                        result = statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    updateStatusByThreadIdStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    /**
     * Returns the first row with this backend_id, or null. If several rows share it, which one
     * comes first is not fixed, because the query has no ORDER BY.
     */
    @Override
    public Object getByBackendId(String backEndId, Continuation<? super BSMMessageEntity> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM bsm_message WHERE backend_id = ?", 1);
        query.bindString(1, backEndId);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<BSMMessageEntity>() {
            @Override
            public BSMMessageEntity call() throws Exception {
                // The mapping below matches the other single-row readers column for column, so a
                // schema change must be applied to each of them.
                Cursor cursor = DBUtil.query(database, query, false, null);
                BSMMessageEntity entity;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int backendIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backend_id");
                    int threadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thread_id");
                    int inboxPreviewTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inbox_preview_text");
                    int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                    int mediaUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_url");
                    int mediaPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_path");
                    int mediaClickUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_click_url");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int displayDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_duration");
                    int expireTimeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time_stamp");
                    int appboyMetadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appboy_metadata");
                    int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIndex);
                        String backendId = cursor.getString(backendIdIndex);
                        String threadId = cursor.getString(threadIdIndex);
                        String inboxPreviewText = cursor.getString(inboxPreviewTextIndex);
                        String message = cursor.getString(messageIndex);
                        String mediaUrl = cursor.getString(mediaUrlIndex);
                        String mediaPath = cursor.getString(mediaPathIndex);
                        String mediaClickUrl = cursor.getString(mediaClickUrlIndex);
                        int statusValue = cursor.getInt(statusIndex);
                        Status status = statusConverter.statusFromInt(statusValue);
                        long timeStamp = cursor.getLong(timeStampIndex);
                        int type = cursor.getInt(typeIndex);
                        int displayDuration = cursor.getInt(displayDurationIndex);
                        long expireTimeStamp = cursor.getLong(expireTimeStampIndex);
                        String appboyMetadata = cursor.getString(appboyMetadataIndex);
                        String mediaTypeName = cursor.getString(mediaTypeIndex);
                        AttachmentType mediaType = MediaTypeUtil.INSTANCE.parseMediaType(mediaTypeName);
                        entity = new BSMMessageEntity(id, backendId, threadId, inboxPreviewText, message, mediaUrl, mediaPath, mediaClickUrl, status, timeStamp, type, displayDuration,
                                expireTimeStamp, appboyMetadata, mediaType);
                    } else {
                        entity = null;
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return entity;
            }
        }, continuation);
    }

    /**
     * Mirrors getLatestMessage: it picks the smallest _id among this thread's rows with time_stamp
     * strictly above currentTimeStamp and an allowed media type, or null when none match.
     */
    @Override
    public Object getOldestMessage(long currentTimeStamp, String currentThreadId, List<? extends AttachmentType> mediaTypes, Continuation<? super BSMMessageEntity> continuation) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("\n");
        builder.append("        SELECT * FROM bsm_message ");
        builder.append("\n");
        builder.append("        WHERE time_stamp > ");
        builder.append("?");
        builder.append("\n");
        builder.append("        AND thread_id = ");
        builder.append("?");
        builder.append("\n");
        builder.append("        AND media_type IN (");
        int size = mediaTypes.size();
        // As in getLatestMessage, an empty mediaTypes list leaves the clause as IN (), so nothing
        // matches.
        StringUtil.appendPlaceholders(builder, size);
        // Ascending _id with LIMIT 1 picks the first-inserted qualifying row. With two types the
        // query holds four arguments: timestamp, thread, then the two names.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").append("\n").append("        ORDER BY _id ASC")
                .append("\n").append("        LIMIT 1").append("\n").append("    ").toString(), size + 2);
        query.bindLong(1, currentTimeStamp);
        query.bindString(2, currentThreadId);
        // Names fill indexes 3 onward after the timestamp at 1 and the thread at 2.
        int argIndex = 3;
        for (AttachmentType mediaType : mediaTypes) {
            query.bindString(argIndex, MediaTypeUtil.INSTANCE.getMediaTypeName(mediaType));
            argIndex++;
        }
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<BSMMessageEntity>() {
            @Override
            public BSMMessageEntity call() throws Exception {
                Cursor cursor = DBUtil.query(database, query, false, null);
                BSMMessageEntity entity;
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int backendIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backend_id");
                    int threadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thread_id");
                    int inboxPreviewTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inbox_preview_text");
                    int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                    int mediaUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_url");
                    int mediaPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_path");
                    int mediaClickUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_click_url");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int displayDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_duration");
                    int expireTimeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expire_time_stamp");
                    int appboyMetadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appboy_metadata");
                    int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    // At most one row can come back, so the first row is the answer.
                    if (cursor.moveToFirst()) {
                        int id = cursor.getInt(idIndex);
                        String backendId = cursor.getString(backendIdIndex);
                        String threadId = cursor.getString(threadIdIndex);
                        String inboxPreviewText = cursor.getString(inboxPreviewTextIndex);
                        String message = cursor.getString(messageIndex);
                        String mediaUrl = cursor.getString(mediaUrlIndex);
                        String mediaPath = cursor.getString(mediaPathIndex);
                        String mediaClickUrl = cursor.getString(mediaClickUrlIndex);
                        int statusValue = cursor.getInt(statusIndex);
                        Status status = statusConverter.statusFromInt(statusValue);
                        long timeStamp = cursor.getLong(timeStampIndex);
                        int type = cursor.getInt(typeIndex);
                        int displayDuration = cursor.getInt(displayDurationIndex);
                        long expireTimeStamp = cursor.getLong(expireTimeStampIndex);
                        String appboyMetadata = cursor.getString(appboyMetadataIndex);
                        String mediaTypeName = cursor.getString(mediaTypeIndex);
                        AttachmentType mediaType = MediaTypeUtil.INSTANCE.parseMediaType(mediaTypeName);
                        entity = new BSMMessageEntity(id, backendId, threadId, inboxPreviewText, message, mediaUrl, mediaPath, mediaClickUrl, status, timeStamp, type, displayDuration,
                                expireTimeStamp, appboyMetadata, mediaType);
                    } else {
                        entity = null;
                    }
                } finally {
                    // The cursor is closed and the pooled query released whether or not mapping
                    // succeeded.
                    cursor.close();
                    query.release();
                }
                return entity;
            }
        }, continuation);
    }
}
