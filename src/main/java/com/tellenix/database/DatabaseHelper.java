/*
 * Keeps one SQLiteOpenHelper per product type in a static map, with the database file named from
 * the product's prefix plus EVERSTAR_DB. It creates the schema on a new file and upgrades older
 * files in a fixed order: it copies the wrong set, drops tables, creates tables, and then rebuilds
 * the DoTopicInfo table. Each helper also lazily builds and caches its own DAO and store objects.
 * Callers first get a helper from getInstance and then ask it for a DAO. The first
 * getWritableDatabase call on a helper is where Android runs onCreate or onUpgrade.
 */
package com.tellenix.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tellenix.contract.AppComponent;
import com.tellenix.database.schema.AnswerTable;
import com.tellenix.database.schema.ChapterRecorderTable;
import com.tellenix.database.schema.DataTable;
import com.tellenix.database.schema.FavoriteTable;
import com.tellenix.database.schema.LogTable;
import com.tellenix.database.schema.NoteTable;
import com.tellenix.database.schema.TopicTable;
import com.tellenix.db.schema.TopicWrongSetTable;
import com.tellenix.database.schema.UserInfoTable;
import com.tellenix.global.AppProductManager;
import com.tellenix.topic.db.ChapterRecorderDao;
import com.tellenix.topic.db.TopicDatabaseModule;
import com.tellenix.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.Validate;

