/*
 * Creates the SQLite open helper for the logging database and hands out its single DAO. Room's
 * open helper calls the delegate to create or drop error_reports, to notify registered callbacks,
 * and on open to compare the table on disk against the expected schema. The identity hash stored
 * in room_master_table lets Room tell whether the file matches this schema. The invalidation
 * tracker watches only error_reports. clearAllTables empties that table and compacts the file.
 * errorReportDao builds its DAO lazily, once per database instance.
 */
package com.galvidex.textfree.call.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.errors.dao.ErrorReportDao;
import app.errors.dao.ErrorReportDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of LoggingDatabase ("logging_db"): one table, error_reports.
 */
public final class LoggingDatabase_Impl extends LoggingDatabase {
  /**
   * volatile, so the unlocked first read in errorReportDao sees a fully built DAO once another
   * thread has set it.
   */
  private volatile ErrorReportDao _errorReportDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 1 is the schema version given to RoomOpenHelper. The identity hash is passed twice, as the
    // current hash and as the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY that SQLite fills in, which is why the schema check below
        // marks it not-null false with primary key position 1. Only timestamp is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `error_reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `timestamp` INTEGER NOT NULL, `utc_date` TEXT, `error_name` TEXT, `error_code` INTEGER, `error_message` TEXT, `operation` TEXT, `parameters` TEXT, `body` TEXT, `version` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. OR REPLACE keeps a single row if creation runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration; callbacks are told only after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `error_reports`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker set up before any onOpen callback
        // runs, so callbacks see a fully set-up database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each column is given as name, type, not-null flag, primary key position (1 for id, 0 for
        // the rest) and no default.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(10);
        _columns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("utc_date", new TableInfo.Column("utc_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("error_name", new TableInfo.Column("error_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("error_code", new TableInfo.Column("error_code", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("error_message", new TableInfo.Column("error_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("operation", new TableInfo.Column("operation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("parameters", new TableInfo.Column("parameters", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("error_reports", _columns,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table as it exists in the file. Any difference from the expected columns makes
        // equals false.
        final TableInfo _existing = TableInfo.read(db, "error_reports");
        if (!_info.equals(_existing)) {
          // An invalid result stops the database from opening, and Room reports this
          // expected/found text.
          return new RoomOpenHelper.ValidationResult(false, "error_reports(error.report.ErrorReportEntity).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // config.name is passed through as the database file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only error_reports is tracked, with no shadow or view tables, so observers hear only of
    // changes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "error_reports");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `error_reports`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint writes the write-ahead log back into the main file before VACUUM. SQLite
      // cannot VACUUM inside a transaction, so the VACUUM is skipped while an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the type converters its generated class asks for, so Room can check that
    // they were supplied.
    _typeConvertersMap.put(ErrorReportDao.class, ErrorReportDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ErrorReportDao errorReportDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock. The second check
    // under the lock stops two threads from each creating one.
    if (_errorReportDao != null) {
      return _errorReportDao;
    } else {
      synchronized (this) {
        if (_errorReportDao == null) {
          _errorReportDao = new ErrorReportDao_Impl(this);
        }
        return _errorReportDao;
      }
    }
  }

  /**
   * Written to room_master_table when tables are created, and handed to RoomOpenHelper to check on
   * open.
   */
  private static final String IDENTITY_HASH = "6f1a3c0e9b2d4a5f8e7c1b0a9d8e7f60";
}
