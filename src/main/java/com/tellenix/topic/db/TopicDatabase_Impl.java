/*
 * Room database implementation for the single chapter_recorder table. createOpenHelper wires a
 * RoomOpenHelper delegate at schema version 1 into the configured SQLite helper factory. The
 * delegate creates the table and the identity row on first open, drops the table on destructive
 * migration, records the open database and starts change tracking on open, and checks the table's
 * shape after a migration. clearAllTables empties the table in a transaction and then compacts the
 * file, and chapterRecorderDao lazily builds one DAO that all callers share.
 */
package com.tellenix.topic.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of TopicDatabase, in the form Room 1.1.1 generates. The chapter_recorder
 * columns follow ChapterRecorder and the INSERT of ChapterRecorderDao_Impl.
 */
public class TopicDatabase_Impl extends TopicDatabase {
  /**
   * volatile so the unlocked null check in chapterRecorderDao sees a fully built DAO published by
   * another thread.
   */
  private volatile ChapterRecorderDao _chapterRecorderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1; a file at another version goes through Room's
    // migration path, after which validateMigration checks the result.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types, NOT NULL flags and primary key here must agree with validateMigration
        // below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chapter_recorder` (`username` TEXT NOT NULL, `product_type` TEXT NOT NULL, `id` TEXT NOT NULL, `topic_mode` INTEGER NOT NULL, `correct_count` INTEGER NOT NULL, `not_answer_count` INTEGER NOT NULL, `topic_count` INTEGER NOT NULL, `position` INTEGER NOT NULL, `chapter_name` TEXT, `has_submit` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`username`, `product_type`, `id`, `topic_mode`))");
        // room_master_table holds a single row, id 42, with the identity hash Room compares on
        // later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must stay equal to the first hash passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4b1e6f0d9c2a8e3f7a5d1c6b0e9f2a47\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on destructive migration; only chapter_recorder is dropped, and Room then calls
        // createAllTables to rebuild it.
        _db.execSQL("DROP TABLE IF EXISTS `chapter_recorder`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added on the builder and is null when none were added,
        // hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is recorded and change tracking set up before the callbacks run, so a
        // callback already works with an open, tracked database.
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
        // The last argument is the position in the primary key, 0 for columns outside it.
        final HashMap<String, TableInfo.Column> _columnsChapterRecorder = new HashMap<String, TableInfo.Column>(14);
        // Key columns carry positions 1 to 4 in the order of the PRIMARY KEY clause; a table keyed
        // in another order would not match.
        _columnsChapterRecorder.put("username", new TableInfo.Column("username", "TEXT", true, 1));
        _columnsChapterRecorder.put("product_type", new TableInfo.Column("product_type", "TEXT", true, 2));
        _columnsChapterRecorder.put("id", new TableInfo.Column("id", "TEXT", true, 3));
        // INTEGER because TopicDatabaseConverter stores the enum as its int id.
        _columnsChapterRecorder.put("topic_mode", new TableInfo.Column("topic_mode", "INTEGER", true, 4));
        _columnsChapterRecorder.put("correct_count", new TableInfo.Column("correct_count", "INTEGER", true, 0));
        _columnsChapterRecorder.put("not_answer_count", new TableInfo.Column("not_answer_count", "INTEGER", true, 0));
        _columnsChapterRecorder.put("topic_count", new TableInfo.Column("topic_count", "INTEGER", true, 0));
        _columnsChapterRecorder.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        // chapter_name is the only column with notNull false, matching the nullable TEXT in
        // createAllTables; a table where it were NOT NULL would not equal this TableInfo.
        _columnsChapterRecorder.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0));
        _columnsChapterRecorder.put("has_submit", new TableInfo.Column("has_submit", "INTEGER", true, 0));
        _columnsChapterRecorder.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
        _columnsChapterRecorder.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsChapterRecorder.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0));
        _columnsChapterRecorder.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChapterRecorder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChapterRecorder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChapterRecorder = new TableInfo("chapter_recorder", _columnsChapterRecorder, _foreignKeysChapterRecorder, _indicesChapterRecorder);
        // TableInfo.read reads the live schema; any difference in columns, types, nullability, key
        // order, foreign keys or indices makes equals false, and opening fails with both shapes in
        // the message.
        final TableInfo _existingChapterRecorder = TableInfo.read(_db, "chapter_recorder");
        if (! _infoChapterRecorder.equals(_existingChapterRecorder)) {
          throw new IllegalStateException("Migration didn't properly handle chapter_recorder(com.tellenix.topic.db.ChapterRecorder).\n"
                  + " Expected:\n" + _infoChapterRecorder + "\n"
                  + " Found:\n" + _existingChapterRecorder);
        }
      }
    }, "4b1e6f0d9c2a8e3f7a5d1c6b0e9f2a47", "b83c5e1f0a6d4927e1c8f3a5d7b2906e");
    // The file name chosen on the builder, with the RoomOpenHelper as the callback that runs
    // create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose changes Room reports to observers; a table left out of this list is
    // not watched.
    return new InvalidationTracker(this, "chapter_recorder");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chapter_recorder`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so deleted pages leave the WAL before
      // VACUUM shrinks the file; VACUUM cannot run inside a transaction, so it is skipped while an
      // outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChapterRecorderDao chapterRecorderDao() {
    // Double-checked locking: a check without the lock, then a second one inside it, so only one
    // ChapterRecorderDao_Impl is made per database.
    if (_chapterRecorderDao != null) {
      return _chapterRecorderDao;
    } else {
      synchronized(this) {
        if(_chapterRecorderDao == null) {
          _chapterRecorderDao = new ChapterRecorderDao_Impl(this);
        }
        return _chapterRecorderDao;
      }
    }
  }
}