/**
 * 说明：SQLite数据库操作助手类 <br/>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * 日志标签
     */
    private static final String TAG = "DBHelper";

    /**
     * 调试开关
     */
    private static final boolean DEBUG = false;

    /**
     * 版本号
     */
    private static final int VERSION_5 = 5;
    private static final int VERSION_20 = 20;
    /**
     * 低于此版本时删除表 MyFavorite、MyNote、UserInfoUpload、TestNetRank、EverStarLog。
     */
    private static final int VERSION_21_DROP_TABLES = 21;
    /**
     * 低于此版本时从旧表复制错题集。
     */
    private static final int VERSION_24_FIX_WRONG_SET = 24;
    /**
     * 低于此版本时重建做题记录表。
     */
    private static final int VERSION_25_DO_TOPIC = 25;
    /**
     * 数据库当前版本号
     */
    private static final int DATABASE_VERSION = VERSION_25_DO_TOPIC;
    /**
     * 数据库名后缀
     */
    private static final String DB_NAME_SUFFIX = "EVERSTAR_DB";

    /**
     * 操作数据库时使用的锁对象
     */
    public static final Lock LOCK = new ReentrantLock();

    /**
     * 用于缓存保存已经被打开的数据库Helper
     */
    private static final Map<String, DatabaseHelper> INSTANCES = new ConcurrentHashMap<>();

    /**
     * 说明：实例化数据库对象的方法 <br/>
     *
     * @param context   上下文对象
     * @param name      数据库名
     * @param factory   游标工厂
     * @param version   数据库版本
     */
    private DatabaseHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 说明：实例化数据库对象的方法 <br/>
     *
     * @param context      上下文对象
     * @param name         数据库名
     * @param factory      游标工厂
     * @param version      数据库版本
     * @param errorHandler 错误处理器
     */
    private DatabaseHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version,
                           DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Set only by the two-argument constructor, which is the one getInstance uses;
     * getChapterRecordStore passes it on.
     */
    private Context context;

    /**
     * 说明：实例化数据库对象的方法 <br/>
     *
     * @param context 上下文对象
     * @param name    数据库名
     */
    private DatabaseHelper(Context context, String name) {
        // The version is always 25, so Android calls onCreate for a new file and onUpgrade for any
        // file stored with a lower version.
        super(context, name, null, DATABASE_VERSION);
        this.context = context;
    }

    public static DatabaseHelper getInstance(@NonNull Context context) {
        Validate.notNull(context);
        // Resolves the product type from the currently selected product, then uses the per-product
        // lookup.
        return getInstance(context, AppProductManager.getInstance(context).getCurrentProduct().getProductType());
    }

    /**
     * 说明：获取DBHelper实例对象 <br/>
     *
     * @return 数据库对象
     */
    @Deprecated
    public static DatabaseHelper getInstance() {
        // Uses the application-wide context from AppComponent instead of one supplied by the
        // caller.
        return getInstance(AppComponent.getInstance().getContext());
    }


    public static DatabaseHelper getInstance(@NonNull Context context, @NonNull String productType) {
        // For example, a product whose prefix is "X_" gets the file name "X_EVERSTAR_DB".
        String dbName = AppProductManager.getPrefixFor(productType) + DB_NAME_SUFFIX;
        Validate.notNull(context);
        Validate.notNull(productType);

        // The check and the put run under the class lock, so two threads cannot create two helpers
        // for one product type. The map is a ConcurrentHashMap, so the final get outside the lock
        // sees the stored helper.
        synchronized (DatabaseHelper.class) {
            // 每个product_type对应不同的数据库实例
            if (INSTANCES.get(productType) == null) {
                DatabaseHelper instance = new DatabaseHelper(context, dbName);
                // Write-ahead logging is switched off before the helper ever opens its database.
                instance.setWriteAheadLoggingEnabled(false);
                INSTANCES.put(productType, instance);
            }
        }
        return INSTANCES.get(productType);
    }

    public static void clearInstances() {
        // Only empties the cache and does not close the helpers; the next getInstance for each
        // product builds a fresh helper.
        INSTANCES.clear();
    }

    /**
     * 说明：创建数据库方法 <br/>
     *
     * @param db 数据库操作类
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        // A new file gets the chapter record table directly, while upgraded files get it through
        // rebuildTable in onUpgrade.
        execSql(db, ChapterRecorderTable.buildCreateTableSql());
    }

    /**
     * 说明：更新数据库版本时需要处理的操作 <br/>
     *
     * @param db         数据库操作类
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: " + oldVersion + "--- " + newVersion);

        // The steps run in this order. From version 20 all of them run: copy the wrong set, drop
        // five tables, create tables, rebuild. From version 24 only createTables and the rebuild
        // run.
        if (oldVersion < VERSION_24_FIX_WRONG_SET) {
            // The result of TopicWrongSetTable.createTables is only logged and is not checked.
            LogUtil.d(TAG, "copyWrongSetFromOldTable" + ":" + TopicWrongSetTable.createTables(db));
        }

        // 删除一些表
        if (oldVersion < VERSION_21_DROP_TABLES) {
            // Each drop uses IF EXISTS, so a table that is already gone causes no error.
            dropTable(db, "MyFavorite");
            dropTable(db, "MyNote");
            dropTable(db, "UserInfoUpload");
            dropTable(db, "TestNetRank");
            dropTable(db, "EverStarLog");
        }
        // 创建表
        createTables(db);

        // 重建做题记录表
        if (oldVersion < VERSION_25_DO_TOPIC) {
            Log.d(TAG, "onUpgrade: 升级了");
            String oldTable = "DoTopicInfo";
            // rebuildTable inserts back into "DoTopicInfo", so the create SQL from
            // ChapterRecorderTable has to create a table with that name, and its copy columns have
            // to exist in the old table.
            rebuildTable(db, oldTable, ChapterRecorderTable.buildCreateTableSql(), ChapterRecorderTable.buildCopyColumns());
        }

    }

    private void createTables(SQLiteDatabase db) {
        execSql(db, TopicTable.buildCreateTableSql());
        execSql(db, TopicWrongSetTable.buildCreateTableSql());
        execSql(db, AnswerTable.buildCreateTableSql());
        execSql(db, DataTable.buildCreateTableSql());
        execSql(db, LogTable.buildCreateTableSql());
        execSql(db, FavoriteTable.buildCreateTableSql());
        execSql(db, NoteTable.buildCreateTableSql());
        execSql(db, UserInfoTable.buildCreateTableSql());
        // The Message table is declared inline rather than through a schema class.
        execSql(db, "CREATE TABLE IF NOT EXISTS Message " + "(" + "_id INTEGER PRIMARY KEY," + "url TEXT," + "insertTime TEXT," + "readCount INTEGER," + "info TEXT," + "type INTEGER," + "messagePush TEXT " + ")");

    }

    /**
     * 执行SQL语句，不捕获异常
     *
     * @param db  数据库对象
     * @param sql SQL语句
     */
    private static void execSql(SQLiteDatabase db, String sql) {
        // Does not catch anything, so a failing statement aborts onCreate or onUpgrade.
        db.execSQL(sql);
    }

    private void dropTable(SQLiteDatabase db, String table) {
        String sql = "DROP TABLE IF EXISTS " + table;
        db.execSQL(sql);
    }

    /**
     * Inside one transaction, this renames the old table, creates the new one, copies the columns
     * listed in deleteSql (used as the column list on both sides of INSERT … SELECT) and drops the
     * copy. If any step throws, the exception is printed, setTransactionSuccessful is skipped so
     * endTransaction rolls the steps back, and the method returns normally.
     */
    public static void rebuildTable(SQLiteDatabase db, String oldTable, String createSql, String deleteSql) {
        Log.d(TAG, "记录下");
        db.beginTransaction();
        try {
            // For example, "DoTopicInfo" is first moved aside to "DoTopicInfo_temp".
            String tempTable = oldTable + "_temp";
            db.execSQL("ALTER TABLE " + oldTable + " RENAME TO " + tempTable);
            execSql(db, createSql);
            // This produces INSERT INTO DoTopicInfo (cols) SELECT cols FROM DoTopicInfo_temp;
            // columns left out of the list get the new table's defaults.
            db.execSQL("INSERT INTO " + oldTable + " (" + deleteSql + ")  SELECT " + deleteSql + " FROM " + tempTable);
            // The temporary table is dropped only after the copy has succeeded, so the old rows
            // remain until then.
            db.execSQL("DROP TABLE IF EXISTS " + tempTable);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * DAOs are cached per helper instance, so each product's helper has its own set.
     */
    private RecordDao recordDao;
    private ChapterRecordStore chapterRecordStore;
    private TopicDao topicDao;
    private DataDao dataDao;
    private AnswerRecordStore answerDao;
    private LogDao logDao;

    /**
     * These getters are synchronized on the helper, so each DAO is built once. The first
     * getWritableDatabase call may run onCreate or onUpgrade.
     */
    public synchronized TopicDao getTopicDao() {
        if (topicDao == null) {
            topicDao = new TopicDaoImpl(getWritableDatabase());
        }
        return topicDao;
    }

    public synchronized RecordDao getRecordDao() {
        if (recordDao == null) {
            recordDao = new RecordDaoImpl(getWritableDatabase());
        }
        return recordDao;
    }

    public synchronized ChapterRecordStore getChapterRecordStore() {
        if (chapterRecordStore == null) {
            // Built through TopicDatabaseModule with the stored context rather than from this
            // helper's getWritableDatabase().
            ChapterRecorderDao dao = new TopicDatabaseModule().provideChapterRecorderDao(context);
            chapterRecordStore = new ChapterRecordStoreImpl(dao, context);
        }
        return chapterRecordStore;
    }

    public synchronized DataDao getDataDao() {
        if (dataDao == null) {
            // DataDao, AnswerRecordStore and LogDao are built without this helper's database.
            dataDao = new DataDaoImpl();
        }
        return dataDao;
    }

    public synchronized AnswerRecordStore getAnswerDao() {
        if (answerDao == null) {
            answerDao = new AnswerDaoImpl();
        }
        return answerDao;
    }

    public synchronized LogDao getLogDao() {
        if (logDao == null) {
            // The LogDao handed out here is an AnswerDao instance.
            logDao = new AnswerDao();
        }
        return logDao;
    }
}
