/*
 * Reads and writes rows of the push_message table as Message objects through the RoomDatabase
 * given to the constructor. Writes use two insertion adapters and one reusable UPDATE statement,
 * and each write runs in its own transaction. One adapter overwrites a row with the same id and
 * the other keeps the existing row. Every filtered query, and the read-marking update, binds the
 * same three arguments in the same order: a flag that picks which user_type values count for rows
 * without a username, then the username, then the product type. The read methods build Message
 * objects column by column from a cursor, turning the 0/1 integer columns back into booleans, and
 * close the cursor and release the query in finally.
 */
package com.tellenix.ixbebex.push;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MessageDao_Impl extends MessageDao {
    /**
     * Database that all statements and transactions go through; the same instance backs both
     * adapters and the shared statement.
     */
    private final RoomDatabase __db;

    /**
     * Used by saveMessage; its INSERT OR REPLACE means a message whose id is already stored
     * replaces that row, including its read flag.
     */
    private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

    /**
     * Used by both saveIfLack overloads; its INSERT OR IGNORE keeps an existing row with the same
     * id and drops the new one.
     */
    private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage_1;

    /**
     * Compiled once and reused by setAllMessageRead; each use must acquire it and release it
     * afterwards so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetAllMessageRead;

    /**
     * Builds the two adapters and the shared statement once per DAO, so calls reuse them instead
     * of preparing new SQL each time.
     */
    public MessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // bind fills these twelve placeholders by position, so each index passed to a bind
                // call must match that column's place in this list.
                return "INSERT OR REPLACE INTO `push_message`(`id`,`username`,`product_type`,`url`,`content`,`img_url`,`create_time`,`indate`,`infinity`,`read`,`had_service`,`user_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // Text fields bind NULL when null; id is declared NOT NULL in the table, so a
                // message needs an id for the row to be stored.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.username == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.username);
                }
                if (value.productType == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.productType);
                }
                if (value.url == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.url);
                }
                if (value.content == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.content);
                }
                if (value.imgUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.imgUrl);
                }
                // createTime and indate are primitive longs bound as they are; the read queries
                // compare indate with the current time in milliseconds.
                stmt.bindLong(7, value.createTime);
                stmt.bindLong(8, value.indate);
                final int _tmp;
                // SQLite has no boolean type, so each flag is stored as 1 or 0; the readers below
                // treat any nonzero value as true.
                _tmp = value.infinity ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1;
                _tmp_1 = value.read ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.hadService ? 1 : 0;
                stmt.bindLong(11, _tmp_2);
                // userType is stored as a plain integer; the filters match it against 0 and
                // against either 1 or 2.
                stmt.bindLong(12, value.userType);
            }
        };
        this.__insertionAdapterOfMessage_1 = new EntityInsertionAdapter<Message>(__db) {
            @Override
            public String createQuery() {
                // Same binding as the replacing adapter; only the conflict clause differs. Saving
                // id "a" a second time here leaves the first row, so a message already marked read
                // stays read.
                return "INSERT OR IGNORE INTO `push_message`(`id`,`username`,`product_type`,`url`,`content`,`img_url`,`create_time`,`indate`,`infinity`,`read`,`had_service`,`user_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // Column order and null handling must stay the same as in the adapter above, since
                // both write the same twelve columns.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.username == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.username);
                }
                if (value.productType == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.productType);
                }
                if (value.url == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.url);
                }
                if (value.content == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.content);
                }
                if (value.imgUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.imgUrl);
                }
                stmt.bindLong(7, value.createTime);
                stmt.bindLong(8, value.indate);
                final int _tmp;
                _tmp = value.infinity ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1;
                _tmp_1 = value.read ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.hadService ? 1 : 0;
                stmt.bindLong(11, _tmp_2);
                stmt.bindLong(12, value.userType);
            }
        };
        this.__preparedStmtOfSetAllMessageRead = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder sits inside 2-?, so binding 1 gives user_type IN (0,1) and
                // binding 0 gives IN (0,2). Rows are marked when they have such a user_type and no
                // username (NULL or empty), or when their username matches. In both cases the
                // product type must match too. There is no indate test, so expired rows are marked
                // as well.
                final String _query = "UPDATE push_message SET read=1 WHERE  ( (user_type IN (0,2-?) and (username IS NULL OR username ='')) " +
                        " OR username=?) AND product_type=?";
                return _query;
            }
        };
    }

    @Override
    public void saveMessage(Message message) {
        // endTransaction in finally commits only if setTransactionSuccessful was reached; if
        // insert throws, that call is skipped and the insert is rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMessage.insert(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveIfLack(List<Message> messages) {
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, so an exception on any element rolls back
            // the rows before it. When the list holds two messages with the same id, the first is
            // kept and the later one is ignored.
            __insertionAdapterOfMessage_1.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveIfLack(Message message) {
        __db.beginTransaction();
        try {
            // Single-row form of the call above; a row already stored under the same id is left as
            // it is.
            __insertionAdapterOfMessage_1.insert(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void setAllMessageRead(@NonNull String username, boolean useTypeFlag,
                                  @NonNull String product) {
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement goes back even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllMessageRead.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            // Bound as argument 1 because the flag's placeholder is the first one in the SQL text,
            // inside 2-?.
            _tmp = useTypeFlag ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            // In SQL a comparison with NULL is never true, so a null username disables the
            // username=? branch, and a null product matches no rows at all.
            if (username == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, username);
            }
            _argIndex = 3;
            if (product == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, product);
            }
            // The count of changed rows is discarded; matching zero rows is not treated as an
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfSetAllMessageRead.release(_stmt);
        }
    }

    @Override
    public long queryAllMessageCount() {
        // Counts every stored row, with no user, product or expiry filter.
        final String _sql = "SELECT COUNT(*) FROM push_message ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            long _result;
            // COUNT(*) yields a single row, so the 0 fallback applies only to an empty cursor.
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

    @Override
    public List<Message> queryMessages(@NonNull String username, boolean useTypeFlag,
                                       @NonNull String product) {
        // Uses the same user and product filter as setAllMessageRead, plus indate >=
        // strftime('%s','now')*1000. strftime gives Unix seconds, so indate must hold epoch
        // milliseconds: at 1,000 seconds a row needs indate of at least 1,000,000. Results are
        // ordered newest create_time first.
        final String _sql = "SELECT * FROM push_message WHERE  ( (user_type IN (0,2-?) and (username IS NULL OR username ='')) " +
                " OR username=?) AND product_type=? AND  indate >= strftime('%s','now')*1000  ORDER BY create_time DESC ";
        // 3 is the number of placeholders in the SQL and must change if placeholders are added or
        // removed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final int _tmp;
        _tmp = useTypeFlag ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        _argIndex = 3;
        if (product == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, product);
        }
        // Runs outside any transaction; the finally below must close the cursor whatever happens
        // while mapping.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException for a missing column, so renaming a column in the
            // schema breaks this at run time.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img_url");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfIndate = _cursor.getColumnIndexOrThrow("indate");
            final int _cursorIndexOfInfinity = _cursor.getColumnIndexOrThrow("infinity");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfHadService = _cursor.getColumnIndexOrThrow("had_service");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
            // Sized to the row count so the list does not grow while filling; no matches give an
            // empty list, not null.
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row.
            while(_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                final String _tmpId;
                // A NULL text column comes back as null and is stored as such in the Message.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                _item.username = _tmpUsername;
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _item.productType = _tmpProductType;
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.url = _tmpUrl;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.content = _tmpContent;
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                _item.imgUrl = _tmpImgUrl;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final long _tmpIndate;
                _tmpIndate = _cursor.getLong(_cursorIndexOfIndate);
                _item.indate = _tmpIndate;
                final boolean _tmpInfinity;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInfinity);
                // Reverses the 1/0 encoding of the insert adapters; any nonzero value becomes
                // true.
                _tmpInfinity = _tmp_1 != 0;
                _item.infinity = _tmpInfinity;
                final boolean _tmpRead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRead);
                _tmpRead = _tmp_2 != 0;
                _item.read = _tmpRead;
                final boolean _tmpHadService;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHadService);
                _tmpHadService = _tmp_3 != 0;
                _item.hadService = _tmpHadService;
                final int _tmpUserType;
                _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                _item.userType = _tmpUserType;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen here on both the normal and the
            // exception path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Message> queryMessagesIncludeOutDate(@NonNull String username,
                                                     boolean useTypeFlag, @NonNull String product) {
        // Same as queryMessages without the indate condition, so expired rows are returned too,
        // still newest first.
        final String _sql = "SELECT * FROM push_message WHERE  ( (user_type IN (0,2-?) and (username IS NULL OR username ='')) " +
                " OR username=?) AND product_type=? ORDER BY create_time DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final int _tmp;
        _tmp = useTypeFlag ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        _argIndex = 3;
        if (product == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, product);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // The mapping below is the same column-by-column copy as in queryMessages; a schema
            // change has to be applied to every copy in this class.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img_url");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfIndate = _cursor.getColumnIndexOrThrow("indate");
            final int _cursorIndexOfInfinity = _cursor.getColumnIndexOrThrow("infinity");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfHadService = _cursor.getColumnIndexOrThrow("had_service");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                _item.username = _tmpUsername;
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _item.productType = _tmpProductType;
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.url = _tmpUrl;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.content = _tmpContent;
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                _item.imgUrl = _tmpImgUrl;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final long _tmpIndate;
                _tmpIndate = _cursor.getLong(_cursorIndexOfIndate);
                _item.indate = _tmpIndate;
                final boolean _tmpInfinity;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInfinity);
                _tmpInfinity = _tmp_1 != 0;
                _item.infinity = _tmpInfinity;
                final boolean _tmpRead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRead);
                _tmpRead = _tmp_2 != 0;
                _item.read = _tmpRead;
                final boolean _tmpHadService;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHadService);
                _tmpHadService = _tmp_3 != 0;
                _item.hadService = _tmpHadService;
                final int _tmpUserType;
                _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                _item.userType = _tmpUserType;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int queryUnreadMessageCount(@NonNull String username, boolean useTypeFlag,
                                       @NonNull String product) {
        // Counts only rows with read=0 that pass the user, product and expiry filters and have
        // infinity=0. A row with infinity set never adds to this count, even while unread.
        final String _sql = "SELECT COUNT(*) FROM push_message WHERE read=0 AND  ( (user_type IN (0,2-?) and (username IS NULL OR " +
                "username ='')) " +
                " OR username=?) AND product_type=? AND  indate >= strftime('%s','now')*1000  AND infinity=0 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final int _tmp;
        _tmp = useTypeFlag ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        _argIndex = 3;
        if (product == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, product);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                // The count is read as an int here, while queryAllMessageCount reads a long.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Message> queryAllAnnouncements(@NonNull String username, boolean useTypeFlag,
                                               @NonNull String product) {
        // Selects only rows with infinity=1 that are not expired and pass the user and product
        // filter, newest first; read state is not checked.
        final String _sql = "SELECT * FROM push_message WHERE infinity=1 AND  ( (user_type IN (0,2-?) and (username IS NULL OR " +
                "username ='')) " +
                " OR username=?) AND product_type=? AND  indate >= strftime('%s','now')*1000  ORDER BY create_time DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final int _tmp;
        _tmp = useTypeFlag ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        _argIndex = 3;
        if (product == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, product);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img_url");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfIndate = _cursor.getColumnIndexOrThrow("indate");
            final int _cursorIndexOfInfinity = _cursor.getColumnIndexOrThrow("infinity");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfHadService = _cursor.getColumnIndexOrThrow("had_service");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
            // An empty list is returned when no row matches.
            final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Message _item;
                _item = new Message();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                _item.username = _tmpUsername;
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _item.productType = _tmpProductType;
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.url = _tmpUrl;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.content = _tmpContent;
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                _item.imgUrl = _tmpImgUrl;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = _tmpCreateTime;
                final long _tmpIndate;
                _tmpIndate = _cursor.getLong(_cursorIndexOfIndate);
                _item.indate = _tmpIndate;
                final boolean _tmpInfinity;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInfinity);
                _tmpInfinity = _tmp_1 != 0;
                _item.infinity = _tmpInfinity;
                final boolean _tmpRead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRead);
                _tmpRead = _tmp_2 != 0;
                _item.read = _tmpRead;
                final boolean _tmpHadService;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHadService);
                _tmpHadService = _tmp_3 != 0;
                _item.hadService = _tmpHadService;
                final int _tmpUserType;
                _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                _item.userType = _tmpUserType;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Message queryLastAnnouncements(@NonNull String username, boolean useTypeFlag,
                                          @NonNull String product) {
        // Same filter as queryAllAnnouncements with LIMIT 1, so only the row with the largest
        // create_time comes back. Rows that tie on create_time have no defined order between them.
        final String _sql = "SELECT * FROM push_message WHERE infinity=1 AND  ( (user_type IN (0,2-?) and (username IS NULL OR " +
                "username ='')) " +
                " OR username=?) AND product_type=? AND  indate >= strftime('%s','now')*1000  ORDER BY create_time DESC "
                + "" +
                " LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final int _tmp;
        _tmp = useTypeFlag ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        _argIndex = 3;
        if (product == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, product);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are fetched before the empty check, so a missing column throws even
            // when no row matches.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfProductType = _cursor.getColumnIndexOrThrow("product_type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img_url");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfIndate = _cursor.getColumnIndexOrThrow("indate");
            final int _cursorIndexOfInfinity = _cursor.getColumnIndexOrThrow("infinity");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfHadService = _cursor.getColumnIndexOrThrow("had_service");
            final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
            final Message _result;
            // moveToFirst is false on an empty result, which leads to a null return rather than an
            // exception; callers must handle null.
            if(_cursor.moveToFirst()) {
                _result = new Message();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                _result.username = _tmpUsername;
                final String _tmpProductType;
                _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
                _result.productType = _tmpProductType;
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _result.url = _tmpUrl;
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _result.content = _tmpContent;
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                _result.imgUrl = _tmpImgUrl;
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.createTime = _tmpCreateTime;
                final long _tmpIndate;
                _tmpIndate = _cursor.getLong(_cursorIndexOfIndate);
                _result.indate = _tmpIndate;
                final boolean _tmpInfinity;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInfinity);
                _tmpInfinity = _tmp_1 != 0;
                _result.infinity = _tmpInfinity;
                final boolean _tmpRead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRead);
                _tmpRead = _tmp_2 != 0;
                _result.read = _tmpRead;
                final boolean _tmpHadService;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHadService);
                _tmpHadService = _tmp_3 != 0;
                _result.hadService = _tmpHadService;
                final int _tmpUserType;
                _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                _result.userType = _tmpUserType;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and query are released on both the found and the not-found path.
            _cursor.close();
            _statement.release();
        }
    }
}
