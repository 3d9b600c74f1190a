/*
 * Turns one cursor row of the video download table into a VideoDownloadInfo. mapRow first tries to
 * rebuild the object from the serialized progressText column. If that gives nothing, it builds a
 * new object from videoId and title. In both cases it then overwrites the fields from the plain
 * columns, so those columns win over the serialized copy.
 */
package com.tellenix.video.db;

import android.database.Cursor;

import com.tellenix.database.BaseTopicStore;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.LogUtil;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * 将查询结果转换为VideoDownloadInfo对象
 */
public class VideoDownlodRowMapper
        implements BaseTopicStore.RowMapper<VideoDownloadInfo> {

    public static final String TAG = "VideoDownlodRowMapper";

    @Override
    public VideoDownloadInfo mapRow(Cursor rs, int rowNum) {
        VideoDownloadInfo downloadInfoFromDB = null;
        String downloadInfoStr = rs.getString(rs.getColumnIndex("progressText"));
        // If objectFromData returns null, setDownloadStatus throws and the object stays null. Any
        // exception here is only logged, and the null case falls through to the fallback below.
        try {
            downloadInfoFromDB = VideoDownloadInfo.objectFromData(downloadInfoStr);
            downloadInfoFromDB.setDownloadStatus(DownloadStatus.convertFromStatusCode(rs.getInt(rs.getColumnIndex("status"))));
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        String title = rs.getString(rs.getColumnIndex("title"));
        String id = rs.getString(rs.getColumnIndex("videoId"));
        long updateTime = rs.getLong(rs.getColumnIndex("UpdateTime"));

        if (downloadInfoFromDB == null) {
            downloadInfoFromDB = new VideoDownloadInfo(id, title);
        }

        // The fallback object and the deserialized one get the same column values from here on.
        // Both the enum status inside the try and the raw int state below come from the same
        // status column.
        downloadInfoFromDB.setId(rs.getInt(rs.getColumnIndex("id")));
        downloadInfoFromDB.setVideoId(id);
        downloadInfoFromDB.setTitle(title);
        downloadInfoFromDB.setProgress(rs.getInt(rs.getColumnIndex("progress")));
        downloadInfoFromDB.setState(rs.getInt(rs.getColumnIndex("status")));
        downloadInfoFromDB.setFileSize(rs.getLong(rs.getColumnIndex("FileSize")));
        downloadInfoFromDB.setImgUrl(rs.getString(rs.getColumnIndex("ImageUrl")));
        downloadInfoFromDB.setUpdateTime(updateTime);
        downloadInfoFromDB.setDuration(rs.getLong(rs.getColumnIndex("Duration")));
        return downloadInfoFromDB;
    }

}
