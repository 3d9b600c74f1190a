/*
 * Supplies Room with the working parts for the push_message schema: an open helper that creates,
 * drops and checks the table, an invalidation tracker on that table, a method that empties it, and
 * a lazily created DAO. The open helper wraps a RoomOpenHelper delegate in the SQLite helper made
 * by the configured factory. Table creation and validation therefore run when the database file is
 * opened.
 */
package com.tellenix.ixbebex.push;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class MessageDatabase_Impl extends MessageDatabase {
  private volatile MessageDao _messageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version must match the @Database version. Room compares the hash strings passed
    // at the end with the value stored in room_master_table to detect a file whose schema differs
    // from this code.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the only primary key, so inserts conflict on id alone; the time and flag columns
        // are NOT NULL INTEGER to match the primitive fields the DAO binds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_message` (`id` TEXT NOT NULL, `username` TEXT, `product_type` TEXT, `url` TEXT, `content` TEXT, `img_url` TEXT, `create_time` INTEGER NOT NULL, `indate` INTEGER NOT NULL, `infinity` INTEGER NOT NULL, `read` INTEGER NOT NULL, `had_service` INTEGER NOT NULL, `user_type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema hash so that later opens can check it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"80f7634f39e95246842f13bbc18a71f3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only push_message; room_master_table stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `push_message`");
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
        // mDatabase is set and the invalidation tracker initialised before the callbacks run, so
        // callbacks can already use the database.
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
        // Each Column gives name, type, NOT NULL flag and primary-key position, and only id has a
        // nonzero position. These entries must stay in step with createAllTables, or the check
        // after a migration throws below.
        final HashMap<String, TableInfo.Column> _columnsPushMessage = new HashMap<String, TableInfo.Column>(12);
        _columnsPushMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPushMessage.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsPushMessage.put("product_type", new TableInfo.Column("product_type", "TEXT", false, 0));
        _columnsPushMessage.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsPushMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsPushMessage.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0));
        _columnsPushMessage.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsPushMessage.put("indate", new TableInfo.Column("indate", "INTEGER", true, 0));
        _columnsPushMessage.put("infinity", new TableInfo.Column("infinity", "INTEGER", true, 0));
        _columnsPushMessage.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        _columnsPushMessage.put("had_service", new TableInfo.Column("had_service", "INTEGER", true, 0));
        _columnsPushMessage.put("user_type", new TableInfo.Column("user_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMessage = new TableInfo("push_message", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
        final TableInfo _existingPushMessage = TableInfo.read(_db, "push_message");
        // A difference in any column, foreign key or index aborts the open, with both table
        // descriptions in the message.
        if (! _infoPushMessage.equals(_existingPushMessage)) {
          throw new IllegalStateException("Migration didn't properly handle push_message(com.tellenix.ixbebex.push.Message).\n"
                  + " Expected:\n" + _infoPushMessage + "\n"
                  + " Found:\n" + _existingPushMessage);
        }
      }
    }, "80f7634f39e95246842f13bbc18a71f3", "22947c02056fb72e48890a176b46ecbc");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "push_message");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `push_message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete, a full WAL checkpoint runs; VACUUM runs only when no outer transaction
      // is open, because SQLite cannot VACUUM inside a transaction. Together they shrink the file
      // instead of just emptying the table.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  MessageDao messageDao() {
    // The volatile field lets this fast path skip the lock once the DAO exists; the second check
    // inside the lock ensures only one DAO is created.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }
}
