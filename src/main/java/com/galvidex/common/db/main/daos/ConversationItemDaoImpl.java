/*
 * Stores, reads and updates message rows of the conversation_item table as ConversationItemEntity
 * objects on top of Room. The constructor builds every statement once. The suspend methods then
 * hand a Callable to CoroutinesRoom.execute, which runs it off the caller's thread. Writes acquire
 * a shared statement or adapter, bind it, and run it inside a transaction they begin and end
 * themselves. Reads bind a RoomSQLiteQuery before dispatch and release it after closing the
 * cursor. Direction, sync state and media type pass through converter pairs on both paths, so
 * every stored value must map back to the same object.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;

import app.attachment.AttachmentType;
import app.message.convert.EnumValueConverter;
import app.message.convert.SyncStateConverter;
import app.broadcast.ConversationItemEntity;
import app.broadcast.ConversationItemIdsEntity;
import app.broadcast.ConversationItemWithReactions;
import app.broadcast.MessageDirection;
import app.broadcast.PartialConversationItemForVerificationCodeEntity;
import app.broadcast.SyncState2;
import kotlin.Unit;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import media.type.MediaTypeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The unchecked suppression covers the raw ArrayMap that loadRepliesChunk receives from
 * RelationUtil and passes back into loadReplies. Apart from the statements built in the
 * constructor, every method works only on its own locals, so calls share nothing else.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationItemDaoImpl implements ConversationItemDao {
  // The one database that every adapter, shared statement and query below is bound to. Queries go
  // through DBUtil.query on it, and writes begin and end their transactions on it.
  private final RoomDatabase __db;

  // Maps MessageDirection to the integer in the direction column and back. The binders call toInt
  // and the row readers call fromInt, and both skip the converter for a null direction, so that
  // value stays NULL in the table and null in the entity.
  private final EnumValueConverter directionConverter = new EnumValueConverter();

  // Maps SyncState2 to the integer in the sync_state column and back. Unlike direction, it is
  // applied with no null check in either direction, so every entity written or read must carry a
  // sync state.
  private final SyncStateConverter syncStateConverter = new SyncStateConverter();

  // Used only by insert. Its REPLACE conflict rule means an insert that collides with an existing
  // row's unique value removes that row first.
  private final EntityInsertionAdapter<ConversationItemEntity> __insertAdapterOfConversationItemEntity;

  // Whole-row update keyed by _id, used only by updateItem.
  private final EntityDeletionOrUpdateAdapter<ConversationItemEntity> __updateAdapterOfConversationItemEntity;

  // Four-column update keyed by the item's id, used only by insertAll.
  private final EntityDeletionOrUpdateAdapter<PartialConversationItemForVerificationCodeEntity> __updateAdapterOfPartialConversationItemForVerificationCodeEntity;

  // Sets message_state 3 on every row of one thread, with no filter on direction or sync_state.
  private final SharedSQLiteStatement __preparedStmtOfMarkRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  // Sets sync_state to the first parameter on every row whose sync_state differs from the second
  // parameter.
  private final SharedSQLiteStatement __preparedStmtOfResetSyncState;

  // Used by updateSyncStateByThread. It rewrites sync_state on every row of the thread, deleted
  // ones included.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStateByThread;

  // Used by updateServerCreationTime. It also forces message_state to 2 on the row.
  private final SharedSQLiteStatement __preparedStmtOfMarkSent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateServerExternalId;

  // Used by updateServerDetails. It is the MarkSent statement plus a media_url column.
  private final SharedSQLiteStatement __preparedStmtOfMarkSentWithMedia;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMediaUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalMediaPath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageText;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStateByState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateErrorInfo;

  // Used by countByThreadId, which runs this update and returns the number of rows it changed.
  private final SharedSQLiteStatement __preparedStmtOfMarkThreadReadOutgoing;

  // Used by markDeleted, which runs this single-row update.
  private final SharedSQLiteStatement __preparedStmtOfMarkItemRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageTypeByState;

  // Used by countAll, which runs this type rewrite over the whole table.
  private final SharedSQLiteStatement __preparedStmtOfMigrateMessageTypes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Removes every row of one thread, whatever its sync_state.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByThread;

  // No SQL runs here. Each anonymous subclass only supplies its SQL through createQuery, which
  // Room calls when the statement is first acquired. All of them are bound to the same database
  // passed in.
  public ConversationItemDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfConversationItemEntity = new EntityInsertionAdapter<ConversationItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Lists 26 columns against 26 placeholders, so the bind indices below must follow the
        // column order exactly. nullif(?, 0) turns a message id of 0 into NULL, so such an entity
        // is inserted without a caller-chosen key, and insertAndReturnId reports the row id SQLite
        // gives the row. A non-zero id that already exists triggers OR REPLACE, which deletes the
        // old row before inserting the new one.
        return "INSERT OR REPLACE INTO `conversation_item` (`_id`,`method`,`server_external_id`,`parent_id`,`direction`,`message_text`,`group_local_id`,`sync_state`,`timestamp`,`server_creation_time`,`duration`,`connected`,`media_url`,`error_code`,`error_message`,`message_state`,`message_type`,`address`,`local_media_path`,`team_member_register_number`,`team_member_name`,`spam_info`,`thread_id`,`file_name`,`media_type`,`reaction`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ConversationItemEntity value) {
        // The message id is a primitive long and is always bound. It lands in nullif, so 0 here
        // means "no id yet" rather than a real key.
        stmt.bindLong(1, value.getMessageId());
        if (value.getTransportMethod() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTransportMethod());
        }
        if (value.getServerExternalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServerExternalId());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentId());
        }
        // The converter is skipped when the direction is null. _tmp then carries the null through,
        // so position 5 receives NULL instead of a converted value.
        final Integer _tmp;
        if (value.getDirection() == null) {
          _tmp = null;
        } else {
          _tmp = directionConverter.toInt(value.getDirection());
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getMessageText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessageText());
        }
        if (value.getGroupLocalId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getGroupLocalId());
        }
        // Bound with no null check, because the converter always yields an int. The readers
        // likewise read sync_state with no null check.
        stmt.bindLong(8, syncStateConverter.toInt(value.getSyncState()));
        if (value.getTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTimestamp());
        }
        // bindString is called with no null check, so the entity must hold a non-null server
        // creation time. The readers also read this column without checking for NULL.
        stmt.bindString(10, value.getServerCreationTime());
        if (value.getDuration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDuration());
        }
        if (value.getConnected() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getConnected());
        }
        if (value.getMediaUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMediaUrl());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getErrorCode());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getErrorMessage());
        }
        if (value.getMessageState() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMessageState());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMessageType());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAddress());
        }
        if (value.getLocalMediaPath() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocalMediaPath());
        }
        if (value.getTeamMemberRegisterNumber() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTeamMemberRegisterNumber());
        }
        if (value.getTeamMemberName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTeamMemberName());
        }
        if (value.getSpamInfo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getSpamInfo());
        }
        if (value.getThreadId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getThreadId());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFileName());
        }
        // Media type is always stored as the name MediaTypeUtil gives for it. Every reader
        // converts it back with parseMediaType, so the two calls must stay inverse or rows will
        // not read back as the type written.
        stmt.bindString(25, MediaTypeUtil.INSTANCE.getMediaTypeName(value.getMediaType()));
        if (value.getReaction() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getReaction());
        }
      }
    };
    this.__updateAdapterOfConversationItemEntity = new EntityDeletionOrUpdateAdapter<ConversationItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id fills both SET _id (parameter 1) and WHERE _id (parameter 27), so the key never
        // changes. An entity whose id matches no row updates nothing, and handle then returns 0.
        // OR ABORT makes a constraint violation abort the statement and throw.
        return "UPDATE OR ABORT `conversation_item` SET `_id` = ?,`method` = ?,`server_external_id` = ?,`parent_id` = ?,`direction` = ?,`message_text` = ?,`group_local_id` = ?,`sync_state` = ?,`timestamp` = ?,`server_creation_time` = ?,`duration` = ?,`connected` = ?,`media_url` = ?,`error_code` = ?,`error_message` = ?,`message_state` = ?,`message_type` = ?,`address` = ?,`local_media_path` = ?,`team_member_register_number` = ?,`team_member_name` = ?,`spam_info` = ?,`thread_id` = ?,`file_name` = ?,`media_type` = ?,`reaction` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ConversationItemEntity value) {
        // Positions 1 to 26 are bound exactly as in the insert adapter. Only the trailing WHERE
        // parameter is new, so a column added to one adapter must be added to both.
        stmt.bindLong(1, value.getMessageId());
        if (value.getTransportMethod() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTransportMethod());
        }
        if (value.getServerExternalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServerExternalId());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getParentId());
        }
        final Integer _tmp;
        if (value.getDirection() == null) {
          _tmp = null;
        } else {
          _tmp = directionConverter.toInt(value.getDirection());
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getMessageText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMessageText());
        }
        if (value.getGroupLocalId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getGroupLocalId());
        }
        stmt.bindLong(8, syncStateConverter.toInt(value.getSyncState()));
        if (value.getTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTimestamp());
        }
        stmt.bindString(10, value.getServerCreationTime());
        if (value.getDuration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDuration());
        }
        if (value.getConnected() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getConnected());
        }
        if (value.getMediaUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMediaUrl());
        }
        if (value.getErrorCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getErrorCode());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getErrorMessage());
        }
        if (value.getMessageState() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMessageState());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMessageType());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAddress());
        }
        if (value.getLocalMediaPath() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocalMediaPath());
        }
        if (value.getTeamMemberRegisterNumber() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTeamMemberRegisterNumber());
        }
        if (value.getTeamMemberName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTeamMemberName());
        }
        if (value.getSpamInfo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getSpamInfo());
        }
        if (value.getThreadId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getThreadId());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFileName());
        }
        stmt.bindString(25, MediaTypeUtil.INSTANCE.getMediaTypeName(value.getMediaType()));
        if (value.getReaction() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getReaction());
        }
        // Parameter 27 is the WHERE key. It repeats the message id bound at position 1.
        stmt.bindLong(27, value.getMessageId());
      }
    };
    this.__updateAdapterOfPartialConversationItemForVerificationCodeEntity = new EntityDeletionOrUpdateAdapter<PartialConversationItemForVerificationCodeEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only _id, server_external_id, message_text and message_type are written. The id appears
        // twice, as the SET value and the WHERE key, so it is unchanged.
        return "UPDATE OR ABORT `conversation_item` SET `_id` = ?,`server_external_id` = ?,`message_text` = ?,`message_type` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final PartialConversationItemForVerificationCodeEntity value) {
        // A null id binds NULL at positions 1 and 5. WHERE _id = NULL is never true in SQL, so
        // such an item changes no row and adds 0 to the count.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getServerExternalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServerExternalId());
        }
        if (value.getMessageText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessageText());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getMessageType());
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfMarkRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The SQL comment after the SET clause runs to the end of its line. The embedded newline
        // before WHERE keeps the thread filter outside that comment; without it, the statement
        // would update every row in the table.
        final String _query = "\n        UPDATE conversation_item \n        SET message_state = 3 -- read\n        WHERE thread_id = ?\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "\n            UPDATE conversation_item\n            SET sync_state = ?\n            WHERE _id = ?\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfResetSyncState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Parameter 1 is the new value and parameter 2 the excluded one. With values 0 and 4,
        // every row not already at 4 would be set to 0, and rows at 4 would stay as they are.
        final String _query = "\n            UPDATE conversation_item\n            SET sync_state = ?\n            WHERE sync_state != ?\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSyncStateByThread = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The sync state comes first and the thread id second, matching the bind order in
        // updateSyncStateByThread.
        final String _query = "\n            UPDATE conversation_item\n            SET sync_state = ?\n            WHERE thread_id = ?\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfMarkSent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The four placeholders are, in order, server_creation_time, server_external_id, timestamp
        // and _id. message_state is not a parameter and is always set to 2.
        final String _query = "UPDATE conversation_item SET\n                    server_creation_time = ?,\n                    server_external_id = ?,\n                    message_state = 2,\n                    timestamp = ?\n                    WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateServerExternalId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only server_external_id changes. It is the value getIdByServerExternalId later looks up
        // and the key pagingSourceByThreadId uses to gather replies.
        final String _query = "UPDATE conversation_item SET\n        server_external_id = ?\n        WHERE _id = ?\n    ";
        return _query;
      }
    };
    this.__preparedStmtOfMarkSentWithMedia = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Five placeholders, in order: server_creation_time, server_external_id, media_url,
        // timestamp, _id. As in MarkSent, message_state is fixed at 2.
        final String _query = "UPDATE conversation_item SET\n                    server_creation_time = ?,\n                    server_external_id = ?,\n                    message_state = 2,\n                    media_url = ?,\n                    timestamp = ?\n                    WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMediaUrl = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Writes media_url for one id. The method that runs it binds the url with bindString, so
        // NULL is never written through it.
        final String _query = "UPDATE conversation_item SET media_url = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalMediaPath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Writes local_media_path for one id. It is run only by setMediaPath.
        final String _query = "UPDATE conversation_item SET local_media_path = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageText = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Replaces message_text for one id. It is run only by updateMessage.
        final String _query = "UPDATE conversation_item SET message_text = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets message_state on a single row. The new state comes first and the id second.
        final String _query = "UPDATE conversation_item SET message_state = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStateByState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The new state is parameter 1 and the old state parameter 2, the reverse of
        // updateStateForState's argument order. So updateStateForState(1, 2) runs SET
        // message_state = 2 WHERE message_state = 1 across all threads.
        final String _query = "UPDATE conversation_item SET message_state = ? WHERE message_state = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateErrorInfo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The message is bound before the code, and both precede the id. updateError binds them in
        // that order.
        final String _query = "UPDATE conversation_item SET\n            error_message = ?,\n            error_code = ?\n            WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkThreadReadOutgoing = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes only rows of the thread with direction 1 that are not at sync_state 4 and not
        // already at message_state 3. It sets sync_state 2 and message_state 3. Because the
        // statement skips the very rows it sets to state 3, a second run on the same thread
        // changes 0 rows. Each SQL comment sits before a newline, which keeps the next condition
        // in force.
        final String _query = "\n            UPDATE conversation_item SET\n            sync_state = 2,  \n            message_state = 3 -- read\n            WHERE thread_id = ?\n            AND sync_state != 4   -- not deleted\n            AND message_state != 3 -- read \n            AND direction = 1\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfMarkItemRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The parentheses around the two sync_state tests are required because AND binds tighter
        // than OR. Without them, any row with sync_state 1 would match whatever its id. As
        // written, only the given row changes, and only if it is at sync_state 1 or 2, unread and
        // direction 1.
        final String _query = "\n            UPDATE conversation_item SET\n            sync_state = 2,\n            message_state = 3 -- read\n            WHERE _id = ?  \n            AND (sync_state = 2\n            OR sync_state = 1)\n            AND message_state != 3 -- read \n            AND direction = 1\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageTypeByState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A row changes type only when both its current type and its message_state match. The new
        // type is parameter 1, then the old type, then the state.
        final String _query = "UPDATE conversation_item SET\n        message_type = ? \n        WHERE message_type = ? AND message_state = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMigrateMessageTypes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Rewrites four type values: 5 to 1, 14 to 13, 9 to 7 and 10 to 8. The WHERE list holds
        // exactly the four WHEN values, so the CASE, which has no ELSE, never yields NULL. A row
        // at type 7 is untouched. A second run changes 0 rows, since 1, 13, 7 and 8 are outside
        // the list.
        final String _query = "UPDATE conversation_item SET\n        message_type = CASE WHEN message_type = 5 THEN 1 \n                            WHEN message_type = 14 then 13\n                            WHEN message_type = 9 then 7 \n                            WHEN message_type = 10 then 8 END\n        WHERE message_type IN (5,9,10,14)                    \n        ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes the row outright rather than changing its sync_state. The reads that filter on
        // sync_state 4 therefore never see it again.
        final String _query = "DELETE FROM conversation_item WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByThread = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row of one thread in a single statement. The number of rows removed is
        // what executeUpdateDelete would return.
        final String _query = "DELETE FROM conversation_item WHERE thread_id = ?";
        return _query;
      }
    };
  }

  // Fills each list in the map with the rows whose parent_id equals that list's key. An empty map
  // returns at once without querying. The rows added are full entities and are not filtered by
  // sync_state or thread. Keys are whatever strings the caller put in; pagingSourceByThreadId uses
  // parent rows' server_external_id values.
  private void loadReplies(@NonNull final ArrayMap<String, ArrayList<ConversationItemEntity>> _map) {
    final Set<String> _keySet = _map.keySet();
    if (_keySet.isEmpty()) {
      return;
    }
    // More than 999 keys would need more than 999 bound parameters in one IN list, which is
    // SQLite's historic default limit per statement. Such maps are handed to RelationUtil.recursiveFetchArrayMap with
    // loadRepliesChunk as the callback, and this call returns without querying. loadRepliesChunk
    // calls back into this method with whatever map it is given.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> loadRepliesChunk(map));
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are named explicitly rather than with SELECT *. That keeps the fixed cursor
    // indices 0 to 25 below valid.
    _stringBuilder.append("SELECT `_id`,`method`,`server_external_id`,`parent_id`,`direction`,`message_text`,`group_local_id`,`sync_state`,`timestamp`,`server_creation_time`,`duration`,`connected`,`media_url`,`error_code`,`error_message`,`message_state`,`message_type`,`address`,`local_media_path`,`team_member_register_number`,`team_member_name`,`spam_info`,`thread_id`,`file_name`,`media_type`,`reaction` FROM `conversation_item` WHERE `parent_id` IN (");
    final int _inputSize = _keySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There are no fixed parameters, only one per key. With three keys the SQL ends in IN (?,?,?)
    // and the argument count is 3.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the key set's iteration order. Order does not affect the result, because
    // IN matches any listed value.
    for (String _item : _keySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // The false argument asks DBUtil not to copy the cursor, so rows are read straight from the
    // query result.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // parent_id is found by name. If the cursor lacked it, the method would return and leave
      // every list empty rather than throw. With the column list above it resolves to index 3.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "parent_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed indices follow the SELECT list order. Adding, removing or reordering a column
      // there means shifting every index from that point on.
      final int _cursorIndexOfMessageId = 0;
      final int _cursorIndexOfTransportMethod = 1;
      final int _cursorIndexOfServerExternalId = 2;
      final int _cursorIndexOfParentId = 3;
      final int _cursorIndexOfDirection = 4;
      final int _cursorIndexOfMessageText = 5;
      final int _cursorIndexOfGroupLocalId = 6;
      final int _cursorIndexOfSyncState = 7;
      final int _cursorIndexOfTimestamp = 8;
      final int _cursorIndexOfServerCreationTime = 9;
      final int _cursorIndexOfDuration = 10;
      final int _cursorIndexOfConnected = 11;
      final int _cursorIndexOfMediaUrl = 12;
      final int _cursorIndexOfErrorCode = 13;
      final int _cursorIndexOfErrorMessage = 14;
      final int _cursorIndexOfMessageState = 15;
      final int _cursorIndexOfMessageType = 16;
      final int _cursorIndexOfAddress = 17;
      final int _cursorIndexOfLocalMediaPath = 18;
      final int _cursorIndexOfTeamMemberRegisterNumber = 19;
      final int _cursorIndexOfTeamMemberName = 20;
      final int _cursorIndexOfSpamInfo = 21;
      final int _cursorIndexOfThreadId = 22;
      final int _cursorIndexOfFileName = 23;
      final int _cursorIndexOfMediaType = 24;
      final int _cursorIndexOfReaction = 25;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        // A returned row's parent_id matched an IN value, so it is non-null and present as a key.
        // Both checks guard the map lookup, so a row that somehow fails them is skipped rather
        // than added.
        if (_tmpKey != null) {
          final ArrayList<ConversationItemEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final Integer _tmpTransportMethod;
            if (_cursor.isNull(_cursorIndexOfTransportMethod)) {
              _tmpTransportMethod = null;
            } else {
              _tmpTransportMethod = _cursor.getInt(_cursorIndexOfTransportMethod);
            }
            final String _tmpServerExternalId;
            if (_cursor.isNull(_cursorIndexOfServerExternalId)) {
              _tmpServerExternalId = null;
            } else {
              _tmpServerExternalId = _cursor.getString(_cursorIndexOfServerExternalId);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDirection);
            }
            final MessageDirection _tmpDirection;
            // A NULL direction column becomes a null MessageDirection without calling the
            // converter, which mirrors the binders' write path.
            _tmpDirection = (_tmp == null ? null : directionConverter.fromInt(_tmp));
            final String _tmpMessageText;
            if (_cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpMessageText = null;
            } else {
              _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            }
            final Long _tmpGroupLocalId;
            if (_cursor.isNull(_cursorIndexOfGroupLocalId)) {
              _tmpGroupLocalId = null;
            } else {
              _tmpGroupLocalId = _cursor.getLong(_cursorIndexOfGroupLocalId);
            }
            final int _tmpSyncState;
            // sync_state is read with getInt and no NULL check, matching the binder, which always
            // stores a value.
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final SyncState2 _tmpSyncState_1;
            _tmpSyncState_1 = syncStateConverter.fromInt(_tmpSyncState);
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            final String _tmpServerCreationTime;
            _tmpServerCreationTime = _cursor.getString(_cursorIndexOfServerCreationTime);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Integer _tmpConnected;
            if (_cursor.isNull(_cursorIndexOfConnected)) {
              _tmpConnected = null;
            } else {
              _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
            }
            final String _tmpMediaUrl;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMediaUrl = null;
            } else {
              _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final Integer _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final Integer _tmpMessageState;
            if (_cursor.isNull(_cursorIndexOfMessageState)) {
              _tmpMessageState = null;
            } else {
              _tmpMessageState = _cursor.getInt(_cursorIndexOfMessageState);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpLocalMediaPath;
            if (_cursor.isNull(_cursorIndexOfLocalMediaPath)) {
              _tmpLocalMediaPath = null;
            } else {
              _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
            }
            final String _tmpTeamMemberRegisterNumber;
            if (_cursor.isNull(_cursorIndexOfTeamMemberRegisterNumber)) {
              _tmpTeamMemberRegisterNumber = null;
            } else {
              _tmpTeamMemberRegisterNumber = _cursor.getString(_cursorIndexOfTeamMemberRegisterNumber);
            }
            final String _tmpTeamMemberName;
            if (_cursor.isNull(_cursorIndexOfTeamMemberName)) {
              _tmpTeamMemberName = null;
            } else {
              _tmpTeamMemberName = _cursor.getString(_cursorIndexOfTeamMemberName);
            }
            final Integer _tmpSpamInfo;
            if (_cursor.isNull(_cursorIndexOfSpamInfo)) {
              _tmpSpamInfo = null;
            } else {
              _tmpSpamInfo = _cursor.getInt(_cursorIndexOfSpamInfo);
            }
            final Long _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getLong(_cursorIndexOfThreadId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final AttachmentType _tmpMediaType_1;
            // Turns the stored media type name back into an AttachmentType. It is the inverse of
            // the getMediaTypeName call used when writing.
            _tmpMediaType_1 = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType);
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            // Replies are appended in cursor order. The query has no ORDER BY, so the order of
            // replies within one list is whatever SQLite returns.
            _tmpRelation.add(new ConversationItemEntity(_tmpMessageId,_tmpTransportMethod,_tmpServerExternalId,_tmpParentId,_tmpDirection,_tmpMessageText,_tmpGroupLocalId,_tmpSyncState_1,_tmpTimestamp,_tmpServerCreationTime,_tmpDuration,_tmpConnected,_tmpMediaUrl,_tmpErrorCode,_tmpErrorMessage,_tmpMessageState,_tmpMessageType,_tmpAddress,_tmpLocalMediaPath,_tmpTeamMemberRegisterNumber,_tmpTeamMemberName,_tmpSpamInfo,_tmpThreadId,_tmpFileName,_tmpMediaType_1,_tmpReaction));
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Room asks the DAO for converters it must provide. This list is empty because both converters
  // are created as fields of this class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Callback for the path in loadReplies that handles more than 999 keys. It loads the given
  // sub-map in place and returns Unit.INSTANCE.
  private Unit loadRepliesChunk(ArrayMap map) {
    loadReplies(map);
    return Unit.INSTANCE;
  }

  // Returns one page of top-level rows (parent_id NULL) in the thread, strictly older than
  // timestamp, not at sync_state 4, of the listed media types, newest first, with at most limit
  // rows. To page backward, pass the smallest timestamp of the last page. Rows sharing exactly
  // that timestamp are left out, because the comparison is strict.
  @Override
  public Object getMediaItemsPage(final int limit, final long threadId, final long timestamp,
      @NonNull final List<? extends AttachmentType> mediaTypes,
      final Continuation<? super List<ConversationItemEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT * FROM conversation_item ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE timestamp < ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND thread_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND parent_id IS NULL ");
    _stringBuilder.append("\n");
    // One placeholder is added per media type. An empty list gives IN (), which SQLite accepts and
    // which matches no row, so the result is empty.
    _stringBuilder.append("        AND media_type in (");
    final int _inputSize = mediaTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND sync_state != 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY timestamp DESC");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // There are three fixed parameters plus one per media type. With two types the SQL has five
    // placeholders: 1 is timestamp, 2 is threadId, 3 and 4 are the type names, and 5 is limit.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, threadId);
    _argIndex = 3;
    for (AttachmentType _item : mediaTypes) {
      // Types are stored by name, so each one is converted with the same MediaTypeUtil call the
      // binders use. Otherwise the IN list would not match stored values.
      _stmt.bindString(_argIndex, MediaTypeUtil.INSTANCE.getMediaTypeName(_item));
      _argIndex++;
    }
    // The index is recomputed as 3 plus the list size so that limit always lands on the last
    // placeholder. With two types that is position 5.
    _argIndex = 3 + _inputSize;
    _stmt.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the query without a transaction. The cancellation signal lets cancelling
    // the coroutine interrupt the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationItemEntity>>() {
      @Override
      @NonNull
      public List<ConversationItemEntity> call() throws Exception {
        // The statement was bound on the caller's side before dispatch. Here it is only run, and
        // it is released in the finally below.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
          // getColumnIndexOrThrow fails loudly if a column is missing from SELECT *. In
          // loadReplies, by contrast, the key lookup returns -1 and the method quietly returns.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTransportMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfServerExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_external_id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
          final int _cursorIndexOfGroupLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_local_id");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfServerCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_creation_time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
          final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "message_state");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_media_path");
          final int _cursorIndexOfTeamMemberRegisterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_register_number");
          final int _cursorIndexOfTeamMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_name");
          final int _cursorIndexOfSpamInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "spam_info");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          // The list is pre-sized from the cursor's row count. At most limit rows can come back.
          final List<ConversationItemEntity> _result = new ArrayList<ConversationItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ConversationItemEntity _item_1;
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final Integer _tmpTransportMethod;
            if (_cursor.isNull(_cursorIndexOfTransportMethod)) {
              _tmpTransportMethod = null;
            } else {
              _tmpTransportMethod = _cursor.getInt(_cursorIndexOfTransportMethod);
            }
            final String _tmpServerExternalId;
            if (_cursor.isNull(_cursorIndexOfServerExternalId)) {
              _tmpServerExternalId = null;
            } else {
              _tmpServerExternalId = _cursor.getString(_cursorIndexOfServerExternalId);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDirection);
            }
            final MessageDirection _tmpDirection;
            _tmpDirection = (_tmp == null ? null : directionConverter.fromInt(_tmp));
            final String _tmpMessageText;
            if (_cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpMessageText = null;
            } else {
              _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            }
            final Long _tmpGroupLocalId;
            if (_cursor.isNull(_cursorIndexOfGroupLocalId)) {
              _tmpGroupLocalId = null;
            } else {
              _tmpGroupLocalId = _cursor.getLong(_cursorIndexOfGroupLocalId);
            }
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final SyncState2 _tmpSyncState_1;
            _tmpSyncState_1 = syncStateConverter.fromInt(_tmpSyncState);
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            final String _tmpServerCreationTime;
            _tmpServerCreationTime = _cursor.getString(_cursorIndexOfServerCreationTime);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Integer _tmpConnected;
            if (_cursor.isNull(_cursorIndexOfConnected)) {
              _tmpConnected = null;
            } else {
              _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
            }
            final String _tmpMediaUrl;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMediaUrl = null;
            } else {
              _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final Integer _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final Integer _tmpMessageState;
            if (_cursor.isNull(_cursorIndexOfMessageState)) {
              _tmpMessageState = null;
            } else {
              _tmpMessageState = _cursor.getInt(_cursorIndexOfMessageState);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpLocalMediaPath;
            if (_cursor.isNull(_cursorIndexOfLocalMediaPath)) {
              _tmpLocalMediaPath = null;
            } else {
              _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
            }
            final String _tmpTeamMemberRegisterNumber;
            if (_cursor.isNull(_cursorIndexOfTeamMemberRegisterNumber)) {
              _tmpTeamMemberRegisterNumber = null;
            } else {
              _tmpTeamMemberRegisterNumber = _cursor.getString(_cursorIndexOfTeamMemberRegisterNumber);
            }
            final String _tmpTeamMemberName;
            if (_cursor.isNull(_cursorIndexOfTeamMemberName)) {
              _tmpTeamMemberName = null;
            } else {
              _tmpTeamMemberName = _cursor.getString(_cursorIndexOfTeamMemberName);
            }
            final Integer _tmpSpamInfo;
            if (_cursor.isNull(_cursorIndexOfSpamInfo)) {
              _tmpSpamInfo = null;
            } else {
              _tmpSpamInfo = _cursor.getInt(_cursorIndexOfSpamInfo);
            }
            final Long _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getLong(_cursorIndexOfThreadId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final AttachmentType _tmpMediaType_1;
            _tmpMediaType_1 = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType);
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            _item_1 = new ConversationItemEntity(_tmpMessageId,_tmpTransportMethod,_tmpServerExternalId,_tmpParentId,_tmpDirection,_tmpMessageText,_tmpGroupLocalId,_tmpSyncState_1,_tmpTimestamp,_tmpServerCreationTime,_tmpDuration,_tmpConnected,_tmpMediaUrl,_tmpErrorCode,_tmpErrorMessage,_tmpMessageState,_tmpMessageType,_tmpAddress,_tmpLocalMediaPath,_tmpTeamMemberRegisterNumber,_tmpTeamMemberName,_tmpSpamInfo,_tmpThreadId,_tmpFileName,_tmpMediaType_1,_tmpReaction);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released only after the cursor is closed, because the cursor still
          // depends on it while rows are being read.
          _stmt.release();
        }
      }
    }, $completion);
  }

  // Inserts one row in its own transaction and returns the row id SQLite reports. A message id of
  // 0 gets a new key. A non-zero id that matches an existing row replaces that row, and any
  // conflicting unique value has the same effect.
  @Override
  public Object insert(final ConversationItemEntity entity, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped. endTransaction then
        // rolls the transaction back.
        __db.beginTransaction();
        try {
          final Long _result = __insertAdapterOfConversationItemEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the four-column partial update for each item inside one transaction and returns the total
  // rows changed. One failing item rolls back all of them. No row is inserted: items whose id
  // matches nothing, or whose id is null, add 0 to the total.
  @Override
  public Object insertAll(final List<PartialConversationItemForVerificationCodeEntity> items,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple binds and runs the update once per item and sums the rows each run
          // changed.
          final int _total = __updateAdapterOfPartialConversationItemForVerificationCodeEntity.handleMultiple(items);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the newest row of the thread that is neither at sync_state 4 nor of message_type 80,
  // or null if none qualifies. A row with NULL message_type is also excluded, because NULL != 80
  // is not true in SQL. NULL timestamps sort last under DESC in SQLite, so they are chosen only
  // when no dated row remains.
  @Override
  public Object getLatestByThreadId(final long threadId,
      final Continuation<? super ConversationItemEntity> $completion) {
    // Each SQL comment sits before an embedded newline. Removing the newlines would turn the
    // conditions after it, ORDER BY and LIMIT into comment text.
    final String _sql = "\n"
            + "            SELECT * FROM conversation_item\n"
            + "            WHERE thread_id = ?\n"
            + "            AND sync_state != 4 -- not deleted\n"
            + "            AND message_type != 80 -- not a broadcast\n"
            + "            ORDER BY timestamp DESC\n"
            + "            LIMIT 1        \n"
            + "    ";
    // The pool is asked for a statement with room for one argument, the thread id bound next.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, threadId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationItemEntity>() {
      @Override
      @Nullable
      public ConversationItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTransportMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfServerExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_external_id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
          final int _cursorIndexOfGroupLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_local_id");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfServerCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_creation_time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
          final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "message_state");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_media_path");
          final int _cursorIndexOfTeamMemberRegisterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_register_number");
          final int _cursorIndexOfTeamMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_name");
          final int _cursorIndexOfSpamInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "spam_info");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final ConversationItemEntity _result;
          // With LIMIT 1 there is at most one row. moveToFirst returning false means the thread
          // has no qualifying row, and null is returned.
          if (_cursor.moveToFirst()) {
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final Integer _tmpTransportMethod;
            if (_cursor.isNull(_cursorIndexOfTransportMethod)) {
              _tmpTransportMethod = null;
            } else {
              _tmpTransportMethod = _cursor.getInt(_cursorIndexOfTransportMethod);
            }
            final String _tmpServerExternalId;
            if (_cursor.isNull(_cursorIndexOfServerExternalId)) {
              _tmpServerExternalId = null;
            } else {
              _tmpServerExternalId = _cursor.getString(_cursorIndexOfServerExternalId);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDirection);
            }
            final MessageDirection _tmpDirection;
            _tmpDirection = (_tmp == null ? null : directionConverter.fromInt(_tmp));
            final String _tmpMessageText;
            if (_cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpMessageText = null;
            } else {
              _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            }
            final Long _tmpGroupLocalId;
            if (_cursor.isNull(_cursorIndexOfGroupLocalId)) {
              _tmpGroupLocalId = null;
            } else {
              _tmpGroupLocalId = _cursor.getLong(_cursorIndexOfGroupLocalId);
            }
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final SyncState2 _tmpSyncState_1;
            _tmpSyncState_1 = syncStateConverter.fromInt(_tmpSyncState);
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            final String _tmpServerCreationTime;
            _tmpServerCreationTime = _cursor.getString(_cursorIndexOfServerCreationTime);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Integer _tmpConnected;
            if (_cursor.isNull(_cursorIndexOfConnected)) {
              _tmpConnected = null;
            } else {
              _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
            }
            final String _tmpMediaUrl;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMediaUrl = null;
            } else {
              _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final Integer _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final Integer _tmpMessageState;
            if (_cursor.isNull(_cursorIndexOfMessageState)) {
              _tmpMessageState = null;
            } else {
              _tmpMessageState = _cursor.getInt(_cursorIndexOfMessageState);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpLocalMediaPath;
            if (_cursor.isNull(_cursorIndexOfLocalMediaPath)) {
              _tmpLocalMediaPath = null;
            } else {
              _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
            }
            final String _tmpTeamMemberRegisterNumber;
            if (_cursor.isNull(_cursorIndexOfTeamMemberRegisterNumber)) {
              _tmpTeamMemberRegisterNumber = null;
            } else {
              _tmpTeamMemberRegisterNumber = _cursor.getString(_cursorIndexOfTeamMemberRegisterNumber);
            }
            final String _tmpTeamMemberName;
            if (_cursor.isNull(_cursorIndexOfTeamMemberName)) {
              _tmpTeamMemberName = null;
            } else {
              _tmpTeamMemberName = _cursor.getString(_cursorIndexOfTeamMemberName);
            }
            final Integer _tmpSpamInfo;
            if (_cursor.isNull(_cursorIndexOfSpamInfo)) {
              _tmpSpamInfo = null;
            } else {
              _tmpSpamInfo = _cursor.getInt(_cursorIndexOfSpamInfo);
            }
            final Long _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getLong(_cursorIndexOfThreadId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final AttachmentType _tmpMediaType_1;
            _tmpMediaType_1 = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType);
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            _result = new ConversationItemEntity(_tmpMessageId,_tmpTransportMethod,_tmpServerExternalId,_tmpParentId,_tmpDirection,_tmpMessageText,_tmpGroupLocalId,_tmpSyncState_1,_tmpTimestamp,_tmpServerCreationTime,_tmpDuration,_tmpConnected,_tmpMediaUrl,_tmpErrorCode,_tmpErrorMessage,_tmpMessageState,_tmpMessageType,_tmpAddress,_tmpLocalMediaPath,_tmpTeamMemberRegisterNumber,_tmpTeamMemberName,_tmpSpamInfo,_tmpThreadId,_tmpFileName,_tmpMediaType_1,_tmpReaction);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Moves every row in oldState to newState across the whole table and returns how many changed.
  // Calling it with equal states still counts every row in that state.
  @Override
  public Object updateStateForState(final int oldState, final int newState,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // acquire hands back the shared compiled statement, or a fresh one when another caller
        // holds it. Release below returns it whichever path the method takes.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStateByState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, newState);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, oldState);
        try {
          // The transaction is begun after binding and ended before the statement is released. A
          // thrown update therefore rolls back first and still frees the statement.
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMessageStateByState.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets sync_state on every row of the thread, including rows already at 4, and returns the count
  // changed.
  @Override
  public Object updateSyncStateByThread(final long threadId, final int syncState,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStateByThread.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, syncState);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, threadId);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateSyncStateByThread.release(_stmt);
        }
      }
    }, $completion);
  }

  // Emits the newest row of the thread not at sync_state 4, or null, and again after each write to
  // conversation_item. Unlike getLatestByThreadId, it does not exclude message_type 80. One bound
  // statement serves every re-run of the query, so it cannot be released after each call.
  @Override
  public Flow<ConversationItemEntity> observeByThreadId(final long threadId) {
    final String _sql = "\n"
            + "            SELECT * FROM conversation_item\n"
            + "            WHERE thread_id = ?\n"
            + "            AND sync_state != 4 -- not deleted\n"
            + "            ORDER BY timestamp DESC\n"
            + "            LIMIT 1        \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, threadId);
    // Room re-runs the Callable when anything in the listed table changes. A write to another
    // thread's rows also causes a re-query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"conversation_item"}, new Callable<ConversationItemEntity>() {
      @Override
      @Nullable
      public ConversationItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTransportMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfServerExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_external_id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
          final int _cursorIndexOfGroupLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_local_id");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfServerCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_creation_time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
          final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "message_state");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_media_path");
          final int _cursorIndexOfTeamMemberRegisterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_register_number");
          final int _cursorIndexOfTeamMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_name");
          final int _cursorIndexOfSpamInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "spam_info");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final ConversationItemEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final Integer _tmpTransportMethod;
            if (_cursor.isNull(_cursorIndexOfTransportMethod)) {
              _tmpTransportMethod = null;
            } else {
              _tmpTransportMethod = _cursor.getInt(_cursorIndexOfTransportMethod);
            }
            final String _tmpServerExternalId;
            if (_cursor.isNull(_cursorIndexOfServerExternalId)) {
              _tmpServerExternalId = null;
            } else {
              _tmpServerExternalId = _cursor.getString(_cursorIndexOfServerExternalId);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDirection);
            }
            final MessageDirection _tmpDirection;
            _tmpDirection = (_tmp == null ? null : directionConverter.fromInt(_tmp));
            final String _tmpMessageText;
            if (_cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpMessageText = null;
            } else {
              _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            }
            final Long _tmpGroupLocalId;
            if (_cursor.isNull(_cursorIndexOfGroupLocalId)) {
              _tmpGroupLocalId = null;
            } else {
              _tmpGroupLocalId = _cursor.getLong(_cursorIndexOfGroupLocalId);
            }
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final SyncState2 _tmpSyncState_1;
            _tmpSyncState_1 = syncStateConverter.fromInt(_tmpSyncState);
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            final String _tmpServerCreationTime;
            _tmpServerCreationTime = _cursor.getString(_cursorIndexOfServerCreationTime);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Integer _tmpConnected;
            if (_cursor.isNull(_cursorIndexOfConnected)) {
              _tmpConnected = null;
            } else {
              _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
            }
            final String _tmpMediaUrl;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMediaUrl = null;
            } else {
              _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final Integer _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final Integer _tmpMessageState;
            if (_cursor.isNull(_cursorIndexOfMessageState)) {
              _tmpMessageState = null;
            } else {
              _tmpMessageState = _cursor.getInt(_cursorIndexOfMessageState);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpLocalMediaPath;
            if (_cursor.isNull(_cursorIndexOfLocalMediaPath)) {
              _tmpLocalMediaPath = null;
            } else {
              _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
            }
            final String _tmpTeamMemberRegisterNumber;
            if (_cursor.isNull(_cursorIndexOfTeamMemberRegisterNumber)) {
              _tmpTeamMemberRegisterNumber = null;
            } else {
              _tmpTeamMemberRegisterNumber = _cursor.getString(_cursorIndexOfTeamMemberRegisterNumber);
            }
            final String _tmpTeamMemberName;
            if (_cursor.isNull(_cursorIndexOfTeamMemberName)) {
              _tmpTeamMemberName = null;
            } else {
              _tmpTeamMemberName = _cursor.getString(_cursorIndexOfTeamMemberName);
            }
            final Integer _tmpSpamInfo;
            if (_cursor.isNull(_cursorIndexOfSpamInfo)) {
              _tmpSpamInfo = null;
            } else {
              _tmpSpamInfo = _cursor.getInt(_cursorIndexOfSpamInfo);
            }
            final Long _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getLong(_cursorIndexOfThreadId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final AttachmentType _tmpMediaType_1;
            _tmpMediaType_1 = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType);
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            _result = new ConversationItemEntity(_tmpMessageId,_tmpTransportMethod,_tmpServerExternalId,_tmpParentId,_tmpDirection,_tmpMessageText,_tmpGroupLocalId,_tmpSyncState_1,_tmpTimestamp,_tmpServerCreationTime,_tmpDuration,_tmpConnected,_tmpMediaUrl,_tmpErrorCode,_tmpErrorMessage,_tmpMessageState,_tmpMessageType,_tmpAddress,_tmpLocalMediaPath,_tmpTeamMemberRegisterNumber,_tmpTeamMemberName,_tmpSpamInfo,_tmpThreadId,_tmpFileName,_tmpMediaType_1,_tmpReaction);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement stays bound for the next
          // emission.
          _cursor.close();
        }
      }

      // The statement goes back to Room's pool when this Callable is finalized, because call() is
      // run once per emission and cannot release it itself.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up a row by _id with no sync_state filter, so rows at sync_state 4 are returned too.
  // getById is the variant that leaves them out. Returns null when no row has the id.
  @Override
  public Object findById(final long id, final Continuation<? super ConversationItemEntity> $completion) {
    final String _sql = "SELECT * FROM conversation_item WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationItemEntity>() {
      @Override
      @Nullable
      public ConversationItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTransportMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfServerExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_external_id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
          final int _cursorIndexOfGroupLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_local_id");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfServerCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_creation_time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
          final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "message_state");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_media_path");
          final int _cursorIndexOfTeamMemberRegisterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_register_number");
          final int _cursorIndexOfTeamMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_name");
          final int _cursorIndexOfSpamInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "spam_info");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final ConversationItemEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final Integer _tmpTransportMethod;
            if (_cursor.isNull(_cursorIndexOfTransportMethod)) {
              _tmpTransportMethod = null;
            } else {
              _tmpTransportMethod = _cursor.getInt(_cursorIndexOfTransportMethod);
            }
            final String _tmpServerExternalId;
            if (_cursor.isNull(_cursorIndexOfServerExternalId)) {
              _tmpServerExternalId = null;
            } else {
              _tmpServerExternalId = _cursor.getString(_cursorIndexOfServerExternalId);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDirection);
            }
            final MessageDirection _tmpDirection;
            _tmpDirection = (_tmp == null ? null : directionConverter.fromInt(_tmp));
            final String _tmpMessageText;
            if (_cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpMessageText = null;
            } else {
              _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            }
            final Long _tmpGroupLocalId;
            if (_cursor.isNull(_cursorIndexOfGroupLocalId)) {
              _tmpGroupLocalId = null;
            } else {
              _tmpGroupLocalId = _cursor.getLong(_cursorIndexOfGroupLocalId);
            }
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final SyncState2 _tmpSyncState_1;
            _tmpSyncState_1 = syncStateConverter.fromInt(_tmpSyncState);
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            final String _tmpServerCreationTime;
            _tmpServerCreationTime = _cursor.getString(_cursorIndexOfServerCreationTime);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Integer _tmpConnected;
            if (_cursor.isNull(_cursorIndexOfConnected)) {
              _tmpConnected = null;
            } else {
              _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
            }
            final String _tmpMediaUrl;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMediaUrl = null;
            } else {
              _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final Integer _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final Integer _tmpMessageState;
            if (_cursor.isNull(_cursorIndexOfMessageState)) {
              _tmpMessageState = null;
            } else {
              _tmpMessageState = _cursor.getInt(_cursorIndexOfMessageState);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpLocalMediaPath;
            if (_cursor.isNull(_cursorIndexOfLocalMediaPath)) {
              _tmpLocalMediaPath = null;
            } else {
              _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
            }
            final String _tmpTeamMemberRegisterNumber;
            if (_cursor.isNull(_cursorIndexOfTeamMemberRegisterNumber)) {
              _tmpTeamMemberRegisterNumber = null;
            } else {
              _tmpTeamMemberRegisterNumber = _cursor.getString(_cursorIndexOfTeamMemberRegisterNumber);
            }
            final String _tmpTeamMemberName;
            if (_cursor.isNull(_cursorIndexOfTeamMemberName)) {
              _tmpTeamMemberName = null;
            } else {
              _tmpTeamMemberName = _cursor.getString(_cursorIndexOfTeamMemberName);
            }
            final Integer _tmpSpamInfo;
            if (_cursor.isNull(_cursorIndexOfSpamInfo)) {
              _tmpSpamInfo = null;
            } else {
              _tmpSpamInfo = _cursor.getInt(_cursorIndexOfSpamInfo);
            }
            final Long _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getLong(_cursorIndexOfThreadId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final AttachmentType _tmpMediaType_1;
            _tmpMediaType_1 = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType);
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            _result = new ConversationItemEntity(_tmpMessageId,_tmpTransportMethod,_tmpServerExternalId,_tmpParentId,_tmpDirection,_tmpMessageText,_tmpGroupLocalId,_tmpSyncState_1,_tmpTimestamp,_tmpServerCreationTime,_tmpDuration,_tmpConnected,_tmpMediaUrl,_tmpErrorCode,_tmpErrorMessage,_tmpMessageState,_tmpMessageType,_tmpAddress,_tmpLocalMediaPath,_tmpTeamMemberRegisterNumber,_tmpTeamMemberName,_tmpSpamInfo,_tmpThreadId,_tmpFileName,_tmpMediaType_1,_tmpReaction);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Physically deletes the row with this id and returns the count removed, which is 0 when no row
  // has it. Rows marked with sync_state 4 are deleted the same way.
  @Override
  public Object deleteById(final long id, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets media_url on one row and returns the rows changed. mediaUrl is bound with bindString and
  // is declared non-null.
  @Override
  public Object updateMediaUrl(final long id, @NonNull final String mediaUrl,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaUrl.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, mediaUrl);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMediaUrl.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns the _id of a row with this server_external_id that is not at sync_state 4. It returns
  // null when none matches. There is no ORDER BY, so if several rows match, which one comes first
  // is up to SQLite.
  @Override
  public Object getIdByServerExternalId(@NonNull final String serverExternalId,
      final Continuation<? super Long> $completion) {
    final String _sql = "SELECT _id FROM conversation_item\n"
            + "           WHERE server_external_id = ?\n"
            + "           AND sync_state != 4\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, serverExternalId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            // The row's _id would only be NULL if the column allowed it. The isNull check keeps
            // the nullable Long return consistent in any case.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Replaces message_text on one row and returns the rows changed. The new text is bound first,
  // the id second.
  @Override
  public Object updateMessage(final long id, @NonNull final String messageText,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageText.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, messageText);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMessageText.release(_stmt);
        }
      }
    }, $completion);
  }

  // Marks one row sent and records the server's reply in one statement. It writes creation time,
  // external id and media url, sets message_state 2, and replaces timestamp. Returns 0 when the id
  // is absent.
  @Override
  public Object updateServerDetails(final long id, @NonNull final String serverCreationTime,
      @NonNull final String serverExternalId, @NonNull final String mediaUrl, final long timestamp,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSentWithMedia.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, serverCreationTime);
        _argIndex = 2;
        _stmt.bindString(_argIndex, serverExternalId);
        _argIndex = 3;
        _stmt.bindString(_argIndex, mediaUrl);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkSentWithMedia.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns the newest timestamp among rows in the given direction whose method is 1, 2, 3 or 4
  // and which are not at sync_state 4. It returns null when no row matches. Under DESC, NULL
  // timestamps sort last in SQLite, so null also comes back when every matching row lacks a
  // timestamp.
  @Override
  public Object getLatestTimestampByDirection(@NonNull final MessageDirection direction,
      final Continuation<? super Long> $completion) {
    final String _sql = "\n"
            + "            SELECT timestamp FROM conversation_item\n"
            + "            WHERE direction = ?\n"
            + "            AND method in (1, 2, 3, 4) -- Text, Call, Media, Voicemail\n"
            + "            AND sync_state != 4\n"
            + "            ORDER BY timestamp DESC \n"
            + "            LIMIT 1\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The enum parameter is converted with the same toInt used when rows are written. That keeps
    // the comparison on matching integers.
    _statement.bindLong(_argIndex, directionConverter.toInt(direction));
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Counts the thread's incoming rows not yet read (message_state other than 3) and not deleted
  // (sync_state other than 4), the rows the thread's mark-read statement would change.
  @Override
  public Object countUnreadByThreadId(final long threadId,
      final Continuation<? super Integer> $completion) {
    final String _sql = "\n"
            + "            SELECT COUNT(*) FROM conversation_item\n"
            + "            WHERE thread_id = ?\n"
            + "            AND direction = 1 -- incoming\n"
            + "            AND message_state != 3 -- read\n"
            + "            AND sync_state != 4 -- not deleted\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, threadId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always returns exactly one row, 0 when nothing matches. The else branch only
          // covers a cursor with no row at all.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Counts rows for this exact address that have direction 1, a method of 3, 4, 7 or 8, and a
  // sync_state other than 4, from since onward. The bound is inclusive, so a row at exactly since
  // is counted.
  @Override
  public Object countIncomingCallsSince(@NonNull final String address, final long since,
      final Continuation<? super Integer> $completion) {
    final String _sql = "\n"
            + "            SELECT COUNT(*) FROM conversation_item\n"
            + "            WHERE address = ?\n"
            + "            AND method in (3, 4, 7, 8) -- Call, Voicemail, Carrier call, Voicemail transcription\n"
            + "            AND direction = 1 -- incoming\n"
            + "            AND sync_state != 4 -- not deleted\n"
            + "            AND timestamp >= ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Parameter 1 is the address and parameter 2 the lower time bound, in the order the
    // placeholders appear.
    _statement.bindString(1, address);
    _statement.bindLong(2, since);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A COUNT query yields one row, so the 0 fallback applies only to a cursor with no row.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns one page of top-level rows strictly newer than timestamp, oldest first, with the same
  // thread, media type and sync_state filters as getMediaItemsPage. With seed timestamp 1000 and
  // limit 20, it returns up to 20 rows dated 1001 or later in rising order. Pass the last row's
  // timestamp to get the next page.
  @Override
  public Object getPagedItemsBySeed(final int limit, final long threadId, final long timestamp,
      @NonNull final List<? extends AttachmentType> mediaTypes,
      final Continuation<? super List<ConversationItemEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT * FROM conversation_item ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE timestamp > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND thread_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND parent_id IS NULL ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND media_type in (");
    final int _inputSize = mediaTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND sync_state != 4");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY timestamp ASC ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // The parameter layout matches getMediaItemsPage: timestamp, thread id, one name per media
    // type, then limit.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, threadId);
    _argIndex = 3;
    for (AttachmentType _item : mediaTypes) {
      _statement.bindString(_argIndex, MediaTypeUtil.INSTANCE.getMediaTypeName(_item));
      _argIndex++;
    }
    // The index is reset so that limit fills the final placeholder whatever the list size. With no
    // media types that is position 3.
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationItemEntity>>() {
      @Override
      @NonNull
      public List<ConversationItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTransportMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfServerExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_external_id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
          final int _cursorIndexOfGroupLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_local_id");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfServerCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_creation_time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
          final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "message_state");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_media_path");
          final int _cursorIndexOfTeamMemberRegisterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_register_number");
          final int _cursorIndexOfTeamMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_name");
          final int _cursorIndexOfSpamInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "spam_info");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final List<ConversationItemEntity> _result = new ArrayList<ConversationItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ConversationItemEntity _item_1;
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final Integer _tmpTransportMethod;
            if (_cursor.isNull(_cursorIndexOfTransportMethod)) {
              _tmpTransportMethod = null;
            } else {
              _tmpTransportMethod = _cursor.getInt(_cursorIndexOfTransportMethod);
            }
            final String _tmpServerExternalId;
            if (_cursor.isNull(_cursorIndexOfServerExternalId)) {
              _tmpServerExternalId = null;
            } else {
              _tmpServerExternalId = _cursor.getString(_cursorIndexOfServerExternalId);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDirection);
            }
            final MessageDirection _tmpDirection;
            _tmpDirection = (_tmp == null ? null : directionConverter.fromInt(_tmp));
            final String _tmpMessageText;
            if (_cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpMessageText = null;
            } else {
              _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            }
            final Long _tmpGroupLocalId;
            if (_cursor.isNull(_cursorIndexOfGroupLocalId)) {
              _tmpGroupLocalId = null;
            } else {
              _tmpGroupLocalId = _cursor.getLong(_cursorIndexOfGroupLocalId);
            }
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final SyncState2 _tmpSyncState_1;
            _tmpSyncState_1 = syncStateConverter.fromInt(_tmpSyncState);
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            final String _tmpServerCreationTime;
            _tmpServerCreationTime = _cursor.getString(_cursorIndexOfServerCreationTime);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Integer _tmpConnected;
            if (_cursor.isNull(_cursorIndexOfConnected)) {
              _tmpConnected = null;
            } else {
              _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
            }
            final String _tmpMediaUrl;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMediaUrl = null;
            } else {
              _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final Integer _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final Integer _tmpMessageState;
            if (_cursor.isNull(_cursorIndexOfMessageState)) {
              _tmpMessageState = null;
            } else {
              _tmpMessageState = _cursor.getInt(_cursorIndexOfMessageState);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpLocalMediaPath;
            if (_cursor.isNull(_cursorIndexOfLocalMediaPath)) {
              _tmpLocalMediaPath = null;
            } else {
              _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
            }
            final String _tmpTeamMemberRegisterNumber;
            if (_cursor.isNull(_cursorIndexOfTeamMemberRegisterNumber)) {
              _tmpTeamMemberRegisterNumber = null;
            } else {
              _tmpTeamMemberRegisterNumber = _cursor.getString(_cursorIndexOfTeamMemberRegisterNumber);
            }
            final String _tmpTeamMemberName;
            if (_cursor.isNull(_cursorIndexOfTeamMemberName)) {
              _tmpTeamMemberName = null;
            } else {
              _tmpTeamMemberName = _cursor.getString(_cursorIndexOfTeamMemberName);
            }
            final Integer _tmpSpamInfo;
            if (_cursor.isNull(_cursorIndexOfSpamInfo)) {
              _tmpSpamInfo = null;
            } else {
              _tmpSpamInfo = _cursor.getInt(_cursorIndexOfSpamInfo);
            }
            final Long _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getLong(_cursorIndexOfThreadId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final AttachmentType _tmpMediaType_1;
            _tmpMediaType_1 = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType);
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            _item_1 = new ConversationItemEntity(_tmpMessageId,_tmpTransportMethod,_tmpServerExternalId,_tmpParentId,_tmpDirection,_tmpMessageText,_tmpGroupLocalId,_tmpSyncState_1,_tmpTimestamp,_tmpServerCreationTime,_tmpDuration,_tmpConnected,_tmpMediaUrl,_tmpErrorCode,_tmpErrorMessage,_tmpMessageState,_tmpMessageType,_tmpAddress,_tmpLocalMediaPath,_tmpTeamMemberRegisterNumber,_tmpTeamMemberName,_tmpSpamInfo,_tmpThreadId,_tmpFileName,_tmpMediaType_1,_tmpReaction);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Pages the thread's top-level rows that are not at sync_state 4, newest first, each paired with
  // its replies. LimitOffsetPagingSource adds LIMIT and OFFSET to this query for each page. It
  // invalidates itself when conversation_item changes, so any write to the table reloads pages.
  @Override
  public PagingSource<Integer, ConversationItemWithReactions> pagingSourceByThreadId(
      final long threadId) {
    final String _sql = "\n"
            + "        SELECT * FROM conversation_item\n"
            + "        WHERE thread_id = ?\n"
            + "        AND sync_state != 4 -- not deleted\n"
            + "        AND parent_id IS NULL\n"
            + "        ORDER BY timestamp DESC\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, threadId);
    return new LimitOffsetPagingSource<ConversationItemWithReactions>(_statement, __db, "conversation_item") {
      @Override
      @NonNull
      protected List<ConversationItemWithReactions> convertRows(@NonNull final Cursor cursor) {
        // Columns are found by name here because the paging source runs its own wrapped form of
        // the query and hands its cursor to convertRows.
        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        final int _cursorIndexOfTransportMethod = CursorUtil.getColumnIndexOrThrow(cursor, "method");
        final int _cursorIndexOfServerExternalId = CursorUtil.getColumnIndexOrThrow(cursor, "server_external_id");
        final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(cursor, "parent_id");
        final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(cursor, "direction");
        final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(cursor, "message_text");
        final int _cursorIndexOfGroupLocalId = CursorUtil.getColumnIndexOrThrow(cursor, "group_local_id");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(cursor, "sync_state");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
        final int _cursorIndexOfServerCreationTime = CursorUtil.getColumnIndexOrThrow(cursor, "server_creation_time");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(cursor, "connected");
        final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(cursor, "media_url");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(cursor, "error_code");
        final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(cursor, "error_message");
        final int _cursorIndexOfMessageState = CursorUtil.getColumnIndexOrThrow(cursor, "message_state");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "message_type");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(cursor, "address");
        final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(cursor, "local_media_path");
        final int _cursorIndexOfTeamMemberRegisterNumber = CursorUtil.getColumnIndexOrThrow(cursor, "team_member_register_number");
        final int _cursorIndexOfTeamMemberName = CursorUtil.getColumnIndexOrThrow(cursor, "team_member_name");
        final int _cursorIndexOfSpamInfo = CursorUtil.getColumnIndexOrThrow(cursor, "spam_info");
        final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(cursor, "thread_id");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
        final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(cursor, "reaction");
        // Keys are the page rows' server_external_id values, each mapped to the list that will
        // collect rows whose parent_id equals it.
        final ArrayMap<String, ArrayList<ConversationItemEntity>> _collectionReplies = new ArrayMap<String, ArrayList<ConversationItemEntity>>();
        // The first pass only collects keys. A repeated external id keeps the single list already
        // in the map, and rows with a NULL id add no key.
        while (cursor.moveToNext()) {
          final String _tmpKey;
          if (cursor.isNull(_cursorIndexOfServerExternalId)) {
            _tmpKey = null;
          } else {
            _tmpKey = cursor.getString(_cursorIndexOfServerExternalId);
          }
          if (_tmpKey != null) {
            if (!_collectionReplies.containsKey(_tmpKey)) {
              _collectionReplies.put(_tmpKey, new ArrayList<ConversationItemEntity>());
            }
          }
        }
        // Rewinds the cursor to before its first row. The first loop left it past the last row, so
        // without this the second loop would build nothing.
        cursor.moveToPosition(-1);
        // Fetches replies for the whole page in one query, or in chunks when there are more than
        // 999 keys. It is called before the second pass so that every list is filled by the time
        // it is attached.
        loadReplies(_collectionReplies);
        final List<ConversationItemWithReactions> _result = new ArrayList<ConversationItemWithReactions>(cursor.getCount());
        while(cursor.moveToNext()) {
          final ConversationItemEntity _tmpPost;
          final long _tmpMessageId;
          _tmpMessageId = cursor.getLong(_cursorIndexOfMessageId);
          final Integer _tmpTransportMethod;
          if (cursor.isNull(_cursorIndexOfTransportMethod)) {
            _tmpTransportMethod = null;
          } else {
            _tmpTransportMethod = cursor.getInt(_cursorIndexOfTransportMethod);
          }
          final String _tmpServerExternalId;
          if (cursor.isNull(_cursorIndexOfServerExternalId)) {
            _tmpServerExternalId = null;
          } else {
            _tmpServerExternalId = cursor.getString(_cursorIndexOfServerExternalId);
          }
          final String _tmpParentId;
          if (cursor.isNull(_cursorIndexOfParentId)) {
            _tmpParentId = null;
          } else {
            _tmpParentId = cursor.getString(_cursorIndexOfParentId);
          }
          final Integer _tmp;
          if (cursor.isNull(_cursorIndexOfDirection)) {
            _tmp = null;
          } else {
            _tmp = cursor.getInt(_cursorIndexOfDirection);
          }
          final MessageDirection _tmpDirection;
          _tmpDirection = (_tmp == null ? null : directionConverter.fromInt(_tmp));
          final String _tmpMessageText;
          if (cursor.isNull(_cursorIndexOfMessageText)) {
            _tmpMessageText = null;
          } else {
            _tmpMessageText = cursor.getString(_cursorIndexOfMessageText);
          }
          final Long _tmpGroupLocalId;
          if (cursor.isNull(_cursorIndexOfGroupLocalId)) {
            _tmpGroupLocalId = null;
          } else {
            _tmpGroupLocalId = cursor.getLong(_cursorIndexOfGroupLocalId);
          }
          final int _tmpSyncState;
          _tmpSyncState = cursor.getInt(_cursorIndexOfSyncState);
          final SyncState2 _tmpSyncState_1;
          _tmpSyncState_1 = syncStateConverter.fromInt(_tmpSyncState);
          final Long _tmpTimestamp;
          if (cursor.isNull(_cursorIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
          }
          final String _tmpServerCreationTime;
          _tmpServerCreationTime = cursor.getString(_cursorIndexOfServerCreationTime);
          final Long _tmpDuration;
          if (cursor.isNull(_cursorIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
          }
          final Integer _tmpConnected;
          if (cursor.isNull(_cursorIndexOfConnected)) {
            _tmpConnected = null;
          } else {
            _tmpConnected = cursor.getInt(_cursorIndexOfConnected);
          }
          final String _tmpMediaUrl;
          if (cursor.isNull(_cursorIndexOfMediaUrl)) {
            _tmpMediaUrl = null;
          } else {
            _tmpMediaUrl = cursor.getString(_cursorIndexOfMediaUrl);
          }
          final Integer _tmpErrorCode;
          if (cursor.isNull(_cursorIndexOfErrorCode)) {
            _tmpErrorCode = null;
          } else {
            _tmpErrorCode = cursor.getInt(_cursorIndexOfErrorCode);
          }
          final String _tmpErrorMessage;
          if (cursor.isNull(_cursorIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = cursor.getString(_cursorIndexOfErrorMessage);
          }
          final Integer _tmpMessageState;
          if (cursor.isNull(_cursorIndexOfMessageState)) {
            _tmpMessageState = null;
          } else {
            _tmpMessageState = cursor.getInt(_cursorIndexOfMessageState);
          }
          final Integer _tmpMessageType;
          if (cursor.isNull(_cursorIndexOfMessageType)) {
            _tmpMessageType = null;
          } else {
            _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
          }
          final String _tmpAddress;
          if (cursor.isNull(_cursorIndexOfAddress)) {
            _tmpAddress = null;
          } else {
            _tmpAddress = cursor.getString(_cursorIndexOfAddress);
          }
          final String _tmpLocalMediaPath;
          if (cursor.isNull(_cursorIndexOfLocalMediaPath)) {
            _tmpLocalMediaPath = null;
          } else {
            _tmpLocalMediaPath = cursor.getString(_cursorIndexOfLocalMediaPath);
          }
          final String _tmpTeamMemberRegisterNumber;
          if (cursor.isNull(_cursorIndexOfTeamMemberRegisterNumber)) {
            _tmpTeamMemberRegisterNumber = null;
          } else {
            _tmpTeamMemberRegisterNumber = cursor.getString(_cursorIndexOfTeamMemberRegisterNumber);
          }
          final String _tmpTeamMemberName;
          if (cursor.isNull(_cursorIndexOfTeamMemberName)) {
            _tmpTeamMemberName = null;
          } else {
            _tmpTeamMemberName = cursor.getString(_cursorIndexOfTeamMemberName);
          }
          final Integer _tmpSpamInfo;
          if (cursor.isNull(_cursorIndexOfSpamInfo)) {
            _tmpSpamInfo = null;
          } else {
            _tmpSpamInfo = cursor.getInt(_cursorIndexOfSpamInfo);
          }
          final Long _tmpThreadId;
          if (cursor.isNull(_cursorIndexOfThreadId)) {
            _tmpThreadId = null;
          } else {
            _tmpThreadId = cursor.getLong(_cursorIndexOfThreadId);
          }
          final String _tmpFileName;
          if (cursor.isNull(_cursorIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = cursor.getString(_cursorIndexOfFileName);
          }
          final String _tmpMediaType;
          _tmpMediaType = cursor.getString(_cursorIndexOfMediaType);
          final AttachmentType _tmpMediaType_1;
          _tmpMediaType_1 = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType);
          final String _tmpReaction;
          if (cursor.isNull(_cursorIndexOfReaction)) {
            _tmpReaction = null;
          } else {
            _tmpReaction = cursor.getString(_cursorIndexOfReaction);
          }
          _tmpPost = new ConversationItemEntity(_tmpMessageId,_tmpTransportMethod,_tmpServerExternalId,_tmpParentId,_tmpDirection,_tmpMessageText,_tmpGroupLocalId,_tmpSyncState_1,_tmpTimestamp,_tmpServerCreationTime,_tmpDuration,_tmpConnected,_tmpMediaUrl,_tmpErrorCode,_tmpErrorMessage,_tmpMessageState,_tmpMessageType,_tmpAddress,_tmpLocalMediaPath,_tmpTeamMemberRegisterNumber,_tmpTeamMemberName,_tmpSpamInfo,_tmpThreadId,_tmpFileName,_tmpMediaType_1,_tmpReaction);
          final ArrayList<ConversationItemEntity> _tmpRepliesCollection;
          final String _tmpKey_1;
          if (cursor.isNull(_cursorIndexOfServerExternalId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = cursor.getString(_cursorIndexOfServerExternalId);
          }
          // A non-null key was put in the map during the first pass, so the lookup finds its list.
          // Rows sharing an external id share one list instance. A row with no external id gets a
          // fresh empty list.
          if (_tmpKey_1 != null) {
            _tmpRepliesCollection = _collectionReplies.get(_tmpKey_1);
          } else {
            _tmpRepliesCollection = new ArrayList<ConversationItemEntity>();
          }
          final ConversationItemWithReactions _item;
          _item = new ConversationItemWithReactions(_tmpPost,_tmpRepliesCollection);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  // Returns the row with this id unless it is at sync_state 4, otherwise null. findById is the
  // variant that also returns rows at sync_state 4.
  @Override
  public Object getById(final long id, final Continuation<? super ConversationItemEntity> $completion) {
    final String _sql = "SELECT * FROM conversation_item WHERE _id = ? AND sync_state != 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationItemEntity>() {
      @Override
      @Nullable
      public ConversationItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfTransportMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfServerExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_external_id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
          final int _cursorIndexOfGroupLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_local_id");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfServerCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_creation_time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
          final int _cursorIndexOfMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
          final int _cursorIndexOfMessageState = CursorUtil.getColumnIndexOrThrow(_cursor, "message_state");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfLocalMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_media_path");
          final int _cursorIndexOfTeamMemberRegisterNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_register_number");
          final int _cursorIndexOfTeamMemberName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_name");
          final int _cursorIndexOfSpamInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "spam_info");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final ConversationItemEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final Integer _tmpTransportMethod;
            if (_cursor.isNull(_cursorIndexOfTransportMethod)) {
              _tmpTransportMethod = null;
            } else {
              _tmpTransportMethod = _cursor.getInt(_cursorIndexOfTransportMethod);
            }
            final String _tmpServerExternalId;
            if (_cursor.isNull(_cursorIndexOfServerExternalId)) {
              _tmpServerExternalId = null;
            } else {
              _tmpServerExternalId = _cursor.getString(_cursorIndexOfServerExternalId);
            }
            final String _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDirection);
            }
            final MessageDirection _tmpDirection;
            _tmpDirection = (_tmp == null ? null : directionConverter.fromInt(_tmp));
            final String _tmpMessageText;
            if (_cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpMessageText = null;
            } else {
              _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
            }
            final Long _tmpGroupLocalId;
            if (_cursor.isNull(_cursorIndexOfGroupLocalId)) {
              _tmpGroupLocalId = null;
            } else {
              _tmpGroupLocalId = _cursor.getLong(_cursorIndexOfGroupLocalId);
            }
            final int _tmpSyncState;
            _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
            final SyncState2 _tmpSyncState_1;
            _tmpSyncState_1 = syncStateConverter.fromInt(_tmpSyncState);
            final Long _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            final String _tmpServerCreationTime;
            _tmpServerCreationTime = _cursor.getString(_cursorIndexOfServerCreationTime);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            final Integer _tmpConnected;
            if (_cursor.isNull(_cursorIndexOfConnected)) {
              _tmpConnected = null;
            } else {
              _tmpConnected = _cursor.getInt(_cursorIndexOfConnected);
            }
            final String _tmpMediaUrl;
            if (_cursor.isNull(_cursorIndexOfMediaUrl)) {
              _tmpMediaUrl = null;
            } else {
              _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
            }
            final Integer _tmpErrorCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrorCode = null;
            } else {
              _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            }
            final String _tmpErrorMessage;
            if (_cursor.isNull(_cursorIndexOfErrorMessage)) {
              _tmpErrorMessage = null;
            } else {
              _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            }
            final Integer _tmpMessageState;
            if (_cursor.isNull(_cursorIndexOfMessageState)) {
              _tmpMessageState = null;
            } else {
              _tmpMessageState = _cursor.getInt(_cursorIndexOfMessageState);
            }
            final Integer _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpLocalMediaPath;
            if (_cursor.isNull(_cursorIndexOfLocalMediaPath)) {
              _tmpLocalMediaPath = null;
            } else {
              _tmpLocalMediaPath = _cursor.getString(_cursorIndexOfLocalMediaPath);
            }
            final String _tmpTeamMemberRegisterNumber;
            if (_cursor.isNull(_cursorIndexOfTeamMemberRegisterNumber)) {
              _tmpTeamMemberRegisterNumber = null;
            } else {
              _tmpTeamMemberRegisterNumber = _cursor.getString(_cursorIndexOfTeamMemberRegisterNumber);
            }
            final String _tmpTeamMemberName;
            if (_cursor.isNull(_cursorIndexOfTeamMemberName)) {
              _tmpTeamMemberName = null;
            } else {
              _tmpTeamMemberName = _cursor.getString(_cursorIndexOfTeamMemberName);
            }
            final Integer _tmpSpamInfo;
            if (_cursor.isNull(_cursorIndexOfSpamInfo)) {
              _tmpSpamInfo = null;
            } else {
              _tmpSpamInfo = _cursor.getInt(_cursorIndexOfSpamInfo);
            }
            final Long _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getLong(_cursorIndexOfThreadId);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final AttachmentType _tmpMediaType_1;
            _tmpMediaType_1 = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType);
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            _result = new ConversationItemEntity(_tmpMessageId,_tmpTransportMethod,_tmpServerExternalId,_tmpParentId,_tmpDirection,_tmpMessageText,_tmpGroupLocalId,_tmpSyncState_1,_tmpTimestamp,_tmpServerCreationTime,_tmpDuration,_tmpConnected,_tmpMediaUrl,_tmpErrorCode,_tmpErrorMessage,_tmpMessageState,_tmpMessageType,_tmpAddress,_tmpLocalMediaPath,_tmpTeamMemberRegisterNumber,_tmpTeamMemberName,_tmpSpamInfo,_tmpThreadId,_tmpFileName,_tmpMediaType_1,_tmpReaction);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns only the id and external id of every row with this message_type, sync_state 4 rows
  // included. The list is empty when none match. _id is read with getInt into an Integer.
  @Override
  public Object getByMessageType(final int messageType,
      final Continuation<? super List<ConversationItemIdsEntity>> $completion) {
    final String _sql = "SELECT _id, server_external_id FROM conversation_item WHERE message_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageType);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationItemIdsEntity>>() {
      @Override
      @NonNull
      public List<ConversationItemIdsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ConversationItemIdsEntity> _result = new ArrayList<ConversationItemIdsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ConversationItemIdsEntity _item;
            final Integer _tmpId;
            // The columns are read by position, 0 for _id and 1 for server_external_id, following
            // the SELECT list.
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(0);
            }
            final String _tmpServerExternalId;
            if (_cursor.isNull(1)) {
              _tmpServerExternalId = null;
            } else {
              _tmpServerExternalId = _cursor.getString(1);
            }
            _item = new ConversationItemIdsEntity(_tmpId,_tmpServerExternalId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Rewrites every column of the row whose _id equals the entity's message id, in its own
  // transaction. It returns the rows changed, which is 0 when no row has that id.
  @Override
  public Object updateItem(final ConversationItemEntity entity,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity into the full-row update, including the repeated id in the
          // WHERE clause, and returns executeUpdateDelete's count.
          final int _total = __updateAdapterOfConversationItemEntity.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the thread-wide update on the thread's rows with direction 1 that are neither read nor at
  // sync_state 4. It sets them to sync_state 2 and message_state 3 and returns how many changed,
  // which is 0 on a repeat call.
  @Override
  public Object countByThreadId(final long threadId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkThreadReadOutgoing.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, threadId);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkThreadReadOutgoing.release(_stmt);
        }
      }
    }, $completion);
  }

  // Changes message_type from oldType to newType only on rows in messageState. The bind order is
  // new type, old type, state, to match the SQL placeholders.
  @Override
  public Object updateMessageType(final int oldType, final int newType, final int messageState,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageTypeByState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, newType);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, oldType);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, messageState);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMessageTypeByState.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets message_state on one row and returns the rows changed. The state is bound first and the
  // id second.
  @Override
  public Object updateMessageState(final long id, final int newState,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, newState);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMessageState.release(_stmt);
        }
      }
    }, $completion);
  }

  // Blocking lookup of one row's external id. It returns null both when the row is absent and when
  // the column is NULL, so a caller cannot tell the two apart. It runs on the calling thread
  // rather than through CoroutinesRoom.
  @Override
  public String getServerExternalId(final long id) {
    final String _sql = "\n"
            + "            SELECT server_external_id FROM conversation_item\n"
            + "            WHERE _id = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room's guard against running this blocking query while a suspending transaction is open on
    // the database.
    __db.assertNotSuspendingTransaction();
    final String _result;
    // The statement is released right after the cursor closes. The result is assigned inside the
    // try and returned only after cleanup.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

  // Sets local_media_path on one row and returns the rows changed. The path is bound first and the
  // id second.
  @Override
  public Object setMediaPath(final long id, @NonNull final String localMediaPath,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalMediaPath.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, localMediaPath);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateLocalMediaPath.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs the single-row update on this id. It changes the row to sync_state 2 and message_state 3
  // only if it is direction 1, unread and at sync_state 1 or 2. Otherwise it returns 0 and leaves
  // the row as it is.
  @Override
  public Object markDeleted(final long id, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkItemRead.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkItemRead.release(_stmt);
        }
      }
    }, $completion);
  }

  // Read-only: nothing is deleted. It counts the thread's rows at message_state 5 that are not at
  // sync_state 4, and returns 0 when none match. COUNT (0) counts rows just as COUNT(*) does,
  // because the constant 0 is never NULL.
  @Override
  public Object deleteByThreadId(final long threadId, final Continuation<? super Integer> $completion) {
    final String _sql = "\n"
            + "            SELECT COUNT (0) FROM conversation_item\n"
            + "            WHERE thread_id = ?\n"
            + "            AND message_state = 5 -- Unread\n"
            + "            AND sync_state != 4 -- not deleted\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, threadId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means no transaction, consistent with this being a plain SELECT.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs the table-wide message_type rewrite (5, 14, 9, 10 to 1, 13, 7, 8) in one transaction. It
  // returns how many rows it changed, which is 0 once every row has been rewritten.
  @Override
  public Object countAll(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The statement has no placeholders, so it is run straight after acquire with nothing
        // bound.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMigrateMessageTypes.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMigrateMessageTypes.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets sync_state on one row. It returns Unit, so the caller cannot tell whether the id existed.
  @Override
  public Object updateSyncState(final long id, final int syncState,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, syncState);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // The changed-row count is discarded here, which is why the method returns
            // Unit.INSTANCE rather than an Integer.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateSyncState.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets server_external_id on one row and returns the rows changed. The new value then becomes
  // visible to getIdByServerExternalId and to reply grouping in the paging source.
  @Override
  public Object updateServerExternalId(final long id, @NonNull final String serverExternalId,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerExternalId.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, serverExternalId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateServerExternalId.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes error_message and error_code on one row together and returns the rows changed.
  @Override
  public Object updateError(final long id, @NonNull final String errorMessage, final int errorCode,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateErrorInfo.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, errorMessage);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, errorCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateErrorInfo.release(_stmt);
        }
      }
    }, $completion);
  }

  // Marks one row sent without touching media_url. It writes server creation time, external id and
  // timestamp, sets message_state 2, and returns the rows changed.
  @Override
  public Object updateServerCreationTime(final long id, @NonNull final String serverCreationTime,
      @NonNull final String serverExternalId, final long timestamp,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // Placeholder order is creation time, external id, timestamp, then id, as bound below. It
        // differs from the method's parameter order, where timestamp comes last.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSent.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, serverCreationTime);
        _argIndex = 2;
        _stmt.bindString(_argIndex, serverExternalId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkSent.release(_stmt);
        }
      }
    }, $completion);
  }
}
