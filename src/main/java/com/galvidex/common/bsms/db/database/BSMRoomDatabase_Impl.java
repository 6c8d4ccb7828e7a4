/*
 * Room's concrete database for BSMRoomDatabase. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops and validates the bsm_info, bsm_message and bsm_brand tables and forwards
 * lifecycle events to registered callbacks. The invalidation tracker watches those same three
 * tables. The two DAO getters build their implementations lazily, at most once each, under a lock
 * on this database. The table list in createAllTables, dropAllTables, onValidateSchema and
 * createInvalidationTracker has to stay in step, or creation, validation and change notification
 * drift apart.
 */
package com.galvidex.common.bsms.db.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import bsmdao.BSMInfoDao;
import bsmdao.BSMInfoDao_Impl;
import bsmdao.BSMThreadMessageDao;
import bsmdao.BSMThreadMessageDao_Impl;

import migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import roomutil.DBUtil;
import roomutil.TableInfo;

import sqlitedb.SupportSQLiteDatabase;
import sqlitedb.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BSMRoomDatabase_Impl extends BSMRoomDatabase {
  // Volatile so that a DAO written inside the synchronized block is seen fully built by threads
  // that read it on the unlocked fast path.
  private volatile BSMInfoDao _bSMInfoDao;

  private volatile BSMThreadMessageDao _bSMThreadMessageDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate declares schema version 8. The same hash string that createAllTables writes
    // into room_master_table is passed to RoomOpenHelper after the delegate, and Room compares the
    // stored value against these hashes when it opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only `_id` is the primary key. backend_id, message, cta_text and cta_url are NOT NULL,
        // so an insert that leaves any of them null fails at the SQLite level.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bsm_info` (`_id` INTEGER, `backend_id` TEXT NOT NULL, `message` TEXT NOT NULL, `cta_text` TEXT NOT NULL, `cta_url` TEXT NOT NULL, `priority` INTEGER, `display_duration` INTEGER, `time_stamp` INTEGER, `expire_time_stamp` INTEGER, `report_on_app_boy` INTEGER, `is_dismissible` INTEGER, `braze_metadata` TEXT, PRIMARY KEY(`_id`))");
        // The unique index lets each backend_id appear only once in bsm_info, so a second row with
        // the same backend_id breaks this constraint. onValidateSchema expects exactly this index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `bsm_info_backend_id_index` ON `bsm_info` (`backend_id`)");
        // Unlike bsm_info, bsm_message has no index on backend_id, so the schema itself allows
        // duplicate backend_id values here. Only backend_id is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bsm_message` (`_id` INTEGER, `backend_id` TEXT NOT NULL, `thread_id` TEXT, `inbox_preview_text` TEXT, `message` TEXT, `media_url` TEXT, `media_path` TEXT, `media_click_url` TEXT, `status` INTEGER, `time_stamp` INTEGER, `type` INTEGER, `display_duration` INTEGER, `expire_time_stamp` INTEGER, `appboy_metadata` TEXT, PRIMARY KEY(`_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bsm_brand` (`_id` INTEGER, `backend_id` TEXT NOT NULL, `name` TEXT, `picture_url` TEXT, `picture_path` TEXT, `time_stamp` INTEGER, `unread_count` INTEGER, PRIMARY KEY(`_id`))");
        // room_master_table holds one row, with id 42. INSERT OR REPLACE rewrites that row instead
        // of adding a second one if creation runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '24190fb0e603b82a876e6afccb8d7146')");
      }

      // Drops the three data tables but not room_master_table. Registered callbacks hear about the
      // destructive migration only after the drops have run.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `bsm_info`");
        db.execSQL("DROP TABLE IF EXISTS `bsm_message`");
        db.execSQL("DROP TABLE IF EXISTS `bsm_brand`");
        // The loops run only when a callback list is set. The size is read once before the loop,
        // so callbacks added during iteration are not visited.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Passes database creation on to each registered callback, in list order.
      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker is started before the callbacks' onOpen
        // runs, so code in those callbacks already sees a live, tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step. It removes Room's full-text sync triggers, although none
        // of the three tables declared here is a full-text table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Builds the expected TableInfo for each table, reads the actual one from the database, and
      // compares the two in the order bsm_info, bsm_message, bsm_brand. The first mismatch returns
      // a failed result whose message shows the expected and found layouts, and a failed result
      // stops Room from opening the database. Column arguments are name, type, notNull, primary
      // key position (1 for `_id`, 0 otherwise), default value and a created-from flag.
      @Override
      protected @NonNull RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The initial capacity of 12 equals the number of columns put next. Types and notNull
        // flags must mirror the CREATE TABLE statement exactly, or a freshly created database
        // fails validation.
        final HashMap<String, TableInfo.Column> _columnsBsmInfo = new HashMap<String, TableInfo.Column>(12);
        _columnsBsmInfo.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsBsmInfo.put("backend_id", new TableInfo.Column("backend_id", "TEXT", true, 0, null, 1));
        _columnsBsmInfo.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsBsmInfo.put("cta_text", new TableInfo.Column("cta_text", "TEXT", true, 0, null, 1));
        _columnsBsmInfo.put("cta_url", new TableInfo.Column("cta_url", "TEXT", true, 0, null, 1));
        _columnsBsmInfo.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, 1));
        _columnsBsmInfo.put("display_duration", new TableInfo.Column("display_duration", "INTEGER", false, 0, null, 1));
        _columnsBsmInfo.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", false, 0, null, 1));
        _columnsBsmInfo.put("expire_time_stamp", new TableInfo.Column("expire_time_stamp", "INTEGER", false, 0, null, 1));
        _columnsBsmInfo.put("report_on_app_boy", new TableInfo.Column("report_on_app_boy", "INTEGER", false, 0, null, 1));
        _columnsBsmInfo.put("is_dismissible", new TableInfo.Column("is_dismissible", "INTEGER", false, 0, null, 1));
        _columnsBsmInfo.put("braze_metadata", new TableInfo.Column("braze_metadata", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBsmInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBsmInfo = new HashSet<TableInfo.Index>(1);
        // Expected to match the index created in createAllTables: unique, on backend_id alone,
        // ascending.
        _indicesBsmInfo.add(new TableInfo.Index("bsm_info_backend_id_index", true, Arrays.asList("backend_id"), Arrays.asList("ASC")));
        final TableInfo _infoBsmInfo = new TableInfo("bsm_info", _columnsBsmInfo, _foreignKeysBsmInfo, _indicesBsmInfo);
        final TableInfo _existingBsmInfo = TableInfo.read(db, "bsm_info");
        if (!_infoBsmInfo.equals(_existingBsmInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "bsm_info(com.galvidex.common.bsms.db.entities.BSMInfoEntity).\n"
                  + " Expected:\n" + _infoBsmInfo + "\n"
                  + " Found:\n" + _existingBsmInfo);
        }
        // Fourteen columns. Only `_id`, as primary key, and backend_id, as NOT NULL, differ from
        // the nullable default.
        final HashMap<String, TableInfo.Column> _columnsBsmMessage = new HashMap<String, TableInfo.Column>(14);
        _columnsBsmMessage.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsBsmMessage.put("backend_id", new TableInfo.Column("backend_id", "TEXT", true, 0, null, 1));
        _columnsBsmMessage.put("thread_id", new TableInfo.Column("thread_id", "TEXT", false, 0, null, 1));
        _columnsBsmMessage.put("inbox_preview_text", new TableInfo.Column("inbox_preview_text", "TEXT", false, 0, null, 1));
        _columnsBsmMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsBsmMessage.put("media_url", new TableInfo.Column("media_url", "TEXT", false, 0, null, 1));
        _columnsBsmMessage.put("media_path", new TableInfo.Column("media_path", "TEXT", false, 0, null, 1));
        _columnsBsmMessage.put("media_click_url", new TableInfo.Column("media_click_url", "TEXT", false, 0, null, 1));
        _columnsBsmMessage.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
        _columnsBsmMessage.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", false, 0, null, 1));
        _columnsBsmMessage.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsBsmMessage.put("display_duration", new TableInfo.Column("display_duration", "INTEGER", false, 0, null, 1));
        _columnsBsmMessage.put("expire_time_stamp", new TableInfo.Column("expire_time_stamp", "INTEGER", false, 0, null, 1));
        _columnsBsmMessage.put("appboy_metadata", new TableInfo.Column("appboy_metadata", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBsmMessage = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set means validation fails if bsm_message gains any index that is not
        // declared here.
        final HashSet<TableInfo.Index> _indicesBsmMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBsmMessage = new TableInfo("bsm_message", _columnsBsmMessage, _foreignKeysBsmMessage, _indicesBsmMessage);
        final TableInfo _existingBsmMessage = TableInfo.read(db, "bsm_message");
        if (!_infoBsmMessage.equals(_existingBsmMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "bsm_message(com.galvidex.common.bsms.db.entities.BSMMessageEntity).\n"
                  + " Expected:\n" + _infoBsmMessage + "\n"
                  + " Found:\n" + _existingBsmMessage);
        }
        // Seven columns for bsm_brand. Its mismatch message below names BSMThreadEntity as the
        // entity behind this table.
        final HashMap<String, TableInfo.Column> _columnsBsmBrand = new HashMap<String, TableInfo.Column>(7);
        _columnsBsmBrand.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsBsmBrand.put("backend_id", new TableInfo.Column("backend_id", "TEXT", true, 0, null, 1));
        _columnsBsmBrand.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBsmBrand.put("picture_url", new TableInfo.Column("picture_url", "TEXT", false, 0, null, 1));
        _columnsBsmBrand.put("picture_path", new TableInfo.Column("picture_path", "TEXT", false, 0, null, 1));
        _columnsBsmBrand.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", false, 0, null, 1));
        _columnsBsmBrand.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBsmBrand = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBsmBrand = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBsmBrand = new TableInfo("bsm_brand", _columnsBsmBrand, _foreignKeysBsmBrand, _indicesBsmBrand);
        final TableInfo _existingBsmBrand = TableInfo.read(db, "bsm_brand");
        if (!_infoBsmBrand.equals(_existingBsmBrand)) {
          return new RoomOpenHelper.ValidationResult(false, "bsm_brand(com.galvidex.common.bsms.db.entities.BSMThreadEntity).\n"
                  + " Expected:\n" + _infoBsmBrand + "\n"
                  + " Found:\n" + _existingBsmBrand);
        }
        // Reached only when all three tables match. A null message goes with a successful result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing is needed after migration: the delegate takes no action once migrations finish.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }
    }, "24190fb0e603b82a876e6afccb8d7146", "472f79ea5ca0e6bc973ea33a244e86d0");
    // The helper gets the context, database name and the RoomOpenHelper callback from the Room
    // configuration. The configured factory then builds the actual SQLite helper, so create, open
    // and migrate events flow into the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are declared, so only the three named tables are observed. A
    // table left out of this list would not notify Room observers when it changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bsm_info","bsm_message","bsm_brand");
  }

  // Maps each DAO interface to the converter classes its implementation declares, so Room can
  // check that those converters were supplied when the database was built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BSMInfoDao.class, BSMInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BSMThreadMessageDao.class, BSMThreadMessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // An empty set: this database declares no auto-migration specs.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list, so no auto-migrations come from this class, and schema changes rely on
  // migrations or fallbacks configured when the database is built.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Double-checked locking. After the first build, the unlocked read returns the cached DAO. When
  // two threads both see null, the lock and the second null check ensure only one BSMInfoDao_Impl
  // is created, and both threads return it.
  @Override
  public BSMInfoDao getBsmInfoDao() {
    if (_bSMInfoDao != null) {
      return _bSMInfoDao;
    } else {
      synchronized(this) {
        if(_bSMInfoDao == null) {
          _bSMInfoDao = new BSMInfoDao_Impl(this);
        }
        return _bSMInfoDao;
      }
    }
  }

  // Same lazy pattern as getBsmInfoDao. Both getters lock on this database instance, so a first
  // call to one can briefly wait on a first call to the other.
  @Override
  public BSMThreadMessageDao getBsmThreadMessageDao() {
    if (_bSMThreadMessageDao != null) {
      return _bSMThreadMessageDao;
    } else {
      synchronized(this) {
        if(_bSMThreadMessageDao == null) {
          _bSMThreadMessageDao = new BSMThreadMessageDao_Impl(this);
        }
        return _bSMThreadMessageDao;
      }
    }
  }
}
