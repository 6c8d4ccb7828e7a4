/*
 * Stores and reads ContactEntity rows in the contact_address table through the Room library,
 * writing all 26 entity fields as columns on insert and rebuilding the whole entity on every
 * full-row read. Writes run inside a database transaction through CoroutinesRoom.execute with its
 * transaction flag set; the single-row updates reuse SharedSQLiteStatement fields built once in
 * the constructor, acquiring one per call and releasing it in a finally block. One-shot reads
 * borrow a pooled RoomSQLiteQuery, then close the cursor and release the query when done. The two
 * Flow methods keep their bound query for the Flow's lifetime and re-run it whenever
 * contact_address changes. Booleans are stored as 1, 0 or NULL and the last-modified Date passes
 * through one shared DateConverter, so the column order on the insert path and the read path must
 * stay in step.
 */
package com.galvidex.common.db.main.daos;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.message.convert.DateConverter;
import app.broadcast.ContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements ContactDao against a single RoomDatabase. Every field is final and is set in the
 * constructor or its initializer, so one instance serves all calls, and each compiled statement is
 * shared through acquire and release instead of being rebuilt for each call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactAddressDaoImpl implements ContactDao {
  // The database that every query, statement and transaction here runs against. Its
  // beginTransaction/endTransaction pairs wrap each write.
  private final RoomDatabase __db;

  // Binds one ContactEntity into the 26-placeholder INSERT OR REPLACE statement. insertContact
  // uses it through insertAndReturnId.
  private final EntityInsertionAdapter<ContactEntity> __insertionAdapterOfContactEntity;

  // One converter instance, used on insert to turn the entity's last-modified Date into a Long and
  // on each full-row read to turn the stored Long back into a Date.
  private final DateConverter __dateConverter = new DateConverter();

  // Reusable UPDATE of pin_position for one _id; updatePinPosition acquires it and binds the
  // position first and the id second.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePinPosition;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAddress;

  // Reusable UPDATE of is_favorite for one _id; updateFavorite binds 1 or 0 as the first argument
  // and the id as the second.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavorite;

  // Reusable UPDATE of both server name columns for one _id; updateServerName binds the first
  // name, last name and id in that order, and either name may be NULL.
  private final SharedSQLiteStatement __preparedStmtOfUpdateServerName;

  // Builds the insertion adapter and the shared update statements up front. Each statement
  // supplies only its SQL here; the library compiles it when a caller first acquires it.
  public ContactAddressDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter's createQuery gives the SQL and bind fills each placeholder from the entity, so
    // both must list the columns in the same order.
    this.__insertionAdapterOfContactEntity = new EntityInsertionAdapter<ContactEntity>(__db) {
      @Override
      protected String createQuery() {
        // Column list and placeholders line up one to one: position 1 is _id and position 26 is
        // blocked_status. OR REPLACE makes a row that collides on a unique or primary key replace
        // the stored row instead of failing the insert.
        return "INSERT OR REPLACE INTO `contact_address` (`_id`,`native_contact_id`,`native_address_id`,`address`,`address_e164`,`address_type`,`onnet_status`,`server_sync_state`,`server_picture_url`,`native_picture_version`,`native_first_name`,`native_last_name`,`server_first_name`,`server_last_name`,`address_label`,`custom_address_label`,`is_favorite`,`organization_name`,`pin_position`,`checked_carrier_info`,`company_name`,`company_email`,`job_title`,`company_server_id`,`last_modified_time`,`blocked_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ContactEntity entity) {
        // A null id binds NULL, so the new row's _id comes from the table rather than from the
        // entity.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getNativeContactId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getNativeContactId());
        }
        if (entity.getNativeAddressId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getNativeAddressId());
        }
        // address and address_e164 go through bindString with no null check, unlike every other
        // text column, so callers must hand in an entity whose two address fields are set.
        statement.bindString(4, entity.getAddress());
        statement.bindString(5, entity.getAddressE164());
        // Nullable Integer columns follow one pattern: NULL for a null field, otherwise the value
        // widened to a long. For example, an address type of 2 is bound as 2L.
        if (entity.getAddressType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getAddressType());
        }
        if (entity.getOnnetStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getOnnetStatus());
        }
        if (entity.getServerSyncState() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getServerSyncState());
        }
        // Nullable text columns follow the same pattern with bindString. A null picture URL is
        // stored as SQL NULL, not as text.
        if (entity.getServerPictureUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getServerPictureUrl());
        }
        if (entity.getNativePictureVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getNativePictureVersion());
        }
        if (entity.getNativeFirstName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getNativeFirstName());
        }
        if (entity.getNativeLastName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getNativeLastName());
        }
        if (entity.getServerFirstName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getServerFirstName());
        }
        if (entity.getServerLastName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getServerLastName());
        }
        // The address label is numeric and is bound with bindLong, while the custom label that
        // follows is free text bound with bindString.
        if (entity.getAddressLabel() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddressLabel());
        }
        if (entity.getCustomAddressLabel() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getCustomAddressLabel());
        }
        // The favorite flag has three states. true binds 1, false binds 0 and null binds NULL,
        // which is what the readers' nonzero test and null check expect.
        final Integer _tmp;
        if (entity.isFavorite() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isFavorite() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp);
        }
        if (entity.getOrganizationName() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getOrganizationName());
        }
        if (entity.getPinPosition() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getPinPosition());
        }
        // The entity's carrier info is written to the checked_carrier_info column. The readers
        // look up that same column name, so the two sides stay matched.
        if (entity.getCarrierInfo() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCarrierInfo());
        }
        if (entity.getCompanyName() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getCompanyName());
        }
        if (entity.getCompanyEmail() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getCompanyEmail());
        }
        if (entity.getJobTitle() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getJobTitle());
        }
        if (entity.getCompanyServerId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getCompanyServerId());
        }
        // The Date is turned into a Long by the shared converter, and whatever Long comes back
        // decides the binding. A null result is stored as NULL in last_modified_time.
        final Long _tmp_1 =  __dateConverter.toLong(entity.getLastModified());
        if (_tmp_1 == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, _tmp_1);
        }
        // Blocked status is stored like the favorite flag: true as 1, false as 0, null as NULL.
        // getAllPhoneNumbers depends on blocked rows holding exactly 1.
        final Integer _tmp_2;
        if (entity.getBlocked() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getBlocked() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_2);
        }
      }
    };
    // Pin-position update keyed by _id; executeUpdateDelete reports 0 when no row has that id and
    // 1 when one does.
    this.__preparedStmtOfUpdatePinPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE contact_address SET pin_position = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE contact_address SET address = ?, address_e164 = ? WHERE _id = ?";
        return _query;
      }
    };
    // Favorite update keyed by _id; countAll later counts rows where this column equals 1.
    this.__preparedStmtOfUpdateFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE contact_address SET is_favorite = ? WHERE _id = ?";
        return _query;
      }
    };
    // Server name update keyed by _id; it touches only server_first_name and server_last_name and
    // leaves the native name columns unchanged.
    this.__preparedStmtOfUpdateServerName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE contact_address SET server_first_name = ?, server_last_name = ?  WHERE _id = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one contact and resumes the caller with the row id SQLite reports for the
  // written row. It runs in a transaction on Room's coroutine executor.
  @Override
  public Object insertContact(final ContactEntity contact,
                              final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction has to open before the adapter writes so the insert commits as one unit
        // with the success mark.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the adapter above and runs the INSERT OR
          // REPLACE.
          final Long _result = __insertionAdapterOfContactEntity.insertAndReturnId(contact);
          // Marking success before endTransaction is what commits. If the insert throws, this line
          // is skipped and endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // In finally so the transaction is closed even when the insert throws; without it the
          // connection would stay inside an open transaction.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets pin_position for one contact id and resumes with the number of rows changed, 0 or 1 for
  // an _id key.
  @Override
  public Object updatePinPosition(final long contactId, final int pinPosition,
                                  final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands over the shared compiled statement for this call; it must be released
        // again below once the update finishes.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePinPosition.acquire();
        int _argIndex = 1;
        // Argument 1 is the new pin position and argument 2 is the id, matching the order of the
        // two placeholders in the UPDATE.
        _stmt.bindLong(_argIndex, pinPosition);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, contactId);
        // The outer try only makes sure release runs; the inner try owns the transaction.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the changed-row count. It is boxed into the Integer the
            // coroutine resumes with.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returning the statement to the shared slot lets the next update reuse it. Skipping
          // this would leave it marked as in use.
          __preparedStmtOfUpdatePinPosition.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes the favorite flag for one contact id and resumes with the number of rows changed.
  @Override
  public Object updateFavorite(final long contactId, final boolean isFavorite,
                               final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavorite.acquire();
        int _argIndex = 1;
        // The boolean is stored as 1 or 0, so countAll's is_favorite = 1 filter counts exactly the
        // rows set to true here.
        final int _tmp = isFavorite ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, contactId);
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
          __preparedStmtOfUpdateFavorite.release(_stmt);
        }
      }
    }, $completion);
  }

  // Replaces both server name columns for one contact id in one statement and resumes with the
  // changed-row count.
  @Override
  public Object updateServerName(final long contactId, final String serverFirstName,
                                 final String serverLastName,
                                 final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerName.acquire();
        int _argIndex = 1;
        // Each name is bound as NULL when null, so passing null clears that column instead of
        // leaving the old value.
        if (serverFirstName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serverFirstName);
        }
        _argIndex = 2;
        if (serverLastName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serverLastName);
        }
        _argIndex = 3;
        // The id is the third placeholder, after the two names.
        _stmt.bindLong(_argIndex, contactId);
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
          __preparedStmtOfUpdateServerName.release(_stmt);
        }
      }
    }, $completion);
  }

  // Loads one contact by _id and resumes with the full entity, or with null when no row has that
  // id.
  @Override
  public Object getById(final long id, final Continuation<? super ContactEntity> $completion) {
    // _id is the key being searched, so at most one row is expected; only the first row is read in
    // any case.
    final String _sql = "SELECT * FROM contact_address WHERE _id = ?";
    // Takes a pooled query sized for one argument. It must be released after use, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The signal is handed to CoroutinesRoom.execute together with the callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction, on Room's query path.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContactEntity>() {
      @Override
      public ContactEntity call() throws Exception {
        // The query runs only when the callable runs, and its cursor is closed in the finally
        // block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than by position, so the order produced by SELECT *
          // does not matter. A missing column name makes the lookup throw.
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNativeContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "native_contact_id");
          final int _cursorIndexOfNativeAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "native_address_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfAddressE164 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_e164");
          final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "address_type");
          final int _cursorIndexOfOnnetStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onnet_status");
          final int _cursorIndexOfServerSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_sync_state");
          final int _cursorIndexOfServerPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "server_picture_url");
          final int _cursorIndexOfNativePictureVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "native_picture_version");
          final int _cursorIndexOfNativeFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "native_first_name");
          final int _cursorIndexOfNativeLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "native_last_name");
          final int _cursorIndexOfServerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_first_name");
          final int _cursorIndexOfServerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_last_name");
          final int _cursorIndexOfAddressLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "address_label");
          final int _cursorIndexOfCustomAddressLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_address_label");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
          final int _cursorIndexOfOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_name");
          final int _cursorIndexOfPinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_position");
          final int _cursorIndexOfCarrierInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_carrier_info");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfCompanyEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "company_email");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "job_title");
          final int _cursorIndexOfCompanyServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_server_id");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_status");
          final ContactEntity _result;
          // moveToFirst is false on an empty result, which sends the method to the null branch.
          if (_cursor.moveToFirst()) {
            final Long _tmpEntityId;
            // Nullable numeric columns are checked with isNull first, so a NULL stays null in the
            // entity instead of being read as a number.
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            }
            final Long _tmpNativeContactId;
            if (_cursor.isNull(_cursorIndexOfNativeContactId)) {
              _tmpNativeContactId = null;
            } else {
              _tmpNativeContactId = _cursor.getLong(_cursorIndexOfNativeContactId);
            }
            final Long _tmpNativeAddressId;
            if (_cursor.isNull(_cursorIndexOfNativeAddressId)) {
              _tmpNativeAddressId = null;
            } else {
              _tmpNativeAddressId = _cursor.getLong(_cursorIndexOfNativeAddressId);
            }
            // address and address_e164 are read with getString and no null check, the read-side
            // match of the insert binding them without one.
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpAddressE164;
            _tmpAddressE164 = _cursor.getString(_cursorIndexOfAddressE164);
            final Integer _tmpAddressType;
            if (_cursor.isNull(_cursorIndexOfAddressType)) {
              _tmpAddressType = null;
            } else {
              _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
            }
            final Integer _tmpOnnetStatus;
            if (_cursor.isNull(_cursorIndexOfOnnetStatus)) {
              _tmpOnnetStatus = null;
            } else {
              _tmpOnnetStatus = _cursor.getInt(_cursorIndexOfOnnetStatus);
            }
            final Integer _tmpServerSyncState;
            if (_cursor.isNull(_cursorIndexOfServerSyncState)) {
              _tmpServerSyncState = null;
            } else {
              _tmpServerSyncState = _cursor.getInt(_cursorIndexOfServerSyncState);
            }
            final String _tmpServerPictureUrl;
            if (_cursor.isNull(_cursorIndexOfServerPictureUrl)) {
              _tmpServerPictureUrl = null;
            } else {
              _tmpServerPictureUrl = _cursor.getString(_cursorIndexOfServerPictureUrl);
            }
            final Integer _tmpNativePictureVersion;
            if (_cursor.isNull(_cursorIndexOfNativePictureVersion)) {
              _tmpNativePictureVersion = null;
            } else {
              _tmpNativePictureVersion = _cursor.getInt(_cursorIndexOfNativePictureVersion);
            }
            final String _tmpNativeFirstName;
            if (_cursor.isNull(_cursorIndexOfNativeFirstName)) {
              _tmpNativeFirstName = null;
            } else {
              _tmpNativeFirstName = _cursor.getString(_cursorIndexOfNativeFirstName);
            }
            final String _tmpNativeLastName;
            if (_cursor.isNull(_cursorIndexOfNativeLastName)) {
              _tmpNativeLastName = null;
            } else {
              _tmpNativeLastName = _cursor.getString(_cursorIndexOfNativeLastName);
            }
            final String _tmpServerFirstName;
            if (_cursor.isNull(_cursorIndexOfServerFirstName)) {
              _tmpServerFirstName = null;
            } else {
              _tmpServerFirstName = _cursor.getString(_cursorIndexOfServerFirstName);
            }
            final String _tmpServerLastName;
            if (_cursor.isNull(_cursorIndexOfServerLastName)) {
              _tmpServerLastName = null;
            } else {
              _tmpServerLastName = _cursor.getString(_cursorIndexOfServerLastName);
            }
            final Integer _tmpAddressLabel;
            if (_cursor.isNull(_cursorIndexOfAddressLabel)) {
              _tmpAddressLabel = null;
            } else {
              _tmpAddressLabel = _cursor.getInt(_cursorIndexOfAddressLabel);
            }
            final String _tmpCustomAddressLabel;
            if (_cursor.isNull(_cursorIndexOfCustomAddressLabel)) {
              _tmpCustomAddressLabel = null;
            } else {
              _tmpCustomAddressLabel = _cursor.getString(_cursorIndexOfCustomAddressLabel);
            }
            // The favorite column is read as a nullable Integer and then reduced to a Boolean.
            // NULL becomes null, 0 becomes false and any other number becomes true, so a stored 2
            // reads as true.
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            }
            final Boolean _tmpIsFavorite;
            if (_tmp == null) {
              _tmpIsFavorite = null;
            } else {
              _tmpIsFavorite = _tmp != 0;
            }
            final String _tmpOrganizationName;
            if (_cursor.isNull(_cursorIndexOfOrganizationName)) {
              _tmpOrganizationName = null;
            } else {
              _tmpOrganizationName = _cursor.getString(_cursorIndexOfOrganizationName);
            }
            final Integer _tmpPinPosition;
            if (_cursor.isNull(_cursorIndexOfPinPosition)) {
              _tmpPinPosition = null;
            } else {
              _tmpPinPosition = _cursor.getInt(_cursorIndexOfPinPosition);
            }
            // The entity's carrier info comes from the checked_carrier_info column, the same
            // column the insert writes it to.
            final String _tmpCarrierInfo;
            if (_cursor.isNull(_cursorIndexOfCarrierInfo)) {
              _tmpCarrierInfo = null;
            } else {
              _tmpCarrierInfo = _cursor.getString(_cursorIndexOfCarrierInfo);
            }
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            final String _tmpCompanyEmail;
            if (_cursor.isNull(_cursorIndexOfCompanyEmail)) {
              _tmpCompanyEmail = null;
            } else {
              _tmpCompanyEmail = _cursor.getString(_cursorIndexOfCompanyEmail);
            }
            final String _tmpJobTitle;
            if (_cursor.isNull(_cursorIndexOfJobTitle)) {
              _tmpJobTitle = null;
            } else {
              _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
            }
            final String _tmpCompanyServerId;
            if (_cursor.isNull(_cursorIndexOfCompanyServerId)) {
              _tmpCompanyServerId = null;
            } else {
              _tmpCompanyServerId = _cursor.getString(_cursorIndexOfCompanyServerId);
            }
            // last_modified_time is read as a nullable Long and then passed to the converter,
            // which produces the entity's Date.
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
            }
            final Date _tmpLastModified;
            _tmpLastModified =  __dateConverter.fromLong(_tmp_1);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfBlocked)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            }
            // blocked_status is decoded by the same rule as the favorite flag: NULL gives null, 0
            // gives false and any other number gives true.
            final Boolean _tmpBlocked;
            if (_tmp_2 == null) {
              _tmpBlocked = null;
            } else {
              _tmpBlocked = _tmp_2 != 0;
            }
            // Arguments are positional and follow the entity constructor's parameter order, which
            // is also the insert's column order. Swapping two arguments of the same type would
            // still compile but would put data in the wrong fields.
            _result = new ContactEntity(_tmpEntityId,_tmpNativeContactId,_tmpNativeAddressId,_tmpAddress,_tmpAddressE164,_tmpAddressType,_tmpOnnetStatus,_tmpServerSyncState,_tmpServerPictureUrl,_tmpNativePictureVersion,_tmpNativeFirstName,_tmpNativeLastName,_tmpServerFirstName,_tmpServerLastName,_tmpAddressLabel,_tmpCustomAddressLabel,_tmpIsFavorite,_tmpOrganizationName,_tmpPinPosition,_tmpCarrierInfo,_tmpCompanyName,_tmpCompanyEmail,_tmpJobTitle,_tmpCompanyServerId,_tmpLastModified,_tmpBlocked);
          } else {
            // No matching row gives a null result rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query is released in finally, so both are freed on
          // success and on failure.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one contact by its address_e164 value and resumes with the entity built from the
  // first result row, or with null.
  @Override
  public Object getByAddress(final String address,
      final Continuation<? super ContactEntity> $completion) {
    // WHERE fixes address_e164 to the argument and GROUP BY collapses the matches into at most one
    // group, so the cursor holds at most one row. The HAVING clause, which tests the group's
    // native_address_id, can drop that group, in which case the result is null.
    final String _sql = "\n        SELECT *\n"
            + "        FROM contact_address\n"
            + "        WHERE address_e164 = ?\n"
            + "        GROUP BY address_e164\n"
            + "        HAVING MAX(native_address_id) OR native_address_id IS NULL                 \n"
            + "    ";
    // Pooled query with one argument, the address text. It is released in the finally block after
    // the read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The address is bound as text for both the WHERE comparison on address_e164 and the grouping.
    _statement.bindString(_argIndex, address);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContactEntity>() {
      @Override
      public ContactEntity call() throws Exception {
        // Runs the grouped query. The mapping below is the same column-by-name decoding that
        // getById uses.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNativeContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "native_contact_id");
          final int _cursorIndexOfNativeAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "native_address_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfAddressE164 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_e164");
          final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "address_type");
          final int _cursorIndexOfOnnetStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onnet_status");
          final int _cursorIndexOfServerSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_sync_state");
          final int _cursorIndexOfServerPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "server_picture_url");
          final int _cursorIndexOfNativePictureVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "native_picture_version");
          final int _cursorIndexOfNativeFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "native_first_name");
          final int _cursorIndexOfNativeLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "native_last_name");
          final int _cursorIndexOfServerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_first_name");
          final int _cursorIndexOfServerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_last_name");
          final int _cursorIndexOfAddressLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "address_label");
          final int _cursorIndexOfCustomAddressLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_address_label");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
          final int _cursorIndexOfOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_name");
          final int _cursorIndexOfPinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_position");
          final int _cursorIndexOfCarrierInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_carrier_info");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfCompanyEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "company_email");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "job_title");
          final int _cursorIndexOfCompanyServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_server_id");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_status");
          final ContactEntity _result;
          // With at most one grouped row, moveToFirst either lands on that row or reports an empty
          // result.
          if (_cursor.moveToFirst()) {
            final Long _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            }
            final Long _tmpNativeContactId;
            if (_cursor.isNull(_cursorIndexOfNativeContactId)) {
              _tmpNativeContactId = null;
            } else {
              _tmpNativeContactId = _cursor.getLong(_cursorIndexOfNativeContactId);
            }
            final Long _tmpNativeAddressId;
            if (_cursor.isNull(_cursorIndexOfNativeAddressId)) {
              _tmpNativeAddressId = null;
            } else {
              _tmpNativeAddressId = _cursor.getLong(_cursorIndexOfNativeAddressId);
            }
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpAddressE164;
            _tmpAddressE164 = _cursor.getString(_cursorIndexOfAddressE164);
            final Integer _tmpAddressType;
            if (_cursor.isNull(_cursorIndexOfAddressType)) {
              _tmpAddressType = null;
            } else {
              _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
            }
            final Integer _tmpOnnetStatus;
            if (_cursor.isNull(_cursorIndexOfOnnetStatus)) {
              _tmpOnnetStatus = null;
            } else {
              _tmpOnnetStatus = _cursor.getInt(_cursorIndexOfOnnetStatus);
            }
            final Integer _tmpServerSyncState;
            if (_cursor.isNull(_cursorIndexOfServerSyncState)) {
              _tmpServerSyncState = null;
            } else {
              _tmpServerSyncState = _cursor.getInt(_cursorIndexOfServerSyncState);
            }
            final String _tmpServerPictureUrl;
            if (_cursor.isNull(_cursorIndexOfServerPictureUrl)) {
              _tmpServerPictureUrl = null;
            } else {
              _tmpServerPictureUrl = _cursor.getString(_cursorIndexOfServerPictureUrl);
            }
            final Integer _tmpNativePictureVersion;
            if (_cursor.isNull(_cursorIndexOfNativePictureVersion)) {
              _tmpNativePictureVersion = null;
            } else {
              _tmpNativePictureVersion = _cursor.getInt(_cursorIndexOfNativePictureVersion);
            }
            final String _tmpNativeFirstName;
            if (_cursor.isNull(_cursorIndexOfNativeFirstName)) {
              _tmpNativeFirstName = null;
            } else {
              _tmpNativeFirstName = _cursor.getString(_cursorIndexOfNativeFirstName);
            }
            final String _tmpNativeLastName;
            if (_cursor.isNull(_cursorIndexOfNativeLastName)) {
              _tmpNativeLastName = null;
            } else {
              _tmpNativeLastName = _cursor.getString(_cursorIndexOfNativeLastName);
            }
            final String _tmpServerFirstName;
            if (_cursor.isNull(_cursorIndexOfServerFirstName)) {
              _tmpServerFirstName = null;
            } else {
              _tmpServerFirstName = _cursor.getString(_cursorIndexOfServerFirstName);
            }
            final String _tmpServerLastName;
            if (_cursor.isNull(_cursorIndexOfServerLastName)) {
              _tmpServerLastName = null;
            } else {
              _tmpServerLastName = _cursor.getString(_cursorIndexOfServerLastName);
            }
            final Integer _tmpAddressLabel;
            if (_cursor.isNull(_cursorIndexOfAddressLabel)) {
              _tmpAddressLabel = null;
            } else {
              _tmpAddressLabel = _cursor.getInt(_cursorIndexOfAddressLabel);
            }
            final String _tmpCustomAddressLabel;
            if (_cursor.isNull(_cursorIndexOfCustomAddressLabel)) {
              _tmpCustomAddressLabel = null;
            } else {
              _tmpCustomAddressLabel = _cursor.getString(_cursorIndexOfCustomAddressLabel);
            }
            // The favorite flag is decoded as in getById: NULL gives null, 0 gives false and any
            // other value gives true.
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            }
            final Boolean _tmpIsFavorite;
            if (_tmp == null) {
              _tmpIsFavorite = null;
            } else {
              _tmpIsFavorite = _tmp != 0;
            }
            final String _tmpOrganizationName;
            if (_cursor.isNull(_cursorIndexOfOrganizationName)) {
              _tmpOrganizationName = null;
            } else {
              _tmpOrganizationName = _cursor.getString(_cursorIndexOfOrganizationName);
            }
            final Integer _tmpPinPosition;
            if (_cursor.isNull(_cursorIndexOfPinPosition)) {
              _tmpPinPosition = null;
            } else {
              _tmpPinPosition = _cursor.getInt(_cursorIndexOfPinPosition);
            }
            final String _tmpCarrierInfo;
            if (_cursor.isNull(_cursorIndexOfCarrierInfo)) {
              _tmpCarrierInfo = null;
            } else {
              _tmpCarrierInfo = _cursor.getString(_cursorIndexOfCarrierInfo);
            }
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            final String _tmpCompanyEmail;
            if (_cursor.isNull(_cursorIndexOfCompanyEmail)) {
              _tmpCompanyEmail = null;
            } else {
              _tmpCompanyEmail = _cursor.getString(_cursorIndexOfCompanyEmail);
            }
            final String _tmpJobTitle;
            if (_cursor.isNull(_cursorIndexOfJobTitle)) {
              _tmpJobTitle = null;
            } else {
              _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
            }
            final String _tmpCompanyServerId;
            if (_cursor.isNull(_cursorIndexOfCompanyServerId)) {
              _tmpCompanyServerId = null;
            } else {
              _tmpCompanyServerId = _cursor.getString(_cursorIndexOfCompanyServerId);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
            }
            final Date _tmpLastModified;
            // The converter turns the nullable Long from last_modified_time into the entity's
            // Date.
            _tmpLastModified =  __dateConverter.fromLong(_tmp_1);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfBlocked)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            }
            final Boolean _tmpBlocked;
            if (_tmp_2 == null) {
              _tmpBlocked = null;
            } else {
              _tmpBlocked = _tmp_2 != 0;
            }
            // The same positional constructor call as in getById, so any change to ContactEntity's
            // parameters has to be made at every copy.
            _result = new ContactEntity(_tmpEntityId,_tmpNativeContactId,_tmpNativeAddressId,_tmpAddress,_tmpAddressE164,_tmpAddressType,_tmpOnnetStatus,_tmpServerSyncState,_tmpServerPictureUrl,_tmpNativePictureVersion,_tmpNativeFirstName,_tmpNativeLastName,_tmpServerFirstName,_tmpServerLastName,_tmpAddressLabel,_tmpCustomAddressLabel,_tmpIsFavorite,_tmpOrganizationName,_tmpPinPosition,_tmpCarrierInfo,_tmpCompanyName,_tmpCompanyEmail,_tmpJobTitle,_tmpCompanyServerId,_tmpLastModified,_tmpBlocked);
          } else {
            // A dropped or empty group gives null.
            _result = null;
          }
          return _result;
        } finally {
          // Frees the cursor and the pooled query whatever the outcome.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resumes with a Boolean taken from blocked_status for the given address_e164: the first result
  // row's value tested for nonzero, or false when no row matches.
  @Override
  public Object existsByPhoneNumber(final String address, final Continuation<? super Boolean> $completion) {
    // DISTINCT leaves one row per distinct blocked_status among the matching rows; the code below
    // reads only column 0 of the first of them.
    final String _sql = "SELECT DISTINCT blocked_status FROM contact_address WHERE address_e164 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, address);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // When at least one row matches, the first row's value decides the result: 1 gives true
          // and 0 gives false.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0) != 0;
          } else {
            // An address with no stored row answers false.
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a Flow that emits the same grouped single-row lookup as getByAddress, and emits again
  // each time the contact_address table changes.
  @Override
  public Flow<ContactEntity> observeByAddress(final String address) {
    final String _sql = "\n        SELECT *\n"
            + "        FROM contact_address\n"
            + "        WHERE address_e164 = ?\n"
            + "        GROUP BY address_e164\n"
            + "        HAVING MAX(native_address_id) OR native_address_id IS NULL                 \n"
            + "    ";
    // The bound query is made once here and then reused for every emission of the Flow, so it is
    // not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, address);
    // contact_address is the only table watched, so writes to other tables do not trigger a new
    // emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"contact_address"}, new Callable<ContactEntity>() {
      @Override
      public ContactEntity call() throws Exception {
        // Each emission runs the query again and gets a fresh cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNativeContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "native_contact_id");
          final int _cursorIndexOfNativeAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "native_address_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfAddressE164 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_e164");
          final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "address_type");
          final int _cursorIndexOfOnnetStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onnet_status");
          final int _cursorIndexOfServerSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_sync_state");
          final int _cursorIndexOfServerPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "server_picture_url");
          final int _cursorIndexOfNativePictureVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "native_picture_version");
          final int _cursorIndexOfNativeFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "native_first_name");
          final int _cursorIndexOfNativeLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "native_last_name");
          final int _cursorIndexOfServerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_first_name");
          final int _cursorIndexOfServerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_last_name");
          final int _cursorIndexOfAddressLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "address_label");
          final int _cursorIndexOfCustomAddressLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_address_label");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
          final int _cursorIndexOfOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_name");
          final int _cursorIndexOfPinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_position");
          final int _cursorIndexOfCarrierInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_carrier_info");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfCompanyEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "company_email");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "job_title");
          final int _cursorIndexOfCompanyServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_server_id");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_status");
          final ContactEntity _result;
          // An emission is either the decoded row or null when nothing matches, so collectors have
          // to handle null values.
          if (_cursor.moveToFirst()) {
            final Long _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            }
            final Long _tmpNativeContactId;
            if (_cursor.isNull(_cursorIndexOfNativeContactId)) {
              _tmpNativeContactId = null;
            } else {
              _tmpNativeContactId = _cursor.getLong(_cursorIndexOfNativeContactId);
            }
            final Long _tmpNativeAddressId;
            if (_cursor.isNull(_cursorIndexOfNativeAddressId)) {
              _tmpNativeAddressId = null;
            } else {
              _tmpNativeAddressId = _cursor.getLong(_cursorIndexOfNativeAddressId);
            }
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpAddressE164;
            _tmpAddressE164 = _cursor.getString(_cursorIndexOfAddressE164);
            final Integer _tmpAddressType;
            if (_cursor.isNull(_cursorIndexOfAddressType)) {
              _tmpAddressType = null;
            } else {
              _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
            }
            final Integer _tmpOnnetStatus;
            if (_cursor.isNull(_cursorIndexOfOnnetStatus)) {
              _tmpOnnetStatus = null;
            } else {
              _tmpOnnetStatus = _cursor.getInt(_cursorIndexOfOnnetStatus);
            }
            final Integer _tmpServerSyncState;
            if (_cursor.isNull(_cursorIndexOfServerSyncState)) {
              _tmpServerSyncState = null;
            } else {
              _tmpServerSyncState = _cursor.getInt(_cursorIndexOfServerSyncState);
            }
            final String _tmpServerPictureUrl;
            if (_cursor.isNull(_cursorIndexOfServerPictureUrl)) {
              _tmpServerPictureUrl = null;
            } else {
              _tmpServerPictureUrl = _cursor.getString(_cursorIndexOfServerPictureUrl);
            }
            final Integer _tmpNativePictureVersion;
            if (_cursor.isNull(_cursorIndexOfNativePictureVersion)) {
              _tmpNativePictureVersion = null;
            } else {
              _tmpNativePictureVersion = _cursor.getInt(_cursorIndexOfNativePictureVersion);
            }
            final String _tmpNativeFirstName;
            if (_cursor.isNull(_cursorIndexOfNativeFirstName)) {
              _tmpNativeFirstName = null;
            } else {
              _tmpNativeFirstName = _cursor.getString(_cursorIndexOfNativeFirstName);
            }
            final String _tmpNativeLastName;
            if (_cursor.isNull(_cursorIndexOfNativeLastName)) {
              _tmpNativeLastName = null;
            } else {
              _tmpNativeLastName = _cursor.getString(_cursorIndexOfNativeLastName);
            }
            final String _tmpServerFirstName;
            if (_cursor.isNull(_cursorIndexOfServerFirstName)) {
              _tmpServerFirstName = null;
            } else {
              _tmpServerFirstName = _cursor.getString(_cursorIndexOfServerFirstName);
            }
            final String _tmpServerLastName;
            if (_cursor.isNull(_cursorIndexOfServerLastName)) {
              _tmpServerLastName = null;
            } else {
              _tmpServerLastName = _cursor.getString(_cursorIndexOfServerLastName);
            }
            final Integer _tmpAddressLabel;
            if (_cursor.isNull(_cursorIndexOfAddressLabel)) {
              _tmpAddressLabel = null;
            } else {
              _tmpAddressLabel = _cursor.getInt(_cursorIndexOfAddressLabel);
            }
            final String _tmpCustomAddressLabel;
            if (_cursor.isNull(_cursorIndexOfCustomAddressLabel)) {
              _tmpCustomAddressLabel = null;
            } else {
              _tmpCustomAddressLabel = _cursor.getString(_cursorIndexOfCustomAddressLabel);
            }
            // The favorite column is decoded with the same three-state rule as getById, and
            // blocked_status follows it the same way further down.
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            }
            final Boolean _tmpIsFavorite;
            if (_tmp == null) {
              _tmpIsFavorite = null;
            } else {
              _tmpIsFavorite = _tmp != 0;
            }
            final String _tmpOrganizationName;
            if (_cursor.isNull(_cursorIndexOfOrganizationName)) {
              _tmpOrganizationName = null;
            } else {
              _tmpOrganizationName = _cursor.getString(_cursorIndexOfOrganizationName);
            }
            final Integer _tmpPinPosition;
            if (_cursor.isNull(_cursorIndexOfPinPosition)) {
              _tmpPinPosition = null;
            } else {
              _tmpPinPosition = _cursor.getInt(_cursorIndexOfPinPosition);
            }
            final String _tmpCarrierInfo;
            if (_cursor.isNull(_cursorIndexOfCarrierInfo)) {
              _tmpCarrierInfo = null;
            } else {
              _tmpCarrierInfo = _cursor.getString(_cursorIndexOfCarrierInfo);
            }
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            final String _tmpCompanyEmail;
            if (_cursor.isNull(_cursorIndexOfCompanyEmail)) {
              _tmpCompanyEmail = null;
            } else {
              _tmpCompanyEmail = _cursor.getString(_cursorIndexOfCompanyEmail);
            }
            final String _tmpJobTitle;
            if (_cursor.isNull(_cursorIndexOfJobTitle)) {
              _tmpJobTitle = null;
            } else {
              _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
            }
            final String _tmpCompanyServerId;
            if (_cursor.isNull(_cursorIndexOfCompanyServerId)) {
              _tmpCompanyServerId = null;
            } else {
              _tmpCompanyServerId = _cursor.getString(_cursorIndexOfCompanyServerId);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
            }
            final Date _tmpLastModified;
            _tmpLastModified =  __dateConverter.fromLong(_tmp_1);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfBlocked)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            }
            final Boolean _tmpBlocked;
            if (_tmp_2 == null) {
              _tmpBlocked = null;
            } else {
              _tmpBlocked = _tmp_2 != 0;
            }
            // The same positional construction as the other readers, in the shared column order.
            _result = new ContactEntity(_tmpEntityId,_tmpNativeContactId,_tmpNativeAddressId,_tmpAddress,_tmpAddressE164,_tmpAddressType,_tmpOnnetStatus,_tmpServerSyncState,_tmpServerPictureUrl,_tmpNativePictureVersion,_tmpNativeFirstName,_tmpNativeLastName,_tmpServerFirstName,_tmpServerLastName,_tmpAddressLabel,_tmpCustomAddressLabel,_tmpIsFavorite,_tmpOrganizationName,_tmpPinPosition,_tmpCarrierInfo,_tmpCompanyName,_tmpCompanyEmail,_tmpJobTitle,_tmpCompanyServerId,_tmpLastModified,_tmpBlocked);
          } else {
            // No row gives a null emission rather than ending the Flow.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per emission; the query stays bound for the next run.
          _cursor.close();
        }
      }

      // The query is released when this callable is garbage-collected, since every emission of the
      // Flow still needs it up to then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Resumes with every distinct address_e164 whose row has blocked_status equal to 1.
  @Override
  public Object getAllPhoneNumbers(final Continuation<? super List<String>> $completion) {
    // Only rows holding exactly 1 are returned, which is what updateBlockedStatus and the insert
    // store for true. Rows with NULL or 0 are left out.
    final String _sql = "SELECT DISTINCT address_e164 FROM contact_address WHERE blocked_status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized from the cursor's row count; an empty result gives an empty list,
          // not null.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once and stops
          // after the last one.
          while (_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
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

  // Resumes with the number of rows whose is_favorite is 1, that is, rows whose flag was stored as
  // true.
  @Override
  public Object countAll(final Continuation<? super Integer> $completion) {
    // COUNT(_id) counts matching rows with a non-null _id. For example, three rows with
    // is_favorite set to 1 and one row set to 0 give 3.
    final String _sql = "SELECT COUNT(_id) FROM contact_address WHERE is_favorite = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // A COUNT with no GROUP BY returns one row even when nothing matches, so this branch
          // reads the count and the 0 fallback is only a guard.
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

  // Resumes with the number of rows that have a native_contact_id.
  @Override
  public Object countContacts(final Continuation<? super Integer> $completion) {
    // Rows whose native_contact_id is NULL are not counted. For example, two rows with ids and one
    // without give 2.
    final String _sql = "SELECT COUNT(_id) FROM contact_address WHERE native_contact_id IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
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

  // Sets server_sync_state to one value for every row whose _id is in the given list, inside one
  // transaction, and resumes with Unit.
  @Override
  public Object updateSyncState(final List<Long> contactIds, final int syncState,
                                final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built for each call because the number of placeholders depends on the list
        // size.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE contact_address SET server_sync_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE _id IN (");
        final int _inputSize = contactIds.size();
        // One placeholder is added per id. For example, three ids give IN (?,?,?) after the
        // sync-state placeholder.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // This statement is compiled fresh each call instead of coming from a shared field,
        // because its SQL changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The sync state takes placeholder 1, so the ids start at index 2.
        _stmt.bindLong(_argIndex, syncState);
        _argIndex = 2;
        // Each id is unboxed to a long as it is bound, so a null element in the list throws
        // NullPointerException before anything is written.
        for (long _item : contactIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // The changed-row count is thrown away; only success or failure reaches the caller.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets blocked_status to 1 or 0 for every row whose address_e164 is in the list, inside one
  // transaction, and resumes with the number of rows changed.
  @Override
  public Object updateBlockedStatus(final List<String> numbers, final boolean blocked,
                                    final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE contact_address SET blocked_status = ");
        _stringBuilder.append("?");
        // Matching is by exact address_e164 text, so each number has to be written the way it is
        // stored.
        _stringBuilder.append(" WHERE address_e164 IN (");
        final int _inputSize = numbers.size();
        // One placeholder per number. For example, two numbers give IN (?,?), and one number can
        // change several rows when they share that address_e164.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // true is stored as 1, which is the value getAllPhoneNumbers filters on.
        final int _tmp = blocked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // Numbers are bound in list order starting at index 2, right after the blocked flag.
        for (String _item : numbers) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // The count includes every row changed across all the numbers.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Resumes with the largest pin_position stored in contact_address, read from a single aggregate
  // query.
  @Override
  public Object countBlocked(final Continuation<? super Integer> $completion) {
    // MAX with no GROUP BY returns exactly one row, and its value is NULL when the table is empty
    // or every pin_position is NULL.
    final String _sql = "SELECT MAX(pin_position) FROM contact_address";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The aggregate always gives one row, so the read of column 0 is the normal path and 0
          // is only a fallback.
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

  // Returns a Flow that emits the first contact with the given address_e164 that also carries
  // company details, re-run whenever contact_address changes.
  @Override
  public Flow<ContactEntity> observeByE164Address(final String address) {
    // Besides the address match, a row passes only if company_name and company_server_id are both
    // non-null and company_server_id also passes the last comparison. There is no ORDER BY, so
    // when several rows pass, the one emitted is simply whichever SQLite returns first.
    final String _sql = "\n"
            + "            SELECT * FROM contact_address \n"
            + "            WHERE address_e164 = ?\n"
            + "            AND company_name IS NOT NULL\n"
            + "            AND company_server_id IS NOT NULL\n"
            + "            AND company_server_id != \"\"\n"
            + "        ";
    // Bound once and kept for the Flow's lifetime, like observeByAddress; it is released in the
    // callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, address);
    // Watching only contact_address means any write to that table, including rows for other
    // addresses, re-runs this query.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"contact_address"}, new Callable<ContactEntity>() {
      @Override
      public ContactEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfNativeContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "native_contact_id");
          final int _cursorIndexOfNativeAddressId = CursorUtil.getColumnIndexOrThrow(_cursor, "native_address_id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfAddressE164 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_e164");
          final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "address_type");
          final int _cursorIndexOfOnnetStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "onnet_status");
          final int _cursorIndexOfServerSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "server_sync_state");
          final int _cursorIndexOfServerPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "server_picture_url");
          final int _cursorIndexOfNativePictureVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "native_picture_version");
          final int _cursorIndexOfNativeFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "native_first_name");
          final int _cursorIndexOfNativeLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "native_last_name");
          final int _cursorIndexOfServerFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_first_name");
          final int _cursorIndexOfServerLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "server_last_name");
          final int _cursorIndexOfAddressLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "address_label");
          final int _cursorIndexOfCustomAddressLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_address_label");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
          final int _cursorIndexOfOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_name");
          final int _cursorIndexOfPinPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_position");
          final int _cursorIndexOfCarrierInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_carrier_info");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfCompanyEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "company_email");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "job_title");
          final int _cursorIndexOfCompanyServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_server_id");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_time");
          final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_status");
          final ContactEntity _result;
          // Only the first matching row is decoded; later rows in the cursor are ignored.
          if (_cursor.moveToFirst()) {
            final Long _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getLong(_cursorIndexOfEntityId);
            }
            final Long _tmpNativeContactId;
            if (_cursor.isNull(_cursorIndexOfNativeContactId)) {
              _tmpNativeContactId = null;
            } else {
              _tmpNativeContactId = _cursor.getLong(_cursorIndexOfNativeContactId);
            }
            final Long _tmpNativeAddressId;
            if (_cursor.isNull(_cursorIndexOfNativeAddressId)) {
              _tmpNativeAddressId = null;
            } else {
              _tmpNativeAddressId = _cursor.getLong(_cursorIndexOfNativeAddressId);
            }
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpAddressE164;
            _tmpAddressE164 = _cursor.getString(_cursorIndexOfAddressE164);
            final Integer _tmpAddressType;
            if (_cursor.isNull(_cursorIndexOfAddressType)) {
              _tmpAddressType = null;
            } else {
              _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
            }
            final Integer _tmpOnnetStatus;
            if (_cursor.isNull(_cursorIndexOfOnnetStatus)) {
              _tmpOnnetStatus = null;
            } else {
              _tmpOnnetStatus = _cursor.getInt(_cursorIndexOfOnnetStatus);
            }
            final Integer _tmpServerSyncState;
            if (_cursor.isNull(_cursorIndexOfServerSyncState)) {
              _tmpServerSyncState = null;
            } else {
              _tmpServerSyncState = _cursor.getInt(_cursorIndexOfServerSyncState);
            }
            final String _tmpServerPictureUrl;
            if (_cursor.isNull(_cursorIndexOfServerPictureUrl)) {
              _tmpServerPictureUrl = null;
            } else {
              _tmpServerPictureUrl = _cursor.getString(_cursorIndexOfServerPictureUrl);
            }
            final Integer _tmpNativePictureVersion;
            if (_cursor.isNull(_cursorIndexOfNativePictureVersion)) {
              _tmpNativePictureVersion = null;
            } else {
              _tmpNativePictureVersion = _cursor.getInt(_cursorIndexOfNativePictureVersion);
            }
            final String _tmpNativeFirstName;
            if (_cursor.isNull(_cursorIndexOfNativeFirstName)) {
              _tmpNativeFirstName = null;
            } else {
              _tmpNativeFirstName = _cursor.getString(_cursorIndexOfNativeFirstName);
            }
            final String _tmpNativeLastName;
            if (_cursor.isNull(_cursorIndexOfNativeLastName)) {
              _tmpNativeLastName = null;
            } else {
              _tmpNativeLastName = _cursor.getString(_cursorIndexOfNativeLastName);
            }
            final String _tmpServerFirstName;
            if (_cursor.isNull(_cursorIndexOfServerFirstName)) {
              _tmpServerFirstName = null;
            } else {
              _tmpServerFirstName = _cursor.getString(_cursorIndexOfServerFirstName);
            }
            final String _tmpServerLastName;
            if (_cursor.isNull(_cursorIndexOfServerLastName)) {
              _tmpServerLastName = null;
            } else {
              _tmpServerLastName = _cursor.getString(_cursorIndexOfServerLastName);
            }
            final Integer _tmpAddressLabel;
            if (_cursor.isNull(_cursorIndexOfAddressLabel)) {
              _tmpAddressLabel = null;
            } else {
              _tmpAddressLabel = _cursor.getInt(_cursorIndexOfAddressLabel);
            }
            final String _tmpCustomAddressLabel;
            if (_cursor.isNull(_cursorIndexOfCustomAddressLabel)) {
              _tmpCustomAddressLabel = null;
            } else {
              _tmpCustomAddressLabel = _cursor.getString(_cursorIndexOfCustomAddressLabel);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            }
            final Boolean _tmpIsFavorite;
            if (_tmp == null) {
              _tmpIsFavorite = null;
            } else {
              _tmpIsFavorite = _tmp != 0;
            }
            final String _tmpOrganizationName;
            if (_cursor.isNull(_cursorIndexOfOrganizationName)) {
              _tmpOrganizationName = null;
            } else {
              _tmpOrganizationName = _cursor.getString(_cursorIndexOfOrganizationName);
            }
            final Integer _tmpPinPosition;
            if (_cursor.isNull(_cursorIndexOfPinPosition)) {
              _tmpPinPosition = null;
            } else {
              _tmpPinPosition = _cursor.getInt(_cursorIndexOfPinPosition);
            }
            final String _tmpCarrierInfo;
            if (_cursor.isNull(_cursorIndexOfCarrierInfo)) {
              _tmpCarrierInfo = null;
            } else {
              _tmpCarrierInfo = _cursor.getString(_cursorIndexOfCarrierInfo);
            }
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            final String _tmpCompanyEmail;
            if (_cursor.isNull(_cursorIndexOfCompanyEmail)) {
              _tmpCompanyEmail = null;
            } else {
              _tmpCompanyEmail = _cursor.getString(_cursorIndexOfCompanyEmail);
            }
            final String _tmpJobTitle;
            if (_cursor.isNull(_cursorIndexOfJobTitle)) {
              _tmpJobTitle = null;
            } else {
              _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
            }
            final String _tmpCompanyServerId;
            if (_cursor.isNull(_cursorIndexOfCompanyServerId)) {
              _tmpCompanyServerId = null;
            } else {
              _tmpCompanyServerId = _cursor.getString(_cursorIndexOfCompanyServerId);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastModified)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastModified);
            }
            final Date _tmpLastModified;
            _tmpLastModified =  __dateConverter.fromLong(_tmp_1);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfBlocked)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            }
            final Boolean _tmpBlocked;
            if (_tmp_2 == null) {
              _tmpBlocked = null;
            } else {
              _tmpBlocked = _tmp_2 != 0;
            }
            // Built in the same positional order as every other reader.
            _result = new ContactEntity(_tmpEntityId,_tmpNativeContactId,_tmpNativeAddressId,_tmpAddress,_tmpAddressE164,_tmpAddressType,_tmpOnnetStatus,_tmpServerSyncState,_tmpServerPictureUrl,_tmpNativePictureVersion,_tmpNativeFirstName,_tmpNativeLastName,_tmpServerFirstName,_tmpServerLastName,_tmpAddressLabel,_tmpCustomAddressLabel,_tmpIsFavorite,_tmpOrganizationName,_tmpPinPosition,_tmpCarrierInfo,_tmpCompanyName,_tmpCompanyEmail,_tmpJobTitle,_tmpCompanyServerId,_tmpLastModified,_tmpBlocked);
          } else {
            // With no qualifying row the Flow emits null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the long-lived query once the callable is collected, after the Flow can no longer
      // re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs ContactDao's default getOrInsertContactByAddress for this contact inside one Room
  // transaction, and resumes with the entity that method produces.
  @Override
  public Object update(final ContactEntity contact,
                       final Continuation<? super ContactEntity> $completion) {
    // withTransaction holds a single transaction for the whole of the default method, so the DAO
    // calls it makes on this instance all commit together or roll back together.
    return RoomDatabaseKt.withTransaction(__db, (cont) -> ContactDao.DefaultImpls.getOrInsertContactByAddress(this, contact, cont), $completion);
  }

  // Returns an empty list: this DAO creates its own DateConverter in a field instead of asking the
  // database for one.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
