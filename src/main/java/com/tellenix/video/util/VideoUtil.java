/*
 * Maps video ids to ".mp4" files in one video directory and decides whether a download is usable.
 * Every lookup goes through getVideoPath, which creates the directory when needed; a file only
 * counts when it is a non-empty regular file, and the database check also requires the Finished
 * status. Files still named by title are found by id only after renameVideoFileIfNeed has moved
 * them.
 */
package com.tellenix.video.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;

import java.io.File;
import java.util.List;

/**
 * 下载视频文件的位置和查找。每个视频保存为视频目录下的 "videoId.mp4"
 */
public class VideoUtil {

    private static final String VIDEO_DIR_NAME = "video";
    private static final String VIDEO_FILE_SUFFIX = ".mp4";

    /**
     * 视频目录，不存在时创建。优先使用外部存储中应用的目录
     */
    public static String getVideoPath() {
        // The context comes from AppComponent, so these static methods need no Context argument.
        Context context = AppComponent.getInstance().getContext();
        File videoDir = context.getExternalFilesDir(VIDEO_DIR_NAME);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is then used.
        if (videoDir == null) {
            videoDir = new File(context.getFilesDir(), VIDEO_DIR_NAME);
        }
        // Every call checks and creates the directory, so each lookup below touches the file
        // system.
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        return videoDir.getAbsolutePath();
    }

    public static File getVideoFileById(String videoId) {
        // The id is used as it is: "abc" gives <video dir>/abc.mp4.
        return new File(getVideoPath(), videoId + VIDEO_FILE_SUFFIX);
    }

    /**
     * 文件存在且不为空
     */
    public static boolean videoFileExists(@Nullable File file) {
        // A directory or a zero-length file counts as missing.
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean videoFileExistsById(String videoId) {
        return videoFileExists(getVideoFileById(videoId));
    }

    /**
     * @return true when the file is gone afterwards
     */
    public static boolean deleteVideoFileById(String videoId) {
        File file = getVideoFileById(videoId);
        // A file that is already missing counts as deleted; otherwise the result of delete()
        // decides.
        return !file.exists() || file.delete();
    }

    /**
     * 以前的版本用标题给视频文件命名，现在用videoId。把还用标题命名的文件改为videoId命名；已有videoId命名的文件时不改
     */
    public static void renameVideoFileIfNeed(@Nullable List<VideoDownloadInfo> downloadInfos) {
        if (downloadInfos == null) {
            return;
        }
        for (VideoDownloadInfo downloadInfo : downloadInfos) {
            // Entries missing an id or a title are skipped, since one of the two file names could
            // not be built.
            if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getVideoId())
                    || TextUtils.isEmpty(downloadInfo.getTitle())) {
                continue;
            }
            File newFile = getVideoFileById(downloadInfo.getVideoId());
            File oldFile = new File(getVideoPath(), downloadInfo.getTitle() + VIDEO_FILE_SUFFIX);
            // Renames only when no id-named file exists, so an existing id-named file is never
            // overwritten.
            if (!newFile.exists() && oldFile.exists()) {
                oldFile.renameTo(newFile);
            }
        }
    }

    /**
     * 查询数据库，视频已下载完成且文件存在时返回文件路径，否则返回null
     */
    @Nullable
    public static String getVideoFilePathAndQueryDb2(String videoId, Context context) {
        // The record must exist with its file present and must also be Finished; the returned path
        // is rebuilt from the id.
        VideoDownloadInfo downloadInfo = VideoDBManager.getInstance(context).getDownloadInfoIfFileExists(videoId);
        if (downloadInfo != null && downloadInfo.getDownloadStatus() == DownloadStatus.Finished) {
            return getVideoFileById(videoId).getAbsolutePath();
        }
        return null;
    }
}
