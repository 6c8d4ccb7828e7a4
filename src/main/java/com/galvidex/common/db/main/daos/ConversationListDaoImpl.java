/*
 * Loads conversation items joined with the contact and group data needed to show them, returning
 * CommunicationItemWithContactAddressEntity lists in ascending timestamp order. Both queries keep
 * rows with message_state 5, direction 1, sync_state other than 4 and connected 0. They left-join
 * contact_address on the E.164 address and groups on the local group id, then collapse rows
 * sharing a server_external_id. The per-account query also requires method 1, 4, 5, 6 or 8 and a
 * thread belonging to that account in new_thread, while getAll takes method 3 across all threads.
 * Each cursor row is mapped by fixed column position 0 to 18, in SELECT-list order.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.attachment.AttachmentType;
import app.broadcast.CommunicationItemWithContactAddressEntity;

import media.type.MediaTypeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only the database. Each call builds its own query and cursor, so an instance keeps no
 * per-call state.
 */
public final class ConversationListDaoImpl implements AccountAddressDao {
  private final RoomDatabase __db;

  public ConversationListDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * No converters are registered; the media type string is turned into an AttachmentType by hand
   * during mapping.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<CommunicationItemWithContactAddressEntity> getByAccountId(final String accountId) {
    final String _sql = "SELECT conversation_item._id,\n        Ifnull(Nullif(Trim(Ifnull(contact_address.native_first_name, '') || ' '\n            || Ifnull(contact_address.native_last_name, '')), ''),\n        Nullif(Trim(Ifnull(contact_address.server_first_name, '') || ' '\n            || Ifnull(contact_address.server_last_name, '')), '')) AS display_name,\n        Ifnull(groups.group_address, Ifnull(contact_address.address_e164, contact_address.address)) AS address,\n        contact_address.address_type AS address_type,\n        Ifnull(\"content://com.android.contacts/contacts\" || '/' || contact_address.native_contact_id\n            || '/' || Nullif(contact_address.native_picture_version, 0), contact_address.server_picture_url) AS image_uri,\n        Ifnull(contact_address._id, groups._id) AS address_id,\n        contact_address.native_contact_id,\n        conversation_item.message_text,\n        conversation_item.timestamp,\n        conversation_item.media_url,\n        conversation_item.media_type,\n        conversation_item.method,\n        conversation_item.group_local_id,\n        CASE\n            WHEN conversation_item.group_local_id IS NULL THEN\n            contact_address.onnet_status\n            ELSE 4\n        end AS onnet_status,\n        contact_address.address_label,\n        contact_address.custom_address_label,\n        conversation_item.spam_info,\n        conversation_item.duration,\n        conversation_item.message_type\n        FROM conversation_item\n        LEFT JOIN contact_address ON contact_address.address_e164 = conversation_item.address\n        LEFT JOIN groups ON groups._id = conversation_item.group_local_id\n        JOIN (\n            SELECT * FROM new_thread \n            WHERE new_thread.account_id = ?) \n        AS new_thread ON conversation_item.thread_id = new_thread._id\n        WHERE conversation_item.message_state = 5\n            AND conversation_item.direction = 1\n            AND conversation_item.sync_state != 4\n            AND (conversation_item.method = 1\n            OR conversation_item.method = 6\n            OR conversation_item.method = 5\n            OR conversation_item.method = 8\n            OR conversation_item.method = 4)\n            AND conversation_item.connected = 0\n        GROUP  BY server_external_id\n        HAVING Max(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n        ORDER  BY conversation_item.timestamp";
    // One argument slot, bound to the account id that filters the new_thread subquery.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, accountId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the cursor count so adding each row does not grow the list.
      final List<CommunicationItemWithContactAddressEntity> _result = new ArrayList<CommunicationItemWithContactAddressEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommunicationItemWithContactAddressEntity _item;
        final long _tmpIdItem;
        // Columns are read by index rather than name, so adding, removing or reordering a SELECT
        // expression requires shifting every index below.
        _tmpIdItem = _cursor.getLong(0);
        final String _tmpDisplayName;
        // Nullable text columns are checked first; display_name is NULL when neither native nor
        // server names produce any text.
        if (_cursor.isNull(1)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(1);
        }
        final String _tmpAddress;
        if (_cursor.isNull(2)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(2);
        }
        final int _tmpAddressType;
        _tmpAddressType = _cursor.getInt(3);
        final String _tmpImageUri;
        if (_cursor.isNull(4)) {
          _tmpImageUri = null;
        } else {
          _tmpImageUri = _cursor.getString(4);
        }
        final long _tmpAddressId;
        // address_id falls back to the group's _id when no contact row matched the item's address.
        _tmpAddressId = _cursor.getLong(5);
        final long _tmpNativeContactId;
        _tmpNativeContactId = _cursor.getLong(6);
        final String _tmpMessageText;
        if (_cursor.isNull(7)) {
          _tmpMessageText = null;
        } else {
          _tmpMessageText = _cursor.getString(7);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(8);
        final String _tmpMediaUrl;
        if (_cursor.isNull(9)) {
          _tmpMediaUrl = null;
        } else {
          _tmpMediaUrl = _cursor.getString(9);
        }
        final AttachmentType _tmpMediaType;
        final String _tmpMediaType_1;
        _tmpMediaType_1 = _cursor.getString(10);
        // The stored media type text is converted to an AttachmentType by MediaTypeUtil, not by
        // Room.
        _tmpMediaType = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType_1);
        final int _tmpMethod;
        _tmpMethod = _cursor.getInt(11);
        final long _tmpGroupLocalId;
        _tmpGroupLocalId = _cursor.getLong(12);
        final int _tmpOnnetStatus;
        // The SQL CASE sets onnet_status to 4 for any item with a group_local_id, and uses the
        // contact's status otherwise.
        _tmpOnnetStatus = _cursor.getInt(13);
        final int _tmpAddressLabel;
        _tmpAddressLabel = _cursor.getInt(14);
        final String _tmpCustomAddressLabel;
        if (_cursor.isNull(15)) {
          _tmpCustomAddressLabel = null;
        } else {
          _tmpCustomAddressLabel = _cursor.getString(15);
        }
        final boolean _tmpHasSpamInfo;
        final int _tmp;
        _tmp = _cursor.getInt(16);
        // spam_info is reduced to a flag: any nonzero value means the item has spam information.
        _tmpHasSpamInfo = _tmp != 0;
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(17);
        final byte _tmpMessageType;
        final int _tmp_1;
        _tmp_1 = _cursor.getShort(18);
        // Read as a short and narrowed to a byte. Values from -128 to 127 survive unchanged, while
        // larger ones wrap, for example 200 becomes -56.
        _tmpMessageType = (byte) _tmp_1;
        _item = new CommunicationItemWithContactAddressEntity(_tmpIdItem,_tmpDisplayName,_tmpAddress,_tmpAddressType,_tmpImageUri,_tmpAddressId,_tmpNativeContactId,_tmpMessageText,_tmpTimestamp,_tmpMediaUrl,_tmpMediaType,_tmpMethod,_tmpGroupLocalId,_tmpOnnetStatus,_tmpAddressLabel,_tmpCustomAddressLabel,_tmpHasSpamInfo,_tmpDuration,_tmpMessageType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to its pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CommunicationItemWithContactAddressEntity> getAll() {
    // Same SELECT list and filters as getByAccountId, but only method 3 is kept and there is no
    // new_thread join, so rows from every account's threads are included.
    final String _sql = "SELECT conversation_item._id,\n        Ifnull(Nullif(Trim(Ifnull(contact_address.native_first_name, '') || ' '\n            || Ifnull(contact_address.native_last_name, '')), ''),\n        Nullif(Trim(Ifnull(contact_address.server_first_name, '') || ' '\n            || Ifnull(contact_address.server_last_name, '')), '')) AS display_name,\n        Ifnull(groups.group_address, Ifnull(contact_address.address_e164, contact_address.address)) AS address,\n        contact_address.address_type AS address_type,\n        Ifnull(\"content://com.android.contacts/contacts\" || '/' || contact_address.native_contact_id\n            || '/' || Nullif(contact_address.native_picture_version, 0), contact_address.server_picture_url) AS image_uri,\n        Ifnull(contact_address._id, groups._id) AS address_id,\n        contact_address.native_contact_id,\n        conversation_item.message_text,\n        conversation_item.timestamp,\n        conversation_item.media_url,\n        conversation_item.media_type,\n        conversation_item.method,\n        conversation_item.group_local_id,\n        CASE\n            WHEN conversation_item.group_local_id IS NULL THEN\n            contact_address.onnet_status\n            ELSE 4\n        end AS onnet_status,\n        contact_address.address_label,\n        contact_address.custom_address_label,\n        conversation_item.spam_info,\n        conversation_item.duration,\n        conversation_item.message_type\n        FROM conversation_item\n            LEFT JOIN contact_address ON contact_address.address_e164 = conversation_item.address\n            LEFT JOIN groups ON groups._id = conversation_item.group_local_id\n        WHERE conversation_item.message_state = 5\n            AND conversation_item.direction = 1\n            AND conversation_item.sync_state != 4\n            AND conversation_item.method = 3\n            AND conversation_item.connected = 0\n        GROUP BY server_external_id\n        HAVING Max(contact_address.native_address_id) OR contact_address.native_address_id IS NULL\n        ORDER BY conversation_item.timestamp";
    // Zero argument slots because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // The mapping below uses the same column positions as getByAccountId; a change to either
      // SELECT list must be mirrored in both mappings.
      final List<CommunicationItemWithContactAddressEntity> _result = new ArrayList<CommunicationItemWithContactAddressEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommunicationItemWithContactAddressEntity _item;
        final long _tmpIdItem;
        _tmpIdItem = _cursor.getLong(0);
        final String _tmpDisplayName;
        if (_cursor.isNull(1)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(1);
        }
        final String _tmpAddress;
        if (_cursor.isNull(2)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(2);
        }
        final int _tmpAddressType;
        _tmpAddressType = _cursor.getInt(3);
        final String _tmpImageUri;
        if (_cursor.isNull(4)) {
          _tmpImageUri = null;
        } else {
          _tmpImageUri = _cursor.getString(4);
        }
        final long _tmpAddressId;
        _tmpAddressId = _cursor.getLong(5);
        final long _tmpNativeContactId;
        _tmpNativeContactId = _cursor.getLong(6);
        final String _tmpMessageText;
        if (_cursor.isNull(7)) {
          _tmpMessageText = null;
        } else {
          _tmpMessageText = _cursor.getString(7);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(8);
        final String _tmpMediaUrl;
        if (_cursor.isNull(9)) {
          _tmpMediaUrl = null;
        } else {
          _tmpMediaUrl = _cursor.getString(9);
        }
        final AttachmentType _tmpMediaType;
        final String _tmpMediaType_1;
        _tmpMediaType_1 = _cursor.getString(10);
        // Parsed into an AttachmentType the same way as in getByAccountId.
        _tmpMediaType = MediaTypeUtil.INSTANCE.parseMediaType(_tmpMediaType_1);
        final int _tmpMethod;
        _tmpMethod = _cursor.getInt(11);
        final long _tmpGroupLocalId;
        _tmpGroupLocalId = _cursor.getLong(12);
        final int _tmpOnnetStatus;
        _tmpOnnetStatus = _cursor.getInt(13);
        final int _tmpAddressLabel;
        _tmpAddressLabel = _cursor.getInt(14);
        final String _tmpCustomAddressLabel;
        if (_cursor.isNull(15)) {
          _tmpCustomAddressLabel = null;
        } else {
          _tmpCustomAddressLabel = _cursor.getString(15);
        }
        final boolean _tmpHasSpamInfo;
        final int _tmp;
        _tmp = _cursor.getInt(16);
        _tmpHasSpamInfo = _tmp != 0;
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(17);
        final byte _tmpMessageType;
        final int _tmp_1;
        _tmp_1 = _cursor.getShort(18);
        // Narrowed to a byte as in getByAccountId, so out-of-range stored values wrap the same
        // way.
        _tmpMessageType = (byte) _tmp_1;
        _item = new CommunicationItemWithContactAddressEntity(_tmpIdItem,_tmpDisplayName,_tmpAddress,_tmpAddressType,_tmpImageUri,_tmpAddressId,_tmpNativeContactId,_tmpMessageText,_tmpTimestamp,_tmpMediaUrl,_tmpMediaType,_tmpMethod,_tmpGroupLocalId,_tmpOnnetStatus,_tmpAddressLabel,_tmpCustomAddressLabel,_tmpHasSpamInfo,_tmpDuration,_tmpMessageType);
        _result.add(_item);
      }
      // Rows come back in ascending timestamp order from the ORDER BY, and an empty result gives
      // an empty list, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
