/*
 * Keeps the app's video records in one SQLite database reached through VideoDbOpenHelper. The
 * downloadinfo table tracks each download's status, progress and file data, and the VideoPlayInfo
 * table holds JSON-serialized playback records with a text sync flag. Many queries and writes go
 * through short-lived VideoSQLiteTemplate objects. Others use the helper's database directly, and
 * of those only the pause reset and the batch play-info write take the shared static LOCK.
 * Play-info writes store HasSync2Server as the text true or false, which
 * queryHasnotSyncVideoPlayInfos reads and markVideoPlayInfosHasSync sets. Callers announce
 * play-info changes by calling sendMessageVideoPlayInfoChange, which reaches both EventBus and the
 * RxJava subject.
 */
package com.tellenix.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.bean.eventbusmsg.VideoPlayInfoMessage;
import com.tellenix.contract.AppComponent;
import com.tellenix.database.BaseTopicStore;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.SharedPrefsUtil;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.tellenix.video.util.MediaEncrypt;
import com.tellenix.video.util.VideoDownloadInfoProperty;
import com.tellenix.video.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.Validate;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class VideoDBManager {
    public static final String TAG = "VideoDBManager";
    /**
     * Shared, package-visible lock. In this class only resetDownloadingDownloadInfo2Pause and
     * updateOrInsertVideoPlayInfos acquire it, and each releases it in a finally block.
     */
    static final Lock LOCK = new ReentrantLock();
    private final Context context;
    /**
     * Hot subject: a subscriber receives only the emissions made after it subscribes.
     */
    private final PublishSubject<Collection<String>> videoRecorderSubject = PublishSubject.create();
    private static VideoDBManager mVideoDbManager;

    /**
     * The helper is looked up on every call instead of being cached, so after
     * VideoDbOpenHelper.resetDbName the next call opens the newly named database.
     */
    private SQLiteDatabase getReadableDatabase() {
        return VideoDbOpenHelper.getInstance(context).getReadableDatabase();
    }

    private VideoDBManager(Context context) {
        Validate.notNull(context);
        // Keeps the application context, which lives as long as the process, rather than whatever
        // context the caller passed.
        this.context = context.getApplicationContext();
    }

    @Deprecated
    public static VideoDBManager getInstance() {
        return getInstance(AppComponent.getInstance().getContext());
    }

    /**
     * The context matters only on the call that creates the singleton; later calls ignore it. A
     * null context on that first call fails in Validate.notNull in the constructor.
     */
    public static VideoDBManager getInstance(@Nullable Context context) {
        if (mVideoDbManager == null) {
            synchronized (VideoDBManager.class) {
                if (mVideoDbManager == null) {
                    mVideoDbManager = new VideoDBManager(context);
                }
            }
        }
        return mVideoDbManager;
    }

    /**
     * 把数据库中正在下载和等待中的下载信息置为暂停
     */
    public void resetDownloadingDownloadInfo2Pause() {
        // The update runs on a new thread, so this method returns before any row has changed, and
        // callers have no handle to wait on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LOCK.lock();
                    SQLiteDatabase database = getReadableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("status", DownloadStatus.Paused.getStateCode());
                    // Only rows in Downloading or Waiting become Paused; rows with any other
                    // status keep it. The two state codes are bound as strings.
                    database.update("downloadinfo", values,
                            "status" + " =? OR  " + "status" + " =?",
                            new String[]{"" + DownloadStatus.Downloading.getStateCode(),
                                    "" + DownloadStatus.Waiting.getStateCode()});
                } catch (Exception e) {
                    LogUtil.error(TAG, e);
                } finally {
                    VideoDBManager.LOCK.unlock();
                }
            }
        }).start();
    }

    /**
     * 获取已经下载完成的下载信息
     */
    public List<VideoDownloadInfo> getDownloadedInfos() {
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        // The Finished code is concatenated into the where clause as a literal, so no selection
        // arguments are needed.
        return template.queryForList(new VideoDownlodRowMapper(), "downloadinfo", null,
                "status" + " = " + DownloadStatus.Finished.getStateCode(), null,
                null, null, null, null);
    }

    /***
     * 获取所有没有下载完且未取消的DownloadInfo
     */
    public List<VideoDownloadInfo> getHasnotFinishDownloadInfos() {
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        // Both Finished and Canceled rows are excluded, so every other status code, Paused among
        // them, is returned.
        return template.queryForList(new VideoDownlodRowMapper(), "downloadinfo", null,
                "status" + " != " + DownloadStatus.Finished.getStateCode() + " AND "
                        + "status" + " != " + DownloadStatus.Canceled.getStateCode(), null,
                null, null, null, null);
    }

    /**
     * 过滤掉下载保存到数据库了，但是，本地又没有对应的视频文件的记录
     */
    public List<VideoDownloadInfo> filterFileNotExistsItem(List<VideoDownloadInfo> downloadInfoList) {
        // Works in place: records whose video file is missing are removed from the caller's list.
        // Records with a zero file size get the on-disk length, in memory only, since nothing is
        // written back. For [A: file present, size 0; B: no file], the same list comes back
        // holding only A with its size set. A null or empty list is returned unchanged.
        List<VideoDownloadInfo> fileIsNotExistsItems;
        if (!ListUtils.isEmpty(downloadInfoList)) {
            fileIsNotExistsItems = new ArrayList<>();
            for (VideoDownloadInfo downloadInfo : downloadInfoList) {
                File file = VideoUtil.getVideoFileById(downloadInfo.getVideoId());
                if (!file.exists()) {
                    fileIsNotExistsItems.add(downloadInfo);
                } else if (downloadInfo.getFileSize() == 0) {
                    downloadInfo.setFileSize(file.length());
                }
            }
            // Removal is deferred until after the for-each loop, because removing from the list
            // while iterating it would throw ConcurrentModificationException.
            if (!ListUtils.isEmpty(fileIsNotExistsItems)) {
                downloadInfoList.removeAll(fileIsNotExistsItems);
            }
        }
        return downloadInfoList;
    }

    /**
     * 查找指定Videoid的下载情况
     */
    @Nullable
    public VideoDownloadInfo getDownloadInfo(String videoId) {
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        // A null projection selects every column, which the row mapper needs to rebuild the full
        // object.
        return template.queryForObject(new VideoDownlodRowMapper(), "downloadinfo",
                null, "videoId" + " = ?", new String[]{videoId}, null, null, null, null);
    }


    @Nullable
    public VideoDownloadInfo getDownloadInfoIfFileExists(String videoId) {
        VideoDownloadInfo downloadInfo = getDownloadInfo(videoId);
        // Returns a record only when both the database row and the video file are present.
        if (downloadInfo != null && VideoUtil.videoFileExists(VideoUtil.getVideoFileById(videoId))) {
            return downloadInfo;
        }
        return null;
    }

    /**
     * 根据已有的视频ID的列表，获得这些视频对应的下载
     */
    public ConcurrentHashMap<String, VideoDownloadInfo> getDownloadInfoMap(String videoIds) {
        ConcurrentHashMap<String, VideoDownloadInfo> retmMap = new ConcurrentHashMap<>();
        // videoIds is pasted into the IN list as it stands, so the caller must pass a ready SQL
        // list fragment such as 'v1','v2'.
        String whereClause = " " + "videoId" + " in (" + videoIds + ")";
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        List<VideoDownloadInfo> listInfo = template.queryForList(new VideoDownlodRowMapper(),
                "downloadinfo", null, whereClause, null, null, null, null, null);
        if (!ListUtils.isEmpty(listInfo)) {
            for (VideoDownloadInfo info : listInfo) {
                // If two rows share a videoId, the later row overwrites the earlier one in the
                // map.
                retmMap.put(info.getVideoId(), info);
            }
        }
        return retmMap;
    }

    private boolean addDownloadInfo(VideoDownloadInfo downloadInfo) {
        ContentValues values = createContentValues4DownloadInfo(downloadInfo);
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        long l = template.insertInto("downloadinfo", null, values);
        return l != 0;
    }

    private boolean updateDownloadInfo(final VideoDownloadInfo downloadInfo) {
        final ContentValues contentValues = createContentValues4DownloadInfo(downloadInfo);
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        long l = template.writeDb(new BaseTopicStore.SurfaceCallback() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase dbWrite) {
                dbWrite.update("downloadinfo", contentValues, "videoId" + " =? ",
                        new String[]{downloadInfo.getVideoId()});
                // The callback reports 1 without looking at how many rows the update actually
                // changed.
                return 1L;
            }
        });
        return l != 0;
    }


    /**
     * Returns true when no row existed and an insert was made, and false when an existing row was
     * updated. The result does not say whether the write itself succeeded. The existence check and
     * the write are two separate calls.
     */
    public boolean insertOrReplace(VideoDownloadInfo downloadInfo) {
        if (getDownloadInfo(downloadInfo.getVideoId()) == null) {
            addDownloadInfo(downloadInfo);
            return true;
        } else {
            updateDownloadInfo(downloadInfo);
            return false;
        }
    }

    @NonNull
    private ContentValues createContentValues4DownloadInfo(VideoDownloadInfo downloadInfo) {
        ContentValues values = new ContentValues();
        if (downloadInfo.getId() != 0) {
            // id为0时不写入该字段
            values.put("id", downloadInfo.getId());
        }
        values.put("videoId", downloadInfo.getVideoId());
        values.put("title", downloadInfo.getTitle());
        values.put("progress", downloadInfo.getProgress());
        // progressText receives the whole object serialized by toJson, not only the progress text.
        values.put("progressText", downloadInfo.toJson());
        // The status is stored as its numeric state code, which is the form the status filters in
        // this class compare against.
        values.put("status", downloadInfo.getDownloadStatus().getStateCode());
        values.put("FileSize", downloadInfo.getFileSize());
        values.put("ImageUrl", downloadInfo.getImgUrl());
        values.put("UpdateTime", downloadInfo.getUpdateTime());
        values.put("Duration", downloadInfo.getDuration());
        return values;
    }

    public boolean removeDownloadInfo(String videoId) {
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        // The property cleanup below runs whether or not a row was deleted. The method returns
        // true only when at least one row was removed.
        int rows = template.deleteByField("downloadinfo", "videoId", videoId);
        // 顺手干掉下载信息
        VideoDownloadInfoProperty.getInstance().deleteDownloadInfo(videoId);
        return rows != 0;
    }


    @Deprecated
    public boolean updateOrInsertVideoPlayInfo(VideoPlayInfoBean videoPlayInfoBean, boolean encode, boolean
            hasSync2Server) {
        boolean executeResult = false;
        if (videoPlayInfoBean != null) {

            ArrayList<VideoPlayInfoBean> list = new ArrayList<VideoPlayInfoBean>();
            list.add(videoPlayInfoBean);

            // The file is encoded before the row is written, so it stays encoded even if the
            // database write fails and is only logged.
            if (encode) {
                MediaEncrypt.encodeVideoFileById(videoPlayInfoBean.getVideoId());
            }


            // The batch method returns the list size, so for a one-element list this comparison is
            // true for any non-null bean.
            executeResult = updateOrInsertVideoPlayInfos(list, false) == 1;
        }
        return executeResult;
    }

    public boolean updateOrInsertVideoPlayInfo(VideoPlayInfoBean videoPlayInfoBean) {
        boolean executeResult = false;
        if (videoPlayInfoBean != null) {
            // Arrays.asList gives a fixed-size list, which is enough because the batch method only
            // iterates it.
            executeResult = updateOrInsertVideoPlayInfos(Arrays.asList(videoPlayInfoBean), false) == 1;
        }
        return executeResult;
    }

    public int updateOrInsertVideoPlayInfos(List<VideoPlayInfoBean> videoPlayInfoBeanList, boolean hasSync2Server) {
        if (!ListUtils.isEmpty(videoPlayInfoBeanList)) {
            // INSERT OR REPLACE replaces any existing row that conflicts under the table's unique
            // constraints instead of failing.
            String exesql = "INSERT OR REPLACE INTO " + "VideoPlayInfo" + " ( "
                    + "UpdateTime" + " , " + "VideoId" + " , "
                    + "ChapterId" + " , " + "HasSync2Server" + " , "
                    + "VideoInfoBean" + " ) VALUES (?,?,?,?,?)";
            SQLiteDatabase dbOpenHelper = null;
            try {
                // The lock is taken before the database is opened and is held for the whole
                // transaction.
                LOCK.lock();
                dbOpenHelper = getReadableDatabase();
                // All rows commit together. On any exception setTransactionSuccessful is skipped,
                // so endTransaction rolls back every row in the batch.
                dbOpenHelper.beginTransaction();
                SQLiteStatement stat = dbOpenHelper.compileStatement(exesql);
                for (VideoPlayInfoBean videoPlayInfoBean : videoPlayInfoBeanList) {
                    stat.bindLong(1, videoPlayInfoBean.getUpdateTime());
                    stat.bindString(2, videoPlayInfoBean.getVideoId());
                    // A null chapter is stored as an empty string, which is the same value
                    // markVideoPlayInfosHasSync uses when it looks the row up.
                    stat.bindString(3, videoPlayInfoBean.getChapterId() == null ? "" : videoPlayInfoBean
                            .getChapterId());
                    // The flag is stored as the text true or false; the sync query and the sync
                    // marker compare against these strings.
                    stat.bindString(4, String.valueOf(hasSync2Server));
                    stat.bindString(5, videoPlayInfoBean.toJson());
                    stat.execute();
                    // The compiled statement is reused for every row, so its bindings are cleared
                    // before the next row is bound.
                    stat.clearBindings();
                }
                dbOpenHelper.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.error(TAG, e);
            } finally {
                // The database may be null if opening it threw, and then no transaction was
                // started.
                if (dbOpenHelper != null) {
                    dbOpenHelper.endTransaction();
                }
                LOCK.unlock();
            }
        }
        // Returns the input size whether or not the rows were written.
        return videoPlayInfoBeanList.size();
    }

    public void sendMessageVideoPlayInfoChange() {
        EventBus.getDefault().post(new VideoPlayInfoMessage());
        // The emitted set holds one fixed string, not the ids of the changed videos.
        videoRecorderSubject.onNext(new HashSet<>(Arrays.asList("1")));
    }

    /**
     * Returns the subject itself, so subscribers see only the notifications sent after they
     * subscribe.
     */
    public Observable<Collection<String>> obVideoRecorderUnitChange() {
        return videoRecorderSubject;
    }

    /**
     * 已废弃，始终返回空的Observable
     *
     * @param unitId 单元ID
     */
    @Deprecated
    public Observable<VideoPlayInfoBean> queryLastUnitVideoPlayInfo(String unitId) {
        return Observable.empty();
    }

    /**
     * 获取最近播放的视频信息
     *
     * @return 视频播放信息
     */
    public Observable<VideoPlayInfoBean> queryLastVideoPlayInfo() {
        // defer runs the query at subscription time, once for each subscriber, on the io
        // scheduler.
        return Observable.defer(new Func0<Observable<VideoPlayInfoBean>>() {
            @Override
            public Observable<VideoPlayInfoBean> call() {
                VideoPlayInfoBean model = null;
                Cursor cursor = null;
                try {
                    String sqlString = "SELECT " + "VideoInfoBean" + " FROM " + "VideoPlayInfo"
                            + " ORDER BY  " + "UpdateTime"
                            + " DESC " + " LIMIT 1";
                    cursor = getReadableDatabase().rawQuery(sqlString, null);
                    if (cursor.moveToNext()) {
                        int index = cursor.getColumnIndex("VideoInfoBean");
                        String videojson = cursor.getString(index);
                        model = VideoPlayInfoBean.objectFromData(videojson);
                    }
                    cursor.close();
                    // Emits a null model when the table has no rows.
                    return Observable.just(model);
                } catch (Exception e) {
                    LogUtil.error(VideoDBManager.class, e);
                    // The failure is logged and then passed to the subscriber as onError.
                    return Observable.error(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取指定章节最近播放的视频信息
     *
     * @param chapterId ${@link VideoPlayInfoBean#getChapterId()}
     * @return 视频播放信息
     */
    @Nullable
    public VideoPlayInfoBean queryLastVideoPalyInfoByChapterId(String chapterId) {
        VideoPlayInfoBean model = null;
        try {
            String sqlString = "SELECT " + "VideoInfoBean" + " FROM " + "VideoPlayInfo"
                    + " WHERE " + "ChapterId" + " = ?" + " ORDER BY " +
                    "UpdateTime" + " DESC " + " LIMIT 1";
            // Runs synchronously on the caller's thread. It returns null when no row matches or
            // when any exception is caught.
            Cursor cursor = getReadableDatabase().rawQuery(sqlString, new String[]{chapterId});
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("VideoInfoBean");
                String videojson = cursor.getString(index);
                model = VideoPlayInfoBean.objectFromData(videojson);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.error(VideoDBManager.class, e);
        }
        return model;
    }

    @Nullable
    public VideoPlayInfoBean queryVideoPlayInfo(String videoId) {
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        BaseTopicStore.RowMapper<VideoPlayInfoBean> mapper = new BaseTopicStore.RowMapper<VideoPlayInfoBean>() {
            @Override
            public VideoPlayInfoBean mapRow(Cursor cursor, int rowNum) {
                // Column 0 is VideoInfoBean, the only projected column. Empty JSON maps to null.
                String videoJson = cursor.getString(0);
                if (!TextUtils.isEmpty(videoJson)) {
                    return VideoPlayInfoBean.objectFromData(videoJson);
                }
                return null;
            }
        };
        String where = "VideoId" + " =  ?";
        return template.queryForObject(mapper, "VideoPlayInfo",
                new String[]{"VideoInfoBean"},
                where, new String[]{String.valueOf(videoId)}, null, null, null, null);
    }

    @Deprecated
    public ConcurrentHashMap<String, VideoPlayInfoBean> queryVideoPlayInfoListsByPriceId(String priceId) {
        // An empty priceId returns null, not an empty map. After an exception, the rows read so
        // far are returned.
        if (TextUtils.isEmpty(priceId)) return null;
        ConcurrentHashMap<String, VideoPlayInfoBean> retlist = new ConcurrentHashMap<String, VideoPlayInfoBean>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selection = "PriceId =?";
            String[] selectionArgs = {priceId};
            Cursor cursor = db.query("VideoPlayInfo",
                    new String[]{"VideoInfoBean"}, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                String videoJson = cursor.getString(0);
                VideoPlayInfoBean videoPlayInfoBean = null;

                if (!TextUtils.isEmpty(videoJson)) {
                    videoPlayInfoBean = VideoPlayInfoBean.objectFromData(videoJson);
                }
                if (videoPlayInfoBean != null) {
                    retlist.put(videoPlayInfoBean.getVideoId(), videoPlayInfoBean);
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.error(VideoDBManager.class, e);
        }

        return retlist;
    }

    /**
     * 根据ChapterId来查询视频播放信息
     *
     * @param chapterId 章节ID
     * @return 以videoId为键的播放信息，chapterId为空时返回null
     */
    public ConcurrentHashMap<String, VideoPlayInfoBean>  queryVideoPlayInfoListsByChapterId(String chapterId) {
        // An empty chapterId returns null rather than an empty map.
        if (TextUtils.isEmpty(chapterId)) return null;
        ConcurrentHashMap<String, VideoPlayInfoBean> retList = new ConcurrentHashMap<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selection = "ChapterId" + " =?";
            String[] selectionArgs = {chapterId};
            Cursor cursor = db.query("VideoPlayInfo",
                    new String[]{"VideoInfoBean"}, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                String videoJson = cursor.getString(0);
                VideoPlayInfoBean videoPlayInfoBean = null;
                if (!TextUtils.isEmpty(videoJson)) {
                    videoPlayInfoBean = VideoPlayInfoBean.objectFromData(videoJson);
                }
                if (videoPlayInfoBean != null) {
                    // ConcurrentHashMap rejects null keys, so a bean without a videoId throws
                    // here. The catch below then returns the entries gathered so far.
                    retList.put(videoPlayInfoBean.getVideoId(), videoPlayInfoBean);
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.error(VideoDBManager.class, e);
        }

        return retList;
    }

    @Nullable
    public VideoPlayInfoBean queryVideoPlayInfo(String chapterId, String videoId) {
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        BaseTopicStore.RowMapper<VideoPlayInfoBean> mapper = new BaseTopicStore.RowMapper<VideoPlayInfoBean>() {
            @Override
            public VideoPlayInfoBean mapRow(Cursor cursor, int rowNum) {
                String videoJson = cursor.getString(0);
                return VideoPlayInfoBean.objectFromData(videoJson);
            }
        };
        // Builds the clause ChapterId=? AND VideoId=?.
        String where = String.format("%s=? AND %s=?", "ChapterId", "VideoId");
        return template.queryForObject(mapper, "VideoPlayInfo",
                new String[]{"VideoInfoBean"}, where,
                new String[]{chapterId, videoId}, null, null, null, null);
    }

    /**
     * 获取未同步到服务器的播放信息
     */
    public List<VideoPlayInfoBean> queryHasnotSyncVideoPlayInfos() {
        VideoSQLiteTemplate template = new VideoSQLiteTemplate();
        BaseTopicStore.RowMapper<VideoPlayInfoBean> mapper = new BaseTopicStore.RowMapper<VideoPlayInfoBean>() {
            @Override
            public VideoPlayInfoBean mapRow(Cursor cursor, int rowNum) {
                String videoJson = cursor.getString(0);
                return VideoPlayInfoBean.objectFromData(videoJson);
            }
        };
        // Rows whose HasSync2Server is NULL are also left out, because a SQL comparison with NULL
        // is never true. Rows written by updateOrInsertVideoPlayInfos always hold true or false.
        String where = "HasSync2Server" + " !='true' ";
        return template.queryForList(mapper, "VideoPlayInfo",
                new String[]{"VideoInfoBean"}, where,
                null, null, null, null, null);
    }

    /**
     * 标记本地播放信息已经同步到服务器
     */
    public void markVideoPlayInfosHasSync(final List<VideoPlayInfoBean> videoPlayInfoBeanList) {
        if (!ListUtils.isEmpty(videoPlayInfoBeanList)) {
            VideoSQLiteTemplate template = new VideoSQLiteTemplate();
            // Every bean is updated inside a single writeDb callback.
            template.writeDb(new BaseTopicStore.SurfaceCallback() {
                @Override
                public long operatorDbWhatNeedLockDb(SQLiteDatabase dbWrite) {
                    for (VideoPlayInfoBean bean : videoPlayInfoBeanList) {
                        String where = String.format("%s=? AND %s=?", "ChapterId", "VideoId");
                        // A null chapter is matched as an empty string, mirroring how
                        // updateOrInsertVideoPlayInfos stores it.
                        String[] whereArgs = {bean.getChapterId() == null ? "" : bean.getChapterId(),
                                String.valueOf(bean.getVideoId())};
                        ContentValues values = new ContentValues();
                        values.put("ChapterId", bean.getChapterId() == null ? "" : bean.getChapterId());
                        values.put("VideoId", bean.getVideoId());
                        values.put("HasSync2Server", "true");
                        // With CONFLICT_IGNORE, an update that would break a constraint is skipped
                        // and the loop goes on to the next bean. The returned size counts the
                        // beans, not the rows changed.
                        dbWrite.updateWithOnConflict("VideoPlayInfo",
                                values, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    return videoPlayInfoBeanList.size();
                }
            });
        }

    }

    /**
     * 清空视频播放信息表
     */
    public void cleanDb() {
        VideoDbOpenHelper videoDbOpenHelper = VideoDbOpenHelper.getInstance(context);
        // Only VideoPlayInfo is rebuilt; the downloadinfo table is left untouched.
        SQLiteDatabase db = videoDbOpenHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            // 重建播放信息表
            db.execSQL("DROP TABLE IF EXISTS " + "VideoPlayInfo");
            // The table is recreated from the same current-schema SQL that onCreate uses.
            db.execSQL(Table_VideoPlayInfo.getCreateTableSqlNew());
            db.setTransactionSuccessful();
            // 清除播放信息同步的时间戳
            SharedPrefsUtil.getPreferences().edit().remove("SyncVideoPlayInfoTimeStamp").apply();
        } catch (Exception e) {
            LogUtil.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }
}
