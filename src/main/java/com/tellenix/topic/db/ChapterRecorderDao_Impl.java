/*
 * Implements the chapter_recorder DAO on a RoomDatabase. Each write runs inside its own
 * transaction. Each read binds its arguments, copies cursor columns onto a fresh ChapterRecorder
 * and closes the cursor in finally. Topic modes pass through TopicDatabaseConverter as integers,
 * booleans are stored as 1 or 0, and null strings bind as SQL NULL. The insertion adapter and the
 * four delete statements are built once in the constructor and reused on every call.
 * updateChapterRecorders wraps the inherited delete-then-insert in an outer transaction, so both
 * steps commit or roll back together.
 */
package com.tellenix.topic.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tellenix.enumerate.DoTopicInfoSerializeType;

import java.util.ArrayList;
import java.util.List;

/**
 * The unchecked suppression covers the raw EntityInsertionAdapter field, whose insert calls
 * receive a ChapterRecorder or a List without generic checks.
 */
@SuppressWarnings("unchecked")
public class ChapterRecorderDao_Impl extends ChapterRecorderDao {
  /**
   * Every statement and query runs on this database. Its transactions nest, so the delete and
   * insert that updateChapterRecorders calls join that method's outer transaction instead of
   * committing on their own.
   */
  private final RoomDatabase __db;

  /**
   * Declared raw but built for ChapterRecorder. It serves both the single-row insert and the list
   * insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChapterRecorder;

  /**
   * Delete filtered on all four columns, used by the four-argument delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Same delete without the id filter, used by the three-argument overload.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  /**
   * Delete filtered only on username and product_type, used by the two-argument overload and so by
   * updateChapterRecorders.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_2;

  /**
   * Unfiltered delete that backs drop.
   */
  private final SharedSQLiteStatement __preparedStmtOfDrop;

