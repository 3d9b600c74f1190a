/*
 * Keeps a properties file that maps each video ID to the JSON of its downloaded-video info, and
 * can copy those entries back into the video database. The single instance creates the file on
 * first use, and the file's path is resolved again on every access from the current product's file
 * index directory. Reads load the whole file. Saves and deletes load it, change one key and store
 * the whole table again, all under the class lock, which also guards instance creation.
 * recoveryDownloadInfos reads every entry on a background thread and inserts or replaces each one
 * in the database.
 */
package com.tellenix.video.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.contract.AppComponent;
import com.tellenix.func.resource.ResourceFileIndex;
import com.tellenix.global.AppProductManager;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * 描述：针对已完成下载任务的视频信息的持久化存储
 */

public class VideoDownloadInfoProperty {

    private final static String TAG = "DownloadInfoProperty";
    private final static String FileName = "VideoDownloadInfos.properties"; //文件名

    private static VideoDownloadInfoProperty mInstance;

    /**
     * Creates an empty file if none exists so that later loads do not fail on a missing file; a
     * failure to create it is only logged.
     */
    private VideoDownloadInfoProperty() {
        File file = new File(getFilePath());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.logError(TAG, e);
            }
        }
    }

    public static VideoDownloadInfoProperty getInstance() {
        if (mInstance == null) {
            synchronized (VideoDownloadInfoProperty.class) {
                if (mInstance == null) {
                    mInstance = new VideoDownloadInfoProperty();
                }
            }
        }
        return mInstance;
    }

    /**
     * Resolved through AppComponent and AppProductManager on each call, so the path follows
     * whichever product is current at that moment.
     */
    private String getFilePath() {
        Context context = AppComponent.getInstance().getContext();
        ResourceFileIndex fileIndex = AppProductManager.getInstance(context).getCurrentProduct().getFileIndex(context);
        File file = new File(fileIndex.getDirectory(), FileName);
        return file.getAbsolutePath();
    }

    /**
     * Returns null when the key is absent, when the file cannot be read, or when the stored JSON
     * fails to parse.
     */
    public VideoDownloadInfo getDownlaodInfo(String videoId) {
        VideoDownloadInfo videoDownloadInfo = null;
        String jsonStr = GetValueByKey(videoId);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                videoDownloadInfo = new Gson().fromJson(jsonStr, VideoDownloadInfo.class);
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
            }
        }

        return videoDownloadInfo;
    }

    /**
     * 从属性文件中恢复已下载信息到数据库
     */
    public void recoveryDownloadInfos() {
        File file = new File(getFilePath());
        File videoDir = new File(VideoUtil.getVideoPath());
        // Nothing is recovered unless both the properties file and the video directory exist.
        if (file.exists() && videoDir.exists()) {
            // Runs on a new thread because it reads the whole file and writes to the database; the
            // caller returns before recovery finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<VideoDownloadInfo> infos = getAllDownloadInfos();
                    if (!ListUtils.isEmpty(infos)) {
                        // The same list object is passed to both calls and then iterated, so
                        // whatever entries it holds after them are the ones inserted.
                        VideoUtil.renameVideoFileIfNeed(infos);
                        VideoDBManager.getInstance().filterFileNotExistsItem(infos);
                        for (VideoDownloadInfo info : infos) {
                            VideoDBManager.getInstance().insertOrReplace(info);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Loads the entire file on every call; a missing or unreadable file is printed and returns
     * null, and so does an absent key.
     */
    private String GetValueByKey(String key) {
        synchronized (VideoDownloadInfoProperty.class) {
            try {
                Properties pps = new Properties();
                InputStream in = new BufferedInputStream(new FileInputStream(getFilePath()));
                try {
                    pps.load(in);
                } finally {
                    in.close();
                }
                String jsonString = pps.getProperty(key);
                System.out.println(key + " = " + jsonString);
                return jsonString;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Parses each stored JSON value separately, so one malformed entry is logged and skipped
     * without losing the others; an unreadable file gives an empty list.
     */
    public List<VideoDownloadInfo> getAllDownloadInfos() {
        List<VideoDownloadInfo> videoDownloadInfos = new ArrayList<>();
        try {
            List<String> infos = GetAllProperties();
            if (!ListUtils.isEmpty(infos)) {
                for (String string : infos) {
                    try {
                        videoDownloadInfos.add(new Gson().fromJson(string, VideoDownloadInfo.class));
                    } catch (Exception e) {
                        LogUtil.logError(TAG, e);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, e);
        }
        return videoDownloadInfos;
    }

    /**
     * 读取已下载视频文件的信息
     */
    private List<String> GetAllProperties() throws IOException {
        List<String> infos = new ArrayList<>();
        synchronized (VideoDownloadInfoProperty.class) {
            Properties pps = new Properties();
            InputStream in = new BufferedInputStream(new FileInputStream(getFilePath()));
            try {
                pps.load(in);
            } finally {
                in.close();
            }
            // Keys come from the Properties hash table, so the values are listed in no set order,
            // not in the order they were saved.
            Enumeration<?> en = pps.propertyNames(); //得到所有属性的键
            while (en.hasMoreElements()) {
                String strKey = (String) en.nextElement();
                String strValue = pps.getProperty(strKey);
                infos.add(strValue);
            }
        }
        return infos;
    }

    /**
     * Entries are keyed by video ID, so saving the same video again replaces its earlier JSON; a
     * null info or a write failure is logged, not thrown.
     */
    public void saveDownloadInfo(VideoDownloadInfo info) {
        synchronized (VideoDownloadInfoProperty.class) {
            try {
                WriteProperties(info.getVideoId(), info.toJson());
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
            }
        }
    }

    /**
     * Deleting an ID that is not stored still rewrites the file with the entries it already holds.
     */
    public void deleteDownloadInfo(String videoId) {
        synchronized (VideoDownloadInfoProperty.class) {
            try {
                removeProperties(videoId);
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
            }
        }
    }

    /**
     * Relies on its callers holding the class lock, since it reads the file, changes one key and
     * writes the whole table back.
     */
    private void WriteProperties(String keyname, String keyvalue) throws IOException {
        Properties prop = new Properties();
        InputStream fis = new FileInputStream(getFilePath());
        //从输入流中读取属性列表（键和元素对）
        try {
            prop.load(fis);
        } finally {
            fis.close();
        }
        //调用 Hashtable 的方法 put。使用 getProperty 方法提供并行性。
        //强制要求为属性的键和值使用字符串。返回值是 Hashtable 调用 put 的结果。
        OutputStream fos = new FileOutputStream(getFilePath());
        // Opening the output stream has already truncated the file, which is why the table is
        // fully loaded and the input closed before that point.
        prop.setProperty(keyname, keyvalue);
        //以适合使用 load 方法加载到 Properties 表中的格式，
        //将此 Properties 表中的属性列表（键和元素对）写入输出流
        try {
            prop.store(fos, "Update " + keyname + " name");
        } finally {
            fos.close();
        }
    }

    private void removeProperties(String keyname) throws IOException {
        Properties prop = new Properties();
        InputStream fis = new FileInputStream(getFilePath());
        //从输入流中读取属性列表（键和元素对）
        try {
            prop.load(fis);
        } finally {
            fis.close();
        }
        OutputStream fos = new FileOutputStream(getFilePath());
        // Follows the same read-then-truncate order as WriteProperties; removing an absent key
        // leaves the table unchanged.
        prop.remove(keyname);
        //以适合使用 load 方法加载到 Properties 表中的格式，
        //将此 Properties 表中的属性列表（键和元素对）写入输出流
        try {
            prop.store(fos, "Update " + keyname + " name");
        } finally {
            fos.close();
        }
    }
}
