/*
 * A Room database backed by two tables, video_play_history and practise_history, defined here
 * together with their schema, creation and per-table access objects. The open helper built in
 * createOpenHelper creates both tables on a new file and checks the existing schema on migration.
 * On open, it records the database handle and starts the invalidation tracker, whose table list
 * must name the same tables. Each DAO getter lazily creates one access object that shares this
 * database instance, and clearAllTables empties both tables in one transaction.
 */
package talvovex.org.baduanjin.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import talvovex.org.baduanjin.db.dao.PractiseHistoryDao;
import talvovex.org.baduanjin.db.dao.PractiseHistoryDao_Impl;
import talvovex.org.baduanjin.db.dao.VideoPlayHistoryDao;
import talvovex.org.baduanjin.db.dao.VideoPlayHistoryDao_Impl;

@SuppressWarnings("unchecked")
public final class MyDb_Impl extends MyDb {
  /**
   * Cached DAO instances, volatile so that the unlocked null check in the getters sees an object
   * fully published by another thread.
   */
  private volatile VideoPlayHistoryDao _videoPlayHistoryDao;

  private volatile PractiseHistoryDao _practiseHistoryDao;

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the database allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, if a statement
      // throws, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video_play_history`");
      _db.execSQL("DELETE FROM `practise_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file.
      // VACUUM runs only when no outer transaction is still open, because SQLite rejects VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tables watched for changes. Observers are told about writes only for the table names listed
    // here.
    return new InvalidationTracker(this, "video_play_history","practise_history");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The first hash string passed after this delegate is the same literal
    // written into room_master_table below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `index` alone is the key, so each index holds at most one saved position.
        // practise_history stores only a time, so each distinct time is one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_play_history` (`index` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`index`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `practise_history` (`time` INTEGER NOT NULL, PRIMARY KEY(`time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema hash. Changing it without changing the hash passed to
        // RoomOpenHelper makes Room reject the file on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e8c476d8dacd676b108a988c9bd0603f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `video_play_history`");
        _db.execSQL("DROP TABLE IF EXISTS `practise_history`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle first, so the tracker and the callbacks below see the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of video_play_history. The last Column argument is the primary-key
        // position: 1 for `index`, 0 for `position`, which is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsVideoPlayHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsVideoPlayHistory.put("index", new TableInfo.Column("index", "INTEGER", true, 1));
        _columnsVideoPlayHistory.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPlayHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPlayHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPlayHistory = new TableInfo("video_play_history", _columnsVideoPlayHistory, _foreignKeysVideoPlayHistory, _indicesVideoPlayHistory);
        // Reads the actual table from the file and compares it with the expected TableInfo. Any
        // difference in columns, types, nullability, key or indices throws, and the message names
        // the entity class and both shapes.
        final TableInfo _existingVideoPlayHistory = TableInfo.read(_db, "video_play_history");
        if (! _infoVideoPlayHistory.equals(_existingVideoPlayHistory)) {
          throw new IllegalStateException("Migration didn't properly handle video_play_history(talvovex.org.baduanjin.db.model.VideoPlayHistory).\n"
                  + " Expected:\n" + _infoVideoPlayHistory + "\n"
                  + " Found:\n" + _existingVideoPlayHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsPractiseHistory = new HashMap<String, TableInfo.Column>(1);
        _columnsPractiseHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPractiseHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPractiseHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPractiseHistory = new TableInfo("practise_history", _columnsPractiseHistory, _foreignKeysPractiseHistory, _indicesPractiseHistory);
        final TableInfo _existingPractiseHistory = TableInfo.read(_db, "practise_history");
        if (! _infoPractiseHistory.equals(_existingPractiseHistory)) {
          throw new IllegalStateException("Migration didn't properly handle practise_history(talvovex.org.baduanjin.db.model.PractiseHistory).\n"
                  + " Expected:\n" + _infoPractiseHistory + "\n"
                  + " Found:\n" + _existingPractiseHistory);
        }
      }
    }, "e8c476d8dacd676b108a988c9bd0603f", "e2cc247666db55cd0d5ceeb530f95f4f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper, so the callback above governs create,
    // open and migration for the named file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public PractiseHistoryDao practiseHistoryDao() {
    // The fast path skips the lock once the field is set. The re-check inside the lock stops two
    // threads from each creating an instance.
    if (_practiseHistoryDao != null) {
      return _practiseHistoryDao;
    } else {
      synchronized(this) {
        if(_practiseHistoryDao == null) {
          _practiseHistoryDao = new PractiseHistoryDao_Impl(this);
        }
        return _practiseHistoryDao;
      }
    }
  }

  @Override
  public VideoPlayHistoryDao videoPlayHistoryDao() {
    // Same lazy single-instance pattern as practiseHistoryDao.
    if (_videoPlayHistoryDao != null) {
      return _videoPlayHistoryDao;
    } else {
      synchronized(this) {
        if(_videoPlayHistoryDao == null) {
          _videoPlayHistoryDao = new VideoPlayHistoryDao_Impl(this);
        }
        return _videoPlayHistoryDao;
      }
    }
  }
}
