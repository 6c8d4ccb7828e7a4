/*
 * Reads pages of rows from inbox and maps each row into an InboxViewEntity for coroutine callers.
 * getPreviewsBefore walks backward from a timestamp, and getPreviewsAfter walks forward from one.
 * Each binds the timestamp bound and the limit into a pooled RoomSQLiteQuery and runs it through
 * CoroutinesRoom.execute outside a transaction. It then resolves 29 column positions by name and
 * converts every row field by field. The two methods share only the RoomDatabase in __db, so they
 * can be called in any order, and each one closes its own cursor and releases its own statement.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;

import app.attachment.AttachmentType;
import inbox.model.InboxViewEntity;
import media.type.MediaTypeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Needs a database whose inbox source exposes every column named below. A missing column makes
 * either query throw when it runs.
 */
public final class InboxQueryDao implements ConversationMediaPreviewDao {
    private final androidx.room.RoomDatabase __db;

    public InboxQueryDao(final androidx.room.RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Empty because the only value conversions here are done inline: parseMediaType for media_type
     * and a nonzero test for server_has_unread.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns up to limit rows whose timestamp is strictly older than before, newest first.
     * Example: rows stamped 900, 1000 and 1100 with before = 1100 and limit = 1 give just the row
     * at 1000, and the row at 1100 is left out. A limit of 0 gives an empty list, and in SQLite a
     * negative LIMIT removes the cap.
     */
    @Override
    public Object getPreviewsBefore(final int limit, final long before,
            final kotlin.coroutines.Continuation<? super List<InboxViewEntity>> $completion) {
        final String _sql = "SELECT * FROM inbox WHERE timestamp < ? ORDER BY timestamp DESC LIMIT ?";
        // acquire takes a query object from Room's shared pool sized for two arguments. It must be
        // released afterwards, which the finally block in call does once the cursor is read.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        // Argument indexes are 1-based and follow the ? order in _sql: the timestamp bound first,
        // then the limit. Swapping them would compare timestamps against the limit value.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, before);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        // The signal lets Room cancel the running query if the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // false means no transaction. execute runs the Callable on Room's query executor and hands
        // the list to $completion, so the returned Object is either the suspended-call marker or
        // the list itself.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InboxViewEntity>>() {
            @Override
            public List<InboxViewEntity> call() throws Exception {
                // The cursor is opened inside call, so the query runs on the executor thread
                // rather than the caller's.
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column position is looked up once by name before the loop.
                    // getColumnIndexOrThrow throws IllegalArgumentException for an absent column,
                    // so all 29 names must exist.
                    final int _cursorIndexOf_id = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOf_draftMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_message");
                    final int _cursorIndexOf_draftMediaUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_media_url");
                    final int _cursorIndexOf_displayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    // members and group_members_pics are kept as single strings here; no splitting
                    // is done in this mapping.
                    final int _cursorIndexOf_members = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "members");
                    final int _cursorIndexOf_imageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image_uri");
                    final int _cursorIndexOf_groupMembersPics = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_members_pics");
                    final int _cursorIndexOf_address = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOf_addressLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address_label");
                    final int _cursorIndexOf_customAddressLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "custom_address_label");
                    final int _cursorIndexOf_isFavorite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
                    final int _cursorIndexOf_nativeContactId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "native_contact_id");
                    final int _cursorIndexOf_unreadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
                    final int _cursorIndexOf_serverHasUnread = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "server_has_unread");
                    final int _cursorIndexOf_threadType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thread_type");
                    final int _cursorIndexOf_lastMessageText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
                    final int _cursorIndexOf_lastMessageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    final int _cursorIndexOf_mediaUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
                    final int _cursorIndexOf_mediaType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    // The column named method fills the last-message-state field, so a schema
                    // rename means changing this string, not the variable.
                    final int _cursorIndexOf_lastMessageState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "method");
                    final int _cursorIndexOf_direction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
                    // The connected column fills the connection-state constructor slot.
                    final int _cursorIndexOf_connState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
                    final int _cursorIndexOf_timestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOf_companyServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "company_server_id");
                    // team_member_name and team_member_register_number fill the user-name and
                    // ext-id constructor slots.
                    final int _cursorIndexOf_teamMemberName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_name");
                    final int _cursorIndexOf_teamMemberRegisterNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_register_number");
                    final int _cursorIndexOf_spamInfo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "spam_info");
                    final int _cursorIndexOf_inboxGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inbox_group_id");
                    final int _cursorIndexOf_blockedStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_status");
                    // Sized to the row count up front so the list does not grow while rows are
                    // added. An empty result yields an empty list, not null.
                    final List<InboxViewEntity> _result = new ArrayList<InboxViewEntity>(_cursor.getCount());
                    // The cursor starts before the first row, so the loop visits each row once and
                    // stops after the last.
                    while (_cursor.moveToNext()) {
                        final InboxViewEntity _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOf_id);
                        final String _tmpDraftMessage;
                        // Optional text columns are tested with isNull first, so a SQL NULL
                        // reaches the entity as a Java null.
                        if (_cursor.isNull(_cursorIndexOf_draftMessage)) {
                            _tmpDraftMessage = null;
                        } else {
                            _tmpDraftMessage = _cursor.getString(_cursorIndexOf_draftMessage);
                        }
                        final String _tmpDraftMediaUrl;
                        if (_cursor.isNull(_cursorIndexOf_draftMediaUrl)) {
                            _tmpDraftMediaUrl = null;
                        } else {
                            _tmpDraftMediaUrl = _cursor.getString(_cursorIndexOf_draftMediaUrl);
                        }
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOf_displayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOf_displayName);
                        }
                        final String _tmpMembers;
                        if (_cursor.isNull(_cursorIndexOf_members)) {
                            _tmpMembers = null;
                        } else {
                            _tmpMembers = _cursor.getString(_cursorIndexOf_members);
                        }
                        final String _tmpImageUri;
                        if (_cursor.isNull(_cursorIndexOf_imageUri)) {
                            _tmpImageUri = null;
                        } else {
                            _tmpImageUri = _cursor.getString(_cursorIndexOf_imageUri);
                        }
                        final String _tmpGroupMembersPicUrls;
                        if (_cursor.isNull(_cursorIndexOf_groupMembersPics)) {
                            _tmpGroupMembersPicUrls = null;
                        } else {
                            _tmpGroupMembersPicUrls = _cursor.getString(_cursorIndexOf_groupMembersPics);
                        }
                        final String _tmpAddress;
                        // address is read without an isNull test, unlike the optional text
                        // columns, so this mapping expects a value in every row.
                        _tmpAddress = _cursor.getString(_cursorIndexOf_address);
                        final int _tmpAddressLabel;
                        // Integer labels, flags and counters such as address_label, is_favorite
                        // and unread_count are read directly with getInt, with no null branch.
                        _tmpAddressLabel = _cursor.getInt(_cursorIndexOf_addressLabel);
                        final String _tmpCustomAddressLabel;
                        if (_cursor.isNull(_cursorIndexOf_customAddressLabel)) {
                            _tmpCustomAddressLabel = null;
                        } else {
                            _tmpCustomAddressLabel = _cursor.getString(_cursorIndexOf_customAddressLabel);
                        }
                        final int _tmpIsFavorite;
                        _tmpIsFavorite = _cursor.getInt(_cursorIndexOf_isFavorite);
                        final long _tmpNativeContactId;
                        // native_contact_id and inbox_group_id are read with getLong. getInt would
                        // truncate ids beyond the int range.
                        _tmpNativeContactId = _cursor.getLong(_cursorIndexOf_nativeContactId);
                        final int _tmpUnreadCount;
                        _tmpUnreadCount = _cursor.getInt(_cursorIndexOf_unreadCount);
                        final boolean _tmpServerHasUnread;
                        final int _tmp;
                        // server_has_unread is stored as an integer, and any nonzero value becomes
                        // true: 1 or 2 gives true, 0 gives false.
                        _tmp = _cursor.getInt(_cursorIndexOf_serverHasUnread);
                        _tmpServerHasUnread = _tmp != 0;
                        final int _tmpThreadType;
                        _tmpThreadType = _cursor.getInt(_cursorIndexOf_threadType);
                        final String _tmpLastMessageText;
                        if (_cursor.isNull(_cursorIndexOf_lastMessageText)) {
                            _tmpLastMessageText = null;
                        } else {
                            _tmpLastMessageText = _cursor.getString(_cursorIndexOf_lastMessageText);
                        }
                        final int _tmpLastMessageType;
                        _tmpLastMessageType = _cursor.getInt(_cursorIndexOf_lastMessageType);
                        final String _tmpMediaUrl;
                        if (_cursor.isNull(_cursorIndexOf_mediaUrl)) {
                            _tmpMediaUrl = null;
                        } else {
                            _tmpMediaUrl = _cursor.getString(_cursorIndexOf_mediaUrl);
                        }
                        final String _tmp_1;
                        // media_type is read as a raw string and turned into an AttachmentType by
                        // parseMediaType. The string is not null-checked before the call.
                        _tmp_1 = _cursor.getString(_cursorIndexOf_mediaType);
                        final AttachmentType _tmpMediaType;
                        _tmpMediaType = MediaTypeUtil.INSTANCE.parseMediaType(_tmp_1);
                        final int _tmpLastMessageState;
                        _tmpLastMessageState = _cursor.getInt(_cursorIndexOf_lastMessageState);
                        final int _tmpDirection;
                        _tmpDirection = _cursor.getInt(_cursorIndexOf_direction);
                        final int _tmpConnState;
                        _tmpConnState = _cursor.getInt(_cursorIndexOf_connState);
                        final long _tmpTimestamp;
                        // This is the same column the WHERE and ORDER BY use. Within this list
                        // every value is below before, and values never increase from one row to
                        // the next.
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOf_timestamp);
                        final String _tmpCompanyServerId;
                        if (_cursor.isNull(_cursorIndexOf_companyServerId)) {
                            _tmpCompanyServerId = null;
                        } else {
                            _tmpCompanyServerId = _cursor.getString(_cursorIndexOf_companyServerId);
                        }
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOf_teamMemberName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOf_teamMemberName);
                        }
                        final String _tmpExtId;
                        if (_cursor.isNull(_cursorIndexOf_teamMemberRegisterNumber)) {
                            _tmpExtId = null;
                        } else {
                            _tmpExtId = _cursor.getString(_cursorIndexOf_teamMemberRegisterNumber);
                        }
                        final int _tmpSpamInfo;
                        // spam_info and blocked_status come back as plain ints and are passed to
                        // the entity without translation.
                        _tmpSpamInfo = _cursor.getInt(_cursorIndexOf_spamInfo);
                        final long _tmpInboxGroupId;
                        _tmpInboxGroupId = _cursor.getLong(_cursorIndexOf_inboxGroupId);
                        final int _tmpBlockedStatus;
                        _tmpBlockedStatus = _cursor.getInt(_cursorIndexOf_blockedStatus);
                        // Arguments are positional and must match the InboxViewEntity
                        // constructor's order. Two adjacent String or int slots swapped would
                        // still compile but put values in the wrong fields.
                        _item = new InboxViewEntity(_tmpId,_tmpDraftMessage,_tmpDraftMediaUrl,_tmpDisplayName,_tmpMembers,_tmpImageUri,_tmpGroupMembersPicUrls,_tmpAddress,_tmpAddressLabel,_tmpCustomAddressLabel,_tmpIsFavorite,_tmpNativeContactId,_tmpUnreadCount,_tmpServerHasUnread,_tmpThreadType,_tmpLastMessageText,_tmpLastMessageType,_tmpMediaUrl,_tmpMediaType,_tmpLastMessageState,_tmpDirection,_tmpConnState,_tmpTimestamp,_tmpCompanyServerId,_tmpUserName,_tmpExtId,_tmpSpamInfo,_tmpInboxGroupId,_tmpBlockedStatus);
                        _result.add(_item);
                    }
                    // Returned from call; execute then resumes the coroutine with this list.
                    return _result;
                } finally {
                    // Runs even if the mapping throws. The cursor is closed first, then the pooled
                    // statement is released so it can be handed out again.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Mirror of getPreviewsBefore for newer rows: up to limit rows whose timestamp is strictly
     * greater than after, oldest first. Example: rows at 900, 1000 and 1100 with after = 900 and
     * limit = 5 give 1000 then 1100, and the row at 900 is excluded.
     */
    @Override
    public Object getPreviewsAfter(final int limit, final long after,
            final kotlin.coroutines.Continuation<? super List<InboxViewEntity>> $completion) {
        // ASC here, unlike DESC in the backward query, so the first row is the one closest to
        // after. With DESC, LIMIT would keep the newest rows and drop those nearest the bound.
        final String _sql = "SELECT * FROM inbox WHERE timestamp > ? ORDER BY timestamp ASC LIMIT ?";
        // Two argument slots, bound in ? order: after, then limit.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, after);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        // Same cancellation setup as the backward query. The two methods do not share statements
        // or cursors.
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InboxViewEntity>>() {
            @Override
            public List<InboxViewEntity> call() throws Exception {
                // The query runs when call is invoked on the executor, after both arguments were
                // bound on the caller's thread.
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // This column list repeats the backward query's. Both must change together
                    // when inbox columns change, or the two directions will build different
                    // entities.
                    final int _cursorIndexOf_id = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOf_draftMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_message");
                    final int _cursorIndexOf_draftMediaUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "draft_media_url");
                    final int _cursorIndexOf_displayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOf_members = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "members");
                    final int _cursorIndexOf_imageUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image_uri");
                    final int _cursorIndexOf_groupMembersPics = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_members_pics");
                    final int _cursorIndexOf_address = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOf_addressLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address_label");
                    final int _cursorIndexOf_customAddressLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "custom_address_label");
                    final int _cursorIndexOf_isFavorite = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
                    final int _cursorIndexOf_nativeContactId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "native_contact_id");
                    final int _cursorIndexOf_unreadCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
                    final int _cursorIndexOf_serverHasUnread = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "server_has_unread");
                    final int _cursorIndexOf_threadType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thread_type");
                    final int _cursorIndexOf_lastMessageText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
                    final int _cursorIndexOf_lastMessageType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    final int _cursorIndexOf_mediaUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media_url");
                    final int _cursorIndexOf_mediaType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    final int _cursorIndexOf_lastMessageState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "method");
                    final int _cursorIndexOf_direction = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
                    final int _cursorIndexOf_connState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
                    final int _cursorIndexOf_timestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOf_companyServerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "company_server_id");
                    final int _cursorIndexOf_teamMemberName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_name");
                    final int _cursorIndexOf_teamMemberRegisterNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "team_member_register_number");
                    final int _cursorIndexOf_spamInfo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "spam_info");
                    final int _cursorIndexOf_inboxGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inbox_group_id");
                    final int _cursorIndexOf_blockedStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_status");
                    final List<InboxViewEntity> _result = new ArrayList<InboxViewEntity>(_cursor.getCount());
                    // An empty page, for example when after is newer than every row, makes this
                    // loop run zero times and returns an empty list.
                    while (_cursor.moveToNext()) {
                        final InboxViewEntity _item;
                        final long _tmpId;
                        // Row mapping matches getPreviewsBefore field for field, including the
                        // NULL handling for optional text columns.
                        _tmpId = _cursor.getLong(_cursorIndexOf_id);
                        final String _tmpDraftMessage;
                        if (_cursor.isNull(_cursorIndexOf_draftMessage)) {
                            _tmpDraftMessage = null;
                        } else {
                            _tmpDraftMessage = _cursor.getString(_cursorIndexOf_draftMessage);
                        }
                        final String _tmpDraftMediaUrl;
                        if (_cursor.isNull(_cursorIndexOf_draftMediaUrl)) {
                            _tmpDraftMediaUrl = null;
                        } else {
                            _tmpDraftMediaUrl = _cursor.getString(_cursorIndexOf_draftMediaUrl);
                        }
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOf_displayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOf_displayName);
                        }
                        final String _tmpMembers;
                        if (_cursor.isNull(_cursorIndexOf_members)) {
                            _tmpMembers = null;
                        } else {
                            _tmpMembers = _cursor.getString(_cursorIndexOf_members);
                        }
                        final String _tmpImageUri;
                        if (_cursor.isNull(_cursorIndexOf_imageUri)) {
                            _tmpImageUri = null;
                        } else {
                            _tmpImageUri = _cursor.getString(_cursorIndexOf_imageUri);
                        }
                        final String _tmpGroupMembersPicUrls;
                        if (_cursor.isNull(_cursorIndexOf_groupMembersPics)) {
                            _tmpGroupMembersPicUrls = null;
                        } else {
                            _tmpGroupMembersPicUrls = _cursor.getString(_cursorIndexOf_groupMembersPics);
                        }
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOf_address);
                        final int _tmpAddressLabel;
                        _tmpAddressLabel = _cursor.getInt(_cursorIndexOf_addressLabel);
                        final String _tmpCustomAddressLabel;
                        if (_cursor.isNull(_cursorIndexOf_customAddressLabel)) {
                            _tmpCustomAddressLabel = null;
                        } else {
                            _tmpCustomAddressLabel = _cursor.getString(_cursorIndexOf_customAddressLabel);
                        }
                        final int _tmpIsFavorite;
                        _tmpIsFavorite = _cursor.getInt(_cursorIndexOf_isFavorite);
                        final long _tmpNativeContactId;
                        _tmpNativeContactId = _cursor.getLong(_cursorIndexOf_nativeContactId);
                        final int _tmpUnreadCount;
                        _tmpUnreadCount = _cursor.getInt(_cursorIndexOf_unreadCount);
                        final boolean _tmpServerHasUnread;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOf_serverHasUnread);
                        // Any nonzero value means true here as well.
                        _tmpServerHasUnread = _tmp != 0;
                        final int _tmpThreadType;
                        _tmpThreadType = _cursor.getInt(_cursorIndexOf_threadType);
                        final String _tmpLastMessageText;
                        if (_cursor.isNull(_cursorIndexOf_lastMessageText)) {
                            _tmpLastMessageText = null;
                        } else {
                            _tmpLastMessageText = _cursor.getString(_cursorIndexOf_lastMessageText);
                        }
                        final int _tmpLastMessageType;
                        _tmpLastMessageType = _cursor.getInt(_cursorIndexOf_lastMessageType);
                        final String _tmpMediaUrl;
                        if (_cursor.isNull(_cursorIndexOf_mediaUrl)) {
                            _tmpMediaUrl = null;
                        } else {
                            _tmpMediaUrl = _cursor.getString(_cursorIndexOf_mediaUrl);
                        }
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOf_mediaType);
                        final AttachmentType _tmpMediaType;
                        // Same raw-string parse of media_type as in the backward query.
                        _tmpMediaType = MediaTypeUtil.INSTANCE.parseMediaType(_tmp_1);
                        final int _tmpLastMessageState;
                        _tmpLastMessageState = _cursor.getInt(_cursorIndexOf_lastMessageState);
                        final int _tmpDirection;
                        _tmpDirection = _cursor.getInt(_cursorIndexOf_direction);
                        final int _tmpConnState;
                        _tmpConnState = _cursor.getInt(_cursorIndexOf_connState);
                        final long _tmpTimestamp;
                        // Each timestamp here is above after, and values never decrease along the
                        // list.
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOf_timestamp);
                        final String _tmpCompanyServerId;
                        if (_cursor.isNull(_cursorIndexOf_companyServerId)) {
                            _tmpCompanyServerId = null;
                        } else {
                            _tmpCompanyServerId = _cursor.getString(_cursorIndexOf_companyServerId);
                        }
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOf_teamMemberName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOf_teamMemberName);
                        }
                        final String _tmpExtId;
                        if (_cursor.isNull(_cursorIndexOf_teamMemberRegisterNumber)) {
                            _tmpExtId = null;
                        } else {
                            _tmpExtId = _cursor.getString(_cursorIndexOf_teamMemberRegisterNumber);
                        }
                        final int _tmpSpamInfo;
                        _tmpSpamInfo = _cursor.getInt(_cursorIndexOf_spamInfo);
                        final long _tmpInboxGroupId;
                        _tmpInboxGroupId = _cursor.getLong(_cursorIndexOf_inboxGroupId);
                        final int _tmpBlockedStatus;
                        _tmpBlockedStatus = _cursor.getInt(_cursorIndexOf_blockedStatus);
                        // The constructor argument order is shared with the backward query, so a
                        // change to InboxViewEntity needs both calls updated.
                        _item = new InboxViewEntity(_tmpId,_tmpDraftMessage,_tmpDraftMediaUrl,_tmpDisplayName,_tmpMembers,_tmpImageUri,_tmpGroupMembersPicUrls,_tmpAddress,_tmpAddressLabel,_tmpCustomAddressLabel,_tmpIsFavorite,_tmpNativeContactId,_tmpUnreadCount,_tmpServerHasUnread,_tmpThreadType,_tmpLastMessageText,_tmpLastMessageType,_tmpMediaUrl,_tmpMediaType,_tmpLastMessageState,_tmpDirection,_tmpConnState,_tmpTimestamp,_tmpCompanyServerId,_tmpUserName,_tmpExtId,_tmpSpamInfo,_tmpInboxGroupId,_tmpBlockedStatus);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor and releases the pooled statement whether the loop
                    // finished or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
