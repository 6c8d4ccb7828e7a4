/*
 * Stores and reads accounts split across three tables: a common row per account plus optional
 * shared and enterprise rows linked by the same account id string. Writes run as suspending calls
 * through CoroutinesRoom inside a database transaction, so a failed batch is rolled back as a
 * whole. Each read first collects the account ids from the common-table cursor, batch-loads the
 * matching shared and enterprise rows into id-keyed maps, then rewinds the cursor and joins each
 * common row with its looked-up parts into an AccountEntity. The two Flow reads re-run their query
 * when any of the three tables changes, and a separate update moves the selected flag so one
 * account id carries it.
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
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.broadcast.AccountEntity;
import app.broadcast.CommonAccountFieldsEntity;
import app.broadcast.EnterpriseAccountFields;
import app.broadcast.SharedAccountFieldsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonAccountFieldsDaoImpl implements AccountDao {
  // Database every statement, adapter and transaction in this class runs against; the adapters
  // below are bound to it at construction.
  private final RoomDatabase __db;

  // Writes whole CommonAccountFieldsEntity rows; used by both upsertAccounts and insertAll.
  private final EntityInsertionAdapter<CommonAccountFieldsEntity> __insertionAdapterOfCommonAccountFieldsEntity;

  private final EntityInsertionAdapter<SharedAccountFieldsEntity> __insertionAdapterOfSharedAccountFieldsEntity;

  private final EntityInsertionAdapter<EnterpriseAccountFields> __insertionAdapterOfEnterpriseAccountFields;

  private final EntityDeletionOrUpdateAdapter<CommonAccountFieldsEntity> __deletionAdapterOfCommonAccountFieldsEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccountId;

  public CommonAccountFieldsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The adapter prepares its statement once and reuses it for each entity in a list passed to
    // insert, calling bind per entity.
    this.__insertionAdapterOfCommonAccountFieldsEntity = new EntityInsertionAdapter<CommonAccountFieldsEntity>(__db) {
      @Override
      protected String createQuery() {
        // With INSERT OR REPLACE, a row that collides with an existing row on a unique or primary
        // key replaces it rather than failing, which is what lets the insert methods act as
        // upserts.
        return "INSERT OR REPLACE INTO `common_account_fields` (`accountId`,`isLimited`,`assignedPhoneNumber`,`isSelected`,`picture`,`label`,`a2pStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CommonAccountFieldsEntity entity) {
        statement.bindString(1, entity.getAccountId());
        // SQLite has no boolean type, so flags are stored as integers: true binds 1 and false
        // binds 0, and the readers map any non-zero value back to true.
        final int _tmp = entity.isLimited() ? 1 : 0;
        statement.bindLong(2, _tmp);
        statement.bindString(3, entity.getAssignedPhoneNumber());
        final int _tmp_1 = entity.isSelected() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        statement.bindString(5, entity.getPicture());
        statement.bindString(6, entity.getLabel());
        statement.bindString(7, entity.getA2pStatus());
      }
    };
    // Writes shared_account_fields rows; sharedAccountId is the value the readers match against a
    // common row's accountId.
    this.__insertionAdapterOfSharedAccountFieldsEntity = new EntityInsertionAdapter<SharedAccountFieldsEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `shared_account_fields` (`sharedAccountId`,`userIsOwner`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SharedAccountFieldsEntity entity) {
        statement.bindString(1, entity.getSharedAccountId());
        // userIsOwner is stored as 1 or 0 and read back as true for any non-zero value.
        final int _tmp = entity.getUserIsOwner() ? 1 : 0;
        statement.bindLong(2, _tmp);
      }
    };
    // Writes enterprise_account_fields rows, which hold only the linking id, so the mere presence
    // of a row for an account id is the information stored.
    this.__insertionAdapterOfEnterpriseAccountFields = new EntityInsertionAdapter<EnterpriseAccountFields>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `enterprise_account_fields` (`enterpriseAccountId`) VALUES (?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final EnterpriseAccountFields entity) {
        statement.bindString(1, entity.getEnterpriseAccountId());
      }
    };
    // Deletes a common row by the accountId of the entity passed in, ignoring its other fields.
    this.__deletionAdapterOfCommonAccountFieldsEntity = new EntityDeletionOrUpdateAdapter<CommonAccountFieldsEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `common_account_fields` WHERE `accountId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CommonAccountFieldsEntity entity) {
        statement.bindString(1, entity.getAccountId());
      }
    };
    // Statement shared across calls to deleteAll; it takes no arguments and clears only the common
    // table, leaving shared and enterprise rows in place.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM common_account_fields";
        return _query;
      }
    };
    // Statement shared across calls to deleteByAccountId. The update touches every row: rows whose
    // accountId equals the bound value get isSelected 1 and all others get 0. Example: rows a, b,
    // c with argument b end as 0, 1, 0; an id matching no row sets all rows to 0. No row is
    // removed.
    this.__preparedStmtOfDeleteByAccountId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE common_account_fields SET isSelected = CASE WHEN accountId = ? THEN 1 ELSE 0 END";
        return _query;
      }
    };
  }

  // Writes all three lists as one unit, so readers never see common rows without the shared or
  // enterprise rows sent alongside them.
  @Override
  public Object upsertAccounts(
      final List<CommonAccountFieldsEntity> commonFields,
      final List<SharedAccountFieldsEntity> sharedFields,
      final List<EnterpriseAccountFields> enterpriseFields,
      final Continuation<? super Unit> continuation) {
    // The true flag tells Room this work runs in a transaction, so the call is dispatched to its
    // transaction executor and the suspending caller resumes with Unit when it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If any of the three inserts throws, setTransactionSuccessful is never reached and
        // endTransaction in the finally block rolls back everything inserted so far, including
        // earlier lists.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCommonAccountFieldsEntity.insert(commonFields);
          __insertionAdapterOfSharedAccountFieldsEntity.insert(sharedFields);
          __insertionAdapterOfEnterpriseAccountFields.insert(enterpriseFields);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking lookup of one account by id; returns null when no common row has that id. Because it
  // does not suspend, it must not be called from the main thread or inside a suspending
  // transaction.
  @Override
  public AccountEntity getByAccountId(final String accountId) {
    final String _sql = "SELECT * FROM common_account_fields WHERE accountId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, accountId);
    // Fails fast if the calling thread already holds a transaction begun by a suspending call,
    // where a blocking call could deadlock.
    __db.assertNotSuspendingTransaction();
    // The main query and the two relation queries run inside one transaction so the shared and
    // enterprise rows read match the same database state as the common row.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
        final int _cursorIndexOfIsLimited = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimited");
        final int _cursorIndexOfAssignedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedPhoneNumber");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
        final int _cursorIndexOfA2pStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "a2pStatus");
        // One map per related table, keyed by account id; the value stays null until a matching
        // related row is found, so a null after fetching means the account has no such row.
        final androidx.collection.ArrayMap<String, SharedAccountFieldsEntity> _collectionSharedAccountFields = new androidx.collection.ArrayMap<String, SharedAccountFieldsEntity>();
        final androidx.collection.ArrayMap<String, EnterpriseAccountFields> _collectionEnterpriseAccountFields = new androidx.collection.ArrayMap<String, EnterpriseAccountFields>();
        // First pass over the cursor only gathers ids as keys; duplicate ids collapse into one
        // key, so each related row is queried once.
        while (_cursor.moveToNext()) {
          _collectionSharedAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
          _collectionEnterpriseAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
        }
        // Rewinds to before the first row because the first pass left the cursor past the end; the
        // build step below reads from the start again.
        _cursor.moveToPosition(-1);
        // Fills both maps in place, replacing each null placeholder with the related row whose id
        // matches.
        __fetchRelationshipSharedAccountFieldsAsSharedAccountFieldsEntity(_collectionSharedAccountFields);
        __fetchRelationshipEnterpriseAccountFieldsAsEnterpriseAccountFields(_collectionEnterpriseAccountFields);
        final AccountEntity _result;
        // Only the first row is turned into a result; if the id matched several rows, the others
        // are ignored.
        if (_cursor.moveToFirst()) {
          final CommonAccountFieldsEntity _tmpCommonAccountFieldsEntity;
          final String _tmpAccountId;
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
          final boolean _tmpIsLimited;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLimited);
          // Non-zero means true, so a stored 1 gives true and 0 gives false.
          _tmpIsLimited = _tmp != 0;
          final String _tmpAssignedPhoneNumber;
          _tmpAssignedPhoneNumber = _cursor.getString(_cursorIndexOfAssignedPhoneNumber);
          final boolean _tmpIsSelected;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected = _tmp_1 != 0;
          final String _tmpPicture;
          _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
          final String _tmpLabel;
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          final String _tmpA2pStatus;
          _tmpA2pStatus = _cursor.getString(_cursorIndexOfA2pStatus);
          _tmpCommonAccountFieldsEntity = new CommonAccountFieldsEntity(_tmpAccountId,_tmpIsLimited,_tmpAssignedPhoneNumber,_tmpIsSelected,_tmpPicture,_tmpLabel,_tmpA2pStatus);
          final SharedAccountFieldsEntity _tmpSharedAccountFieldsEntity;
          // A plain map lookup; an account with no shared row yields null here and the
          // AccountEntity carries a null shared part, and the same holds for the enterprise part
          // below.
          final String _tmpKey = _cursor.getString(_cursorIndexOfAccountId);
          _tmpSharedAccountFieldsEntity = _collectionSharedAccountFields.get(_tmpKey);
          final EnterpriseAccountFields _tmpEnterpriseAccountFieldsEntity;
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAccountId);
          _tmpEnterpriseAccountFieldsEntity = _collectionEnterpriseAccountFields.get(_tmpKey_1);
          _result = new AccountEntity(_tmpCommonAccountFieldsEntity,_tmpSharedAccountFieldsEntity,_tmpEnterpriseAccountFieldsEntity);
        } else {
          _result = null;
        }
        // Marked successful only after the result is built, so an exception while reading ends the
        // transaction without committing; the transaction is read-only, so nothing is lost either
        // way.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled query object returned even when mapping throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or replaces only common rows, in a single transaction so a failure part-way leaves
  // none of the list written.
  @Override
  public Object insertAll(final List<CommonAccountFieldsEntity> items,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCommonAccountFieldsEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the common rows whose ids appear in the list; shared and enterprise rows for those ids
  // are not touched here.
  @Override
  public Object deleteByAccountIds(final List<String> ids,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is rebuilt on each call because the number of placeholders depends on the list
        // size, e.g. three ids give DELETE FROM common_account_fields WHERE accountId IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM common_account_fields WHERE accountId IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // A fresh statement is compiled per call instead of a shared one, since its text changes
        // with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholders are 1-based, so the first id binds at 1 and the n-th at n, in list
        // iteration order.
        for (String _item : ids) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        // The delete runs in its own transaction, committed only when executeUpdateDelete returns
        // without throwing.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Empties the common table in one transaction.
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquires the shared statement, which is prepared once and reused across calls.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          // The transaction is opened inside the try, so the statement is released even if
          // beginning or ending the transaction fails.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releases the shared statement in the outer finally so it is returned on every path,
          // including a thrown delete.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // Runs the shared update that moves the selected flag onto the given id; see the statement above
  // for how every row is rewritten.
  @Override
  public Object deleteByAccountId(final String accountId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccountId.acquire();
        int _argIndex = 1;
        // The argument is bound before the try; the update has exactly one placeholder, at index
        // 1.
        _stmt.bindString(_argIndex, accountId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByAccountId.release(_stmt);
        }
      }
    }, continuation);
  }

  // Blocking read of every account, each joined with its optional shared and enterprise parts;
  // returns an empty list when the common table is empty.
  @Override
  public List<AccountEntity> getAll() {
    final String _sql = "SELECT * FROM common_account_fields";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same two-pass scheme as getByAccountId: collect ids, batch-load related rows, rewind, then
      // build.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
        final int _cursorIndexOfIsLimited = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimited");
        final int _cursorIndexOfAssignedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedPhoneNumber");
        final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
        final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
        final int _cursorIndexOfA2pStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "a2pStatus");
        final androidx.collection.ArrayMap<String, SharedAccountFieldsEntity> _collectionSharedAccountFields = new androidx.collection.ArrayMap<String, SharedAccountFieldsEntity>();
        final androidx.collection.ArrayMap<String, EnterpriseAccountFields> _collectionEnterpriseAccountFields = new androidx.collection.ArrayMap<String, EnterpriseAccountFields>();
        while (_cursor.moveToNext()) {
          _collectionSharedAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
          _collectionEnterpriseAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipSharedAccountFieldsAsSharedAccountFieldsEntity(_collectionSharedAccountFields);
        __fetchRelationshipEnterpriseAccountFieldsAsEnterpriseAccountFields(_collectionEnterpriseAccountFields);
        // Sized to the row count so the list does not grow while filling; the first pass and
        // rewind leave the count unchanged.
        final List<AccountEntity> _result = new ArrayList<AccountEntity>(_cursor.getCount());
        // Every row becomes one AccountEntity, in cursor order; with no ORDER BY in the query,
        // that order is whatever SQLite returns.
        while (_cursor.moveToNext()) {
          final AccountEntity _item;
          final CommonAccountFieldsEntity _tmpCommonAccountFieldsEntity;
          final String _tmpAccountId;
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
          final boolean _tmpIsLimited;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLimited);
          _tmpIsLimited = _tmp != 0;
          final String _tmpAssignedPhoneNumber;
          _tmpAssignedPhoneNumber = _cursor.getString(_cursorIndexOfAssignedPhoneNumber);
          final boolean _tmpIsSelected;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
          _tmpIsSelected = _tmp_1 != 0;
          final String _tmpPicture;
          _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
          final String _tmpLabel;
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          final String _tmpA2pStatus;
          _tmpA2pStatus = _cursor.getString(_cursorIndexOfA2pStatus);
          _tmpCommonAccountFieldsEntity = new CommonAccountFieldsEntity(_tmpAccountId,_tmpIsLimited,_tmpAssignedPhoneNumber,_tmpIsSelected,_tmpPicture,_tmpLabel,_tmpA2pStatus);
          final SharedAccountFieldsEntity _tmpSharedAccountFieldsEntity;
          final String _tmpKey = _cursor.getString(_cursorIndexOfAccountId);
          // Two common rows with the same id would receive the same related entity instance from
          // the shared map.
          _tmpSharedAccountFieldsEntity = _collectionSharedAccountFields.get(_tmpKey);
          final EnterpriseAccountFields _tmpEnterpriseAccountFieldsEntity;
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAccountId);
          _tmpEnterpriseAccountFieldsEntity = _collectionEnterpriseAccountFields.get(_tmpKey_1);
          _item = new AccountEntity(_tmpCommonAccountFieldsEntity,_tmpSharedAccountFieldsEntity,_tmpEnterpriseAccountFieldsEntity);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending read of one account whose isSelected flag is set, or null when none is. With
  // several selected rows, LIMIT 1 returns one of them, with no order defined.
  @Override
  public Object getFirst(
      final Continuation<? super AccountEntity> continuation) {
    final String _sql = "SELECT * FROM common_account_fields WHERE isSelected=1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs with inTransaction false and opens no transaction, so unlike the blocking readers, the
    // main query and the two relation queries are separate reads.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AccountEntity>() {
      @Override
      public AccountEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfIsLimited = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimited");
          final int _cursorIndexOfAssignedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedPhoneNumber");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfA2pStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "a2pStatus");
          final androidx.collection.ArrayMap<String, SharedAccountFieldsEntity> _collectionSharedAccountFields = new androidx.collection.ArrayMap<String, SharedAccountFieldsEntity>();
          final androidx.collection.ArrayMap<String, EnterpriseAccountFields> _collectionEnterpriseAccountFields = new androidx.collection.ArrayMap<String, EnterpriseAccountFields>();
          // The result set holds at most one row because of LIMIT 1, so each map receives at most
          // one key.
          while (_cursor.moveToNext()) {
            _collectionSharedAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
            _collectionEnterpriseAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipSharedAccountFieldsAsSharedAccountFieldsEntity(_collectionSharedAccountFields);
          __fetchRelationshipEnterpriseAccountFieldsAsEnterpriseAccountFields(_collectionEnterpriseAccountFields);
          final AccountEntity _result;
          if (_cursor.moveToFirst()) {
            final CommonAccountFieldsEntity _tmpCommonAccountFieldsEntity;
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final boolean _tmpIsLimited;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLimited);
            _tmpIsLimited = _tmp != 0;
            final String _tmpAssignedPhoneNumber;
            _tmpAssignedPhoneNumber = _cursor.getString(_cursorIndexOfAssignedPhoneNumber);
            final boolean _tmpIsSelected;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp_1 != 0;
            final String _tmpPicture;
            _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpA2pStatus;
            _tmpA2pStatus = _cursor.getString(_cursorIndexOfA2pStatus);
            _tmpCommonAccountFieldsEntity = new CommonAccountFieldsEntity(_tmpAccountId,_tmpIsLimited,_tmpAssignedPhoneNumber,_tmpIsSelected,_tmpPicture,_tmpLabel,_tmpA2pStatus);
            final SharedAccountFieldsEntity _tmpSharedAccountFieldsEntity;
            final String _tmpKey = _cursor.getString(_cursorIndexOfAccountId);
            _tmpSharedAccountFieldsEntity = _collectionSharedAccountFields.get(_tmpKey);
            final EnterpriseAccountFields _tmpEnterpriseAccountFieldsEntity;
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAccountId);
            _tmpEnterpriseAccountFieldsEntity = _collectionEnterpriseAccountFields.get(_tmpKey_1);
            _result = new AccountEntity(_tmpCommonAccountFieldsEntity,_tmpSharedAccountFieldsEntity,_tmpEnterpriseAccountFieldsEntity);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object is released after its single run, since this callable is executed
          // once.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Emits the selected account, or null, and re-emits whenever any of the three listed tables
  // changes, so a new shared or enterprise row for that account also triggers a fresh value.
  @Override
  public Flow<AccountEntity> observeActive() {
    final String _sql = "SELECT * FROM common_account_fields WHERE isSelected=1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches these table names for invalidation; all three are listed because the result
    // reads all three tables.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"shared_account_fields","enterprise_account_fields","common_account_fields"}, new Callable<AccountEntity>() {
      @Override
      public AccountEntity call() throws Exception {
        // The callable runs again on each invalidation, reusing the same acquired query object
        // each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfIsLimited = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimited");
          final int _cursorIndexOfAssignedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedPhoneNumber");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfA2pStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "a2pStatus");
          final androidx.collection.ArrayMap<String, SharedAccountFieldsEntity> _collectionSharedAccountFields = new androidx.collection.ArrayMap<String, SharedAccountFieldsEntity>();
          final androidx.collection.ArrayMap<String, EnterpriseAccountFields> _collectionEnterpriseAccountFields = new androidx.collection.ArrayMap<String, EnterpriseAccountFields>();
          while (_cursor.moveToNext()) {
            _collectionSharedAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
            _collectionEnterpriseAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipSharedAccountFieldsAsSharedAccountFieldsEntity(_collectionSharedAccountFields);
          __fetchRelationshipEnterpriseAccountFieldsAsEnterpriseAccountFields(_collectionEnterpriseAccountFields);
          final AccountEntity _result;
          if (_cursor.moveToFirst()) {
            final CommonAccountFieldsEntity _tmpCommonAccountFieldsEntity;
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final boolean _tmpIsLimited;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLimited);
            _tmpIsLimited = _tmp != 0;
            final String _tmpAssignedPhoneNumber;
            _tmpAssignedPhoneNumber = _cursor.getString(_cursorIndexOfAssignedPhoneNumber);
            final boolean _tmpIsSelected;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp_1 != 0;
            final String _tmpPicture;
            _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final String _tmpA2pStatus;
            _tmpA2pStatus = _cursor.getString(_cursorIndexOfA2pStatus);
            _tmpCommonAccountFieldsEntity = new CommonAccountFieldsEntity(_tmpAccountId,_tmpIsLimited,_tmpAssignedPhoneNumber,_tmpIsSelected,_tmpPicture,_tmpLabel,_tmpA2pStatus);
            final SharedAccountFieldsEntity _tmpSharedAccountFieldsEntity;
            final String _tmpKey = _cursor.getString(_cursorIndexOfAccountId);
            _tmpSharedAccountFieldsEntity = _collectionSharedAccountFields.get(_tmpKey);
            final EnterpriseAccountFields _tmpEnterpriseAccountFieldsEntity;
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAccountId);
            _tmpEnterpriseAccountFieldsEntity = _collectionEnterpriseAccountFields.get(_tmpKey_1);
            _result = new AccountEntity(_tmpCommonAccountFieldsEntity,_tmpSharedAccountFieldsEntity,_tmpEnterpriseAccountFieldsEntity);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query object must stay alive for later emissions
          // of the flow.
          _cursor.close();
        }
      }

      // The query object is released when the callable is finalized, since this callable re-runs
      // the query for as long as the flow is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the full list of accounts and re-emits when any of the three tables changes.
  @Override
  public Flow<List<AccountEntity>> observeAll() {
    final String _sql = "SELECT * FROM common_account_fields";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike observeActive, this passes true and opens a transaction inside the callable, so each
    // emitted list is read from one consistent state across the common and related tables.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"shared_account_fields","enterprise_account_fields","common_account_fields"}, new Callable<List<AccountEntity>>() {
      @Override
      public List<AccountEntity> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
            final int _cursorIndexOfIsLimited = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimited");
            final int _cursorIndexOfAssignedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedPhoneNumber");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
            final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfA2pStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "a2pStatus");
            final androidx.collection.ArrayMap<String, SharedAccountFieldsEntity> _collectionSharedAccountFields = new androidx.collection.ArrayMap<String, SharedAccountFieldsEntity>();
            final androidx.collection.ArrayMap<String, EnterpriseAccountFields> _collectionEnterpriseAccountFields = new androidx.collection.ArrayMap<String, EnterpriseAccountFields>();
            while (_cursor.moveToNext()) {
              _collectionSharedAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
              _collectionEnterpriseAccountFields.put(_cursor.getString(_cursorIndexOfAccountId), null);
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipSharedAccountFieldsAsSharedAccountFieldsEntity(_collectionSharedAccountFields);
            __fetchRelationshipEnterpriseAccountFieldsAsEnterpriseAccountFields(_collectionEnterpriseAccountFields);
            final List<AccountEntity> _result = new ArrayList<AccountEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final AccountEntity _item;
              final CommonAccountFieldsEntity _tmpCommonAccountFieldsEntity;
              final String _tmpAccountId;
              _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
              final boolean _tmpIsLimited;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsLimited);
              _tmpIsLimited = _tmp != 0;
              final String _tmpAssignedPhoneNumber;
              _tmpAssignedPhoneNumber = _cursor.getString(_cursorIndexOfAssignedPhoneNumber);
              final boolean _tmpIsSelected;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelected);
              _tmpIsSelected = _tmp_1 != 0;
              final String _tmpPicture;
              _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
              final String _tmpLabel;
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
              final String _tmpA2pStatus;
              _tmpA2pStatus = _cursor.getString(_cursorIndexOfA2pStatus);
              _tmpCommonAccountFieldsEntity = new CommonAccountFieldsEntity(_tmpAccountId,_tmpIsLimited,_tmpAssignedPhoneNumber,_tmpIsSelected,_tmpPicture,_tmpLabel,_tmpA2pStatus);
              final SharedAccountFieldsEntity _tmpSharedAccountFieldsEntity;
              final String _tmpKey = _cursor.getString(_cursorIndexOfAccountId);
              _tmpSharedAccountFieldsEntity = _collectionSharedAccountFields.get(_tmpKey);
              final EnterpriseAccountFields _tmpEnterpriseAccountFieldsEntity;
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfAccountId);
              _tmpEnterpriseAccountFieldsEntity = _collectionEnterpriseAccountFields.get(_tmpKey_1);
              _item = new AccountEntity(_tmpCommonAccountFieldsEntity,_tmpSharedAccountFieldsEntity,_tmpEnterpriseAccountFieldsEntity);
              _result.add(_item);
            }
            // Committed only after the full list is built; an exception ends the transaction
            // without marking it successful.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Replaces each null value in the map with the shared row whose sharedAccountId equals the key;
  // keys with no matching row stay null.
  private void __fetchRelationshipSharedAccountFieldsAsSharedAccountFieldsEntity(
      final androidx.collection.ArrayMap<String, SharedAccountFieldsEntity> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // Nothing to look up, and an empty IN list is never built.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Maps with more than 999 keys are handed to RelationUtil, which calls this method back on
    // smaller sub-maps, keeping each generated query within 999 bound parameters; the results are
    // merged into the original map.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipSharedAccountFieldsAsSharedAccountFieldsEntity(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Example: keys a and b give SELECT `sharedAccountId`,`userIsOwner` FROM
    // `shared_account_fields` WHERE `sharedAccountId` IN (?,?).
    _stringBuilder.append("SELECT `sharedAccountId`,`userIsOwner` FROM `shared_account_fields` WHERE `sharedAccountId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key, since the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys bind in map iteration order starting at index 1; the order does not matter because
    // results are matched back by value.
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _cursorIndexOfSharedAccountId points to item of projection in the sql which corresponds to the linking field
      final int _cursorIndexOfSharedAccountId = CursorUtil.getColumnIndex(_cursor, "sharedAccountId");
      // If the linking column is missing from the result, the map is left unchanged and every key
      // keeps a null value.
      if (_cursorIndexOfSharedAccountId == -1) {
        return;
      }
      // Fixed positions taken from the SELECT list order: sharedAccountId first, userIsOwner
      // second.
      final int _cursorIndexOfSharedAccountId_1 = 0;
      final int _cursorIndexOfUserIsOwner = 1;
      while (_cursor.moveToNext()) {
        // key of relation map is the linking field of target entity
        final String _key = _cursor.getString(_cursorIndexOfSharedAccountId);
        // Guards against rows whose id is not one of the requested keys, so only requested ids
        // receive values.
        if (_map.containsKey(_key)) {
          final SharedAccountFieldsEntity _item_1;
          // userIsOwner is read as true for any non-zero stored integer.
          _item_1 = new SharedAccountFieldsEntity(_cursor.getString(_cursorIndexOfSharedAccountId_1),_cursor.getInt(_cursorIndexOfUserIsOwner) != 0);
          _map.put(_key, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Same batch lookup as the shared variant, for enterprise rows: each key whose id has an
  // enterprise row gets an entity built from that id, and the rest stay null.
  private void __fetchRelationshipEnterpriseAccountFieldsAsEnterpriseAccountFields(
      final androidx.collection.ArrayMap<String, EnterpriseAccountFields> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys are split into sub-maps by RelationUtil, which calls this method on each
    // and merges the results.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipEnterpriseAccountFieldsAsEnterpriseAccountFields(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only the id column is selected because the entity holds nothing else.
    _stringBuilder.append("SELECT `enterpriseAccountId` FROM `enterprise_account_fields` WHERE `enterpriseAccountId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _cursorIndexOfEnterpriseAccountId points to item of projection in the sql which corresponds to the linking field
      final int _cursorIndexOfEnterpriseAccountId = CursorUtil.getColumnIndex(_cursor, "enterpriseAccountId");
      // A missing linking column leaves every key mapped to null.
      if (_cursorIndexOfEnterpriseAccountId == -1) {
        return;
      }
      // Position 0 is the only column in the SELECT list.
      final int _cursorIndexOfEnterpriseAccountId_1 = 0;
      while (_cursor.moveToNext()) {
        // key of relation map is the linking field of target entity
        final String _key = _cursor.getString(_cursorIndexOfEnterpriseAccountId);
        // Only keys that were requested are filled; each matching row overwrites the null
        // placeholder for its id.
        if (_map.containsKey(_key)) {
          final EnterpriseAccountFields _item_1;
          _item_1 = new EnterpriseAccountFields(_cursor.getString(_cursorIndexOfEnterpriseAccountId_1));
          _map.put(_key, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Returns an empty list: none of the columns bound or read here use a custom type converter, as
  // every value is a string or an integer flag.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