  public ChapterRecorderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The fourteen placeholders are bound by position in bind below. The column order in this
    // INSERT and the bind indices must change together, or values land in the wrong columns. OR
    // REPLACE carries out the REPLACE strategy declared on the abstract methods.
    this.__insertionAdapterOfChapterRecorder = new EntityInsertionAdapter<ChapterRecorder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chapter_recorder`(`username`,`product_type`,`id`,`topic_mode`,`correct_count`,`not_answer_count`,`topic_count`,`position`,`chapter_name`,`has_submit`,`start_time`,`duration`,`end_time`,`sync`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChapterRecorder value) {
        // Each String field binds SQL NULL when it is null and its text otherwise. Primitive
        // fields further down are bound directly.
        if (value.username == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.username);
        }
        if (value.productType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.productType);
        }
        if (value.id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.id);
        }
        // topicMode is stored as the integer the converter returns. Every delete and query here
        // converts its argument the same way, so their topic_mode filters compare like with like.
        stmt.bindLong(4, TopicDatabaseConverter.fromDoTopicSerialize(value.topicMode));
        stmt.bindLong(5, value.correctCount);
        stmt.bindLong(6, value.notAnswerCount);
        stmt.bindLong(7, value.topicCount);
        stmt.bindLong(8, value.position);
        if (value.chapterName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.chapterName);
        }
        // true is stored as 1 and false as 0. queryNotSyncRecords depends on this, because its
        // sync =0 filter matches only rows written with sync false.
        final int _tmp_1;
        _tmp_1 = value.hasSubmit ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, value.startTime);
        stmt.bindLong(12, value.duration);
        stmt.bindLong(13, value.endTime);
        final int _tmp_2;
        _tmp_2 = value.sync ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
      }
    };
    // Each SharedSQLiteStatement is reused across calls. Every use must be bracketed by acquire
    // and release, as in the delete methods below.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chapter_recorder WHERE username=? AND product_type=? AND topic_mode=? AND id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chapter_recorder WHERE username=? AND product_type=? AND topic_mode=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chapter_recorder WHERE username=? AND product_type=?";
        return _query;
      }
    };
    this.__preparedStmtOfDrop = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chapter_recorder";
        return _query;
      }
    };
  }

  /**
   * The single insert runs in its own transaction, so an exception rolls it back and nothing is
   * written.
   */
  @Override
  public void insertOrReplace(ChapterRecorder info) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfChapterRecorder.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction. Either every row lands or, if any insert throws,
   * none do. An empty list commits an empty transaction.
   */
  @Override
  public void insertOrReplace(List<ChapterRecorder> info) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfChapterRecorder.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Opens the outer transaction around the inherited delete-then-insert. The transactions that
   * delete and insertOrReplace open inside it are nested, so an exception in the insert also
   * undoes the delete.
   */
  @Override
  public void updateChapterRecorders(String username, String productType,
      List<ChapterRecorder> chapterRecorders) {
    __db.beginTransaction();
    try {
      super.updateChapterRecorders(username, productType, chapterRecorders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String username, String productType, DoTopicInfoSerializeType topicMode,
      String id) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction. It therefore returns to the shared slot even when binding or execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // Arguments bind in placeholder order: username, productType, topicMode as its converter
      // integer, then id. In SQL, a comparison with NULL is never true, so a null string argument
      // matches no row and deletes nothing.
      int _argIndex = 1;
      if (username == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, username);
      }
      _argIndex = 2;
      if (productType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, productType);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, TopicDatabaseConverter.fromDoTopicSerialize(topicMode));
      _argIndex = 4;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // The count of deleted rows is ignored, and deleting nothing still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(String username, String productType, DoTopicInfoSerializeType topicMode) {
    // Same acquire, bind, execute and release pattern as the four-column delete, without the id.
    // It removes every record of the given mode for this user and product.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (username == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, username);
      }
      _argIndex = 2;
      if (productType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, productType);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, TopicDatabaseConverter.fromDoTopicSerialize(topicMode));
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @Override
  public void delete(String username, String productType) {
    // Removes the records of every mode for the user and product. updateChapterRecorders calls it
    // before inserting the replacement list.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_2.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (username == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, username);
      }
      _argIndex = 2;
      if (productType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, productType);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_2.release(_stmt);
    }
  }

  @Override
  void drop() {
    // Clears the whole table inside a transaction. It is reachable through the package-private
    // abstract drop.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDrop.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDrop.release(_stmt);
    }
  }

  @Override
  public ChapterRecorder query(String username, String productType, DoTopicInfoSerializeType topicMode,
      String id) {
    final String _sql = "SELECT * FROM chapter_recorder WHERE username=? AND product_type=? AND topic_mode=? AND id=?";
    // Takes a query object from Room's pool, sized for four bound arguments. The release in
    // finally returns it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (productType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productType);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, TopicDatabaseConverter.fromDoTopicSerialize(topicMode));
    _argIndex = 4;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Reads run without an explicit transaction. The finally block closes the cursor even when a
    // column lookup throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException before any row is read if a column
      // is missing from the SELECT * result. The table schema and these names must stay in step.
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTopicMode = _cursor.getColumnIndexOrThrow("topic_mode");
      final int _cursorIndexOfCorrectCount = _cursor.getColumnIndexOrThrow("correct_count");
      final int _cursorIndexOfNotAnswerCount = _cursor.getColumnIndexOrThrow("not_answer_count");
      final int _cursorIndexOfTopicCount = _cursor.getColumnIndexOrThrow("topic_count");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapter_name");
      final int _cursorIndexOfHasSubmit = _cursor.getColumnIndexOrThrow("has_submit");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final ChapterRecorder _result;
      // Only the first row is read. When no row matches, the method returns null rather than an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new ChapterRecorder();
        _result.username = _cursor.getString(_cursorIndexOfUsername);
        _result.productType = _cursor.getString(_cursorIndexOfProductType);
        _result.id = _cursor.getString(_cursorIndexOfId);
        // Turns the stored integer back into the enum through the same converter that bind used to
        // write it.
        _result.topicMode = TopicDatabaseConverter.toTopicInfoSerializeType(_cursor.getInt(_cursorIndexOfTopicMode));
        _result.correctCount = _cursor.getInt(_cursorIndexOfCorrectCount);
        _result.notAnswerCount = _cursor.getInt(_cursorIndexOfNotAnswerCount);
        _result.topicCount = _cursor.getInt(_cursorIndexOfTopicCount);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        // Any non-zero value reads as true, which matches the 1 or 0 that bind writes.
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasSubmit);
        _result.hasSubmit = _tmp_2 != 0;
        _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.duration = _cursor.getLong(_cursorIndexOfDuration);
        _result.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSync);
        _result.sync = _tmp_3 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChapterRecorder queryLatest(String username, String productType,
      DoTopicInfoSerializeType topicMode) {
    // ORDER BY end_time DESC LIMIT 1 leaves at most one row, the one with the largest end_time.
    // For example, rows ending at 100 and 250 give the 250 row. No tie-break is set when end times
    // are equal.
    final String _sql = "SELECT * FROM chapter_recorder WHERE username=? AND product_type=? AND topic_mode=? ORDER BY end_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (productType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productType);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, TopicDatabaseConverter.fromDoTopicSerialize(topicMode));
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTopicMode = _cursor.getColumnIndexOrThrow("topic_mode");
      final int _cursorIndexOfCorrectCount = _cursor.getColumnIndexOrThrow("correct_count");
      final int _cursorIndexOfNotAnswerCount = _cursor.getColumnIndexOrThrow("not_answer_count");
      final int _cursorIndexOfTopicCount = _cursor.getColumnIndexOrThrow("topic_count");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapter_name");
      final int _cursorIndexOfHasSubmit = _cursor.getColumnIndexOrThrow("has_submit");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final ChapterRecorder _result;
      // With no matching row for this user, product and mode, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new ChapterRecorder();
        _result.username = _cursor.getString(_cursorIndexOfUsername);
        _result.productType = _cursor.getString(_cursorIndexOfProductType);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.topicMode = TopicDatabaseConverter.toTopicInfoSerializeType(_cursor.getInt(_cursorIndexOfTopicMode));
        _result.correctCount = _cursor.getInt(_cursorIndexOfCorrectCount);
        _result.notAnswerCount = _cursor.getInt(_cursorIndexOfNotAnswerCount);
        _result.topicCount = _cursor.getInt(_cursorIndexOfTopicCount);
        _result.position = _cursor.getInt(_cursorIndexOfPosition);
        _result.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasSubmit);
        _result.hasSubmit = _tmp_2 != 0;
        _result.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.duration = _cursor.getLong(_cursorIndexOfDuration);
        _result.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSync);
        _result.sync = _tmp_3 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChapterRecorder> queryNotSyncRecords(String username, String productType) {
    // Unlike the other reads, this one ignores topic mode. It returns unsynced rows of every mode
    // for the user and product.
    final String _sql = "SELECT * FROM chapter_recorder WHERE username=? AND product_type=? AND sync =0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (productType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTopicMode = _cursor.getColumnIndexOrThrow("topic_mode");
      final int _cursorIndexOfCorrectCount = _cursor.getColumnIndexOrThrow("correct_count");
      final int _cursorIndexOfNotAnswerCount = _cursor.getColumnIndexOrThrow("not_answer_count");
      final int _cursorIndexOfTopicCount = _cursor.getColumnIndexOrThrow("topic_count");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapter_name");
      final int _cursorIndexOfHasSubmit = _cursor.getColumnIndexOrThrow("has_submit");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      // Presized to the cursor's row count. When nothing matches, an empty list is returned, never
      // null.
      final List<ChapterRecorder> _result = new ArrayList<ChapterRecorder>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, in the order
      // the cursor returns them.
      while(_cursor.moveToNext()) {
        final ChapterRecorder _item;
        _item = new ChapterRecorder();
        _item.username = _cursor.getString(_cursorIndexOfUsername);
        _item.productType = _cursor.getString(_cursorIndexOfProductType);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.topicMode = TopicDatabaseConverter.toTopicInfoSerializeType(_cursor.getInt(_cursorIndexOfTopicMode));
        _item.correctCount = _cursor.getInt(_cursorIndexOfCorrectCount);
        _item.notAnswerCount = _cursor.getInt(_cursorIndexOfNotAnswerCount);
        _item.topicCount = _cursor.getInt(_cursorIndexOfTopicCount);
        _item.position = _cursor.getInt(_cursorIndexOfPosition);
        _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasSubmit);
        _item.hasSubmit = _tmp_2 != 0;
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.duration = _cursor.getLong(_cursorIndexOfDuration);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSync);
        _item.sync = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  long count() {
    // Counts every row in the table, with no filter by user or product.
    final String _sql = "SELECT COUNT(*) FROM chapter_recorder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // COUNT(*) returns one row, and the 0L branch covers only a cursor that comes back with no
      // row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
