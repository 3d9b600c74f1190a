/*
 * Opens the per-product video SQLite database and creates or migrates its two tables, downloadinfo
 * and VideoPlayInfo. One shared helper is created lazily, with a file name made of the current
 * product's prefix plus VideoDB. resetDbName discards that helper, so the next getInstance uses
 * whichever product is current then. onCreate builds both tables at the newest schema, and
 * onUpgrade applies cumulative steps chosen by the old version number.
 */
package com.tellenix.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.tellenix.database.BaseTopicStore;
import com.tellenix.global.AppProductManager;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ThreadUtil;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoUtil;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class VideoDbOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "VideoDbOpenHelper";
    public static final String DATABSE_NAME = "VideoDB";

    /**
     * onUpgrade compares the old version against these constants. DB_VERSION_3610 and
     * DB_VERSION_3620 have no upgrade steps of their own.
     */
    private static final int DB_VERSION_320 = 20;

    private static final int DB_VERSION_330 = 21;

    private static final int DB_VERSION_331 = 22;

    private static final int DB_VERSION_340 = 23;


    private static final int DB_VERSION_3610 = 24;

    private static final int DB_VERSION_3620 = 25;


    public static final boolean REPLACE_FILE_NAME_WITH_VIDEOID_NOT_TITLE = true;

    /**
     * The current schema version is 25; opening a file with a lower version runs onUpgrade.
     */
    private static final int VIDEO_VERSION = DB_VERSION_3620;

    private volatile static VideoDbOpenHelper sqLiteOpenHelper;
    private static String dbName = null;

    public static VideoDbOpenHelper getInstance(@NonNull Context context) {
        Validate.notNull(context);
        // Double-checked locking on the volatile field. The product prefix is read only when the
        // helper is created.
        if (sqLiteOpenHelper == null) {
            synchronized (VideoDbOpenHelper.class) {
                if (sqLiteOpenHelper == null) {
                    String name = AppProductManager.getPrefixFor(AppProductManager.getCurrentAppProduct2().getProductType())
                            + DATABSE_NAME;
                    sqLiteOpenHelper = new VideoDbOpenHelper(context.getApplicationContext(), name, null, VIDEO_VERSION);
                }
            }
        }
        return sqLiteOpenHelper;
    }

    private VideoDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 清空单例，下次获取时按当前产品重新创建
     */
    public static void resetDbName() {
        // The field is cleared before the old helper is closed, so later getInstance calls build a
        // new helper instead of returning the closed one.
        VideoDbOpenHelper old = sqLiteOpenHelper;
        sqLiteOpenHelper = null;
        if (old != null) {
            old.close();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs when oldVersion is at or below its mark, so steps accumulate. From 20
        // all four blocks run, from 22 the last two, from 23 only the rename, and from 24 none.
        // Each ALTER is passed to its own runSafely call.
        if (oldVersion <= DB_VERSION_320) {
            ThreadUtil.runSafely(TAG, new Runnable() {
                @Override
                public void run() {
                    db.execSQL(Table_DownloadInfo.addColumn_Filesize());
                }
            });

            ThreadUtil.runSafely(TAG, new Runnable() {
                @Override
                public void run() {
                    db.execSQL(Table_DownloadInfo.addColumn_UpdateTime());
                }
            });

            ThreadUtil.runSafely(TAG, new Runnable() {
                @Override
                public void run() {
                    db.execSQL(Table_DownloadInfo.addColumn_ImgUrl());
                }
            });
            ThreadUtil.runSafely(TAG, new Runnable() {
                @Override
                public void run() {
                    db.execSQL(Table_DownloadInfo.addColumn_Duration());
                }
            });
        }

        if (oldVersion <= DB_VERSION_330) {
            ThreadUtil.runSafely(TAG, new Runnable() {
                @Override
                public void run() {
                    db.execSQL(Table_VideoPlayInfo.addColumn_ChapterId());
                }
            });
            ThreadUtil.runSafely(TAG, new Runnable() {
                @Override
                public void run() {
                    db.execSQL(Table_VideoPlayInfo.addColumn_UnitId());
                }
            });
            // Runs after both ALTERs so that the new columns exist before they are filled.
            Table_VideoPlayInfo.fillColumns_ChapterId7UnitId(db);
        }

        if (oldVersion <= DB_VERSION_331) {
            Table_VideoPlayInfo.updateTableStructure(db);
        }

        if (oldVersion <= DB_VERSION_340) {
            // Passes the upgrade's own db, because an SQLiteOpenHelper cannot reopen its database
            // while onUpgrade is running.
            final boolean result = replaceVideoFileNameWithVideoId(db);
            LogUtil.info(TAG, "重命名以前下载的视频,把title命名的改为video_id命名,操作：" + (result ? "成功" : "失败"));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }


    private void createTables(SQLiteDatabase db) {
        db.execSQL(Table_DownloadInfo.getCreateTableSql());
        db.execSQL(Table_VideoPlayInfo.getCreateTableSqlNew());
    }

    public boolean replaceVideoFileNameWithVideoId(SQLiteDatabase db) {
        boolean result = true;
        try {
            // Reads every downloadinfo row. The result is false only when an exception is caught
            // and printed.
            List<VideoDownloadInfo> infos = BaseTopicStore.queryForList(db, new VideoDownlodRowMapper(), "downloadinfo",
                    null, null, null, null, null, null, null);
            VideoUtil.renameVideoFileIfNeed(infos);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

}
