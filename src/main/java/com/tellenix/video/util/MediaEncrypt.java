/*
 * Hides and restores video files, found by video ID through VideoUtil, by rewriting their first 32
 * bytes in place. Encoding overwrites the start of the file with a fixed 32-character marker,
 * decoding writes a fixed 32-byte header array over the same bytes, and judgeEncryptByVideoId
 * reports whether the marker is there. Both rewrite methods hold the MediaEncrypt class lock, so
 * two rewrites never interleave; the check takes no lock.
 */
package com.tellenix.video.util;

import android.support.annotation.WorkerThread;

import com.tellenix.util.LogUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 修改videoID 对应的视频文件的文件头，
 * 以达到加密解密的目的
 **/

public class MediaEncrypt {


    public static final String TAG = "MediaEncrypt";

    /**
     * Returns false when the file is missing or when opening, writing or closing it fails; a file
     * of at least 32 bytes keeps its length because only its start is overwritten.
     */
    @WorkerThread
    public static boolean encodeVideoFileById(String videoId) {
        if (!VideoUtil.videoFileExistsById(videoId)) {
            // 文件不存在
            return false;
        }

        LogUtil.log(TAG, "encodeVideoFile: " + videoId);
        boolean isSuccess = true;
        synchronized (MediaEncrypt.class) {
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(VideoUtil.getVideoFileById(videoId), "rw");
                file.seek(0);
                byte[] mp4filehead = new byte[32];
                // The original header is read only to be logged and is not kept, so decoding
                // relies on the fixed header array rather than on these bytes.
                file.read(mp4filehead);
                String mp4filehead_str = new String(mp4filehead, "UTF-8");
                LogUtil.logDetail(TAG, mp4filehead_str);

                String str1 = "everstareverstareverstareverstar";
                file.seek(0);
                // writeBytes keeps the low byte of each char, so the 32-character marker fills
                // exactly the 32 bytes that judgeEncryptByVideoId later compares.
                file.writeBytes(str1);
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
                isSuccess = false;
            } finally {
                try {
                    if (file != null)
                        file.close();
                } catch (IOException e) {
                    LogUtil.logError(TAG, e);
                    isSuccess = false;
                }
            }
        }
        LogUtil.log(TAG, videoId + "  是否加密成功 :" + isSuccess);
        return isSuccess;
    }

    /**
     * The result starts as false and becomes true only after the header write completes; a later
     * failure to close sets it back to false.
     */
    @WorkerThread
    public static boolean decodeVideoFileById(String videoId) {
        if (!VideoUtil.videoFileExistsById(videoId)) {
            // 文件不存在
            return false;
        }

        boolean isSuccess = false;
        LogUtil.log(TAG, "decode " + videoId);
        synchronized (MediaEncrypt.class) {
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(VideoUtil.getVideoFileById(videoId), "rw");
                file.seek(0);
                // MP4 ftyp 文件头: isom, iso2, avc1, mp41
                byte[] mp4headbyte = new byte[]{0, 0, 0, 32, 102, 116, 121, 112, 105, 115,
                        111, 109, 0, 0, 2, 0, 105, 115, 111, 109, 105, 115, 111, 50, 97, 118, 99, 49, 109, 112, 52
                        , 49};
                // Overwrites the same 32 bytes the marker occupied with the fixed array, whatever
                // the file held before.
                file.write(mp4headbyte);
                isSuccess = true;
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
            } finally {
                try {
                    if (file != null)
                        file.close();
                } catch (IOException e) {
                    LogUtil.logError(TAG, e);
                    isSuccess = false;
                }
            }
        }
        LogUtil.log(TAG, videoId + "  是否解密成功 :" + isSuccess);
        return isSuccess;
    }

    /**
     * Decodes the first 32 bytes as UTF-8 and compares them with the marker. A missing or
     * unreadable file is printed and yields false, and a file shorter than 32 bytes leaves zero
     * bytes in the buffer, so it cannot match.
     */
    public static Boolean judgeEncryptByVideoId(String videoId) {
        Boolean isEncrypt = false;
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(VideoUtil.getVideoFileById(videoId), "r");
            file.seek(0);

            byte[] mp4filehead = new byte[32];
            file.read(mp4filehead);
            String mp4filehead_str = new String(mp4filehead, "UTF-8");
            if (mp4filehead_str.compareTo("everstareverstareverstareverstar") == 0) {
                isEncrypt = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (file != null)
                    file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isEncrypt;
    }
}
