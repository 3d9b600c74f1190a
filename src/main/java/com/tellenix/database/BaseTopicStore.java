package com.tellenix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * 数据库存取的模板：查询把每一行交给 RowMapper，写操作在锁内进行。
 * Every read and write of one store holds the store's lock, so the stores sharing a lock (all the
 * topic database stores share DatabaseHelper.LOCK) never overlap.
 */
public class BaseTopicStore {

    /**
     * 把游标的当前行转换成对象
     */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int rowNum);
    }

    /**
     * 需要锁住数据库的写操作
     */
    public interface SurfaceCallback {
        long operatorDbWhatNeedLockDb(SQLiteDatabase db);
    }

    public interface WriteOperation extends SurfaceCallback {
    }

    /**
     * The first column as a long, e.g. of SELECT COUNT(*).
     */
    public static final RowMapper<Long> LONG_MAPPER = new RowMapper<Long>() {
        @Override
        public Long mapRow(Cursor cursor, int rowNum) {
            return cursor.getLong(0);
        }
    };

    /**
     * The first column as a string.
     */
    public static final RowMapper<String> STRING_MAPPER = new RowMapper<String>() {
        @Override
        public String mapRow(Cursor cursor, int rowNum) {
            return cursor.getString(0);
        }
    };

    private final SQLiteOpenHelper openHelper;
    private final Lock lock;

    public BaseTopicStore(SQLiteOpenHelper openHelper, Lock lock) {
        this.openHelper = openHelper;
        this.lock = lock;
    }

    /**
     * Runs the operation on the writable database under the lock and returns what it returns.
     */
    public long writeDb(SurfaceCallback operation) {
        lock.lock();
        try {
            return operation.operatorDbWhatNeedLockDb(openHelper.getWritableDatabase());
        } finally {
            lock.unlock();
        }
    }

    /**
     * @return the new row id, or -1 when the insert failed
     */
    public long insertInto(final String table, final String nullColumnHack, final ContentValues values) {
        return writeDb(new SurfaceCallback() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                return db.insert(table, nullColumnHack, values);
            }
        });
    }

    /**
     * Deletes the rows whose field equals value; the value is bound, not pasted.
     *
     * @return the number of rows deleted
     */
    public int deleteByField(final String table, final String field, final String value) {
        return (int) writeDb(new SurfaceCallback() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                return db.delete(table, field + " = ?", new String[]{value});
            }
        });
    }

    /**
     * The first row mapped, or null when there is no row.
     */
    @Nullable
    public <T> T queryForObject(RowMapper<T> rowMapper, String table, String[] columns, String selection,
                                String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        lock.lock();
        try {
            Cursor cursor = openHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            return mapFirst(rowMapper, cursor);
        } finally {
            lock.unlock();
        }
    }

    @Nullable
    public <T> T queryForObject(RowMapper<T> rowMapper, String sql) {
        return queryForObject(rowMapper, sql, null);
    }

    @Nullable
    public <T> T queryForObject(RowMapper<T> rowMapper, String sql, @Nullable String[] selectionArgs) {
        lock.lock();
        try {
            return queryForObject(openHelper.getReadableDatabase(), rowMapper, sql, selectionArgs);
        } finally {
            lock.unlock();
        }
    }

    public <T> List<T> queryForList(RowMapper<T> rowMapper, String table, String[] columns, String selection,
                                    String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        lock.lock();
        try {
            return queryForList(openHelper.getReadableDatabase(), rowMapper, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } finally {
            lock.unlock();
        }
    }

    public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, @Nullable String[] selectionArgs) {
        lock.lock();
        try {
            return mapAll(rowMapper, openHelper.getReadableDatabase().rawQuery(sql, selectionArgs));
        } finally {
            lock.unlock();
        }
    }

    /**
     * For callers that already hold an open database, e.g. inside onUpgrade.
     */
    public static <T> List<T> queryForList(SQLiteDatabase db, RowMapper<T> rowMapper, String table, String[] columns, String selection,
                                           String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return mapAll(rowMapper, db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    /**
     * The first row mapped, or null when there is no row; for callers that already hold an open
     * database (and the lock).
     */
    @Nullable
    public static <T> T queryForObject(SQLiteDatabase db, RowMapper<T> rowMapper, String sql, @Nullable String[] selectionArgs) {
        return mapFirst(rowMapper, db.rawQuery(sql, selectionArgs));
    }

    private static <T> T mapFirst(RowMapper<T> rowMapper, Cursor cursor) {
        try {
            return cursor.moveToFirst() ? rowMapper.mapRow(cursor, 0) : null;
        } finally {
            cursor.close();
        }
    }

    private static <T> List<T> mapAll(RowMapper<T> rowMapper, Cursor cursor) {
        List<T> result = new ArrayList<>(cursor.getCount());
        try {
            int rowNum = 0;
            while (cursor.moveToNext()) {
                result.add(rowMapper.mapRow(cursor, rowNum++));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
