/*
 * Wraps the SDK Downloader with the video id it was built for and a canceled flag, which the queue
 * reads to drop running downloads. cancel() sets the flag and detaches the listener, while
 * start(), resume() and reset() clear it. buildDownloader is the factory: it sets the output file,
 * timeout, saved definition, reconnect limit and listener.
 */
package com.tellenix.video.download;

import android.support.v4.util.Pair;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.SharedPrefsUtil;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.util.VideoUtil;

import java.io.File;

/**
 * 视频下载器
 */
public class VideoDownloader extends Downloader {


    public static final String DEFINITION_CODE = "definitionCode";
    /**
     * Pairs each player definition constant with a display label; index 0 supplies the default
     * definition in buildDownloader.
     */
    public static final Pair<Integer, String>[] DEFINITIONS_PAIRS = new Pair[2];

    static {
        DEFINITIONS_PAIRS[0] = new Pair<Integer, String>(DWMediaPlayer.NORMAL_DEFINITION, "标清");
        DEFINITIONS_PAIRS[1] = new Pair<Integer, String>(DWMediaPlayer.HIGH_DEFINITION, "高清");
    }

    private final String mVideoId;
    /**
     * Set only by cancel() and cleared by start(), resume() and reset(); the queue checks it
     * through isCanceled().
     */
    private boolean isCanceled;

    @Deprecated
    private VideoDownloader(String videoId, String userId, String secretKey) {
        super(videoId, userId, secretKey);
        mVideoId = videoId;
    }

    @Deprecated
    private VideoDownloader(
            File file,
            String videoId,
            String userId,
            String secretKey) {
        super(file, videoId, userId, secretKey);
        mVideoId = videoId;
    }

    public VideoDownloader(String videoId) {
        super(videoId, "YOUR_USER_ID", "YOUR_API_KEY");
        mVideoId = videoId;
    }

    public VideoDownloader(File file, String videoId) {
        super(file, videoId, "YOUR_USER_ID", "YOUR_API_KEY");
        mVideoId = videoId;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The listener is detached after the SDK cancel, so no later callback reaches it.
        setDownloadListener(null);
        this.isCanceled = true;
    }

    @Override
    public void reset() {
        super.reset();
        this.isCanceled = false;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public void start() {
        super.start();
        this.isCanceled = false;
    }

    @Override
    public void resume() {
        super.resume();
        this.isCanceled = false;
    }

    @Override
    public int getStatus() {
        return super.getStatus();
    }

    public DownloadStatus getDownloadStatus() {
        // Maps the SDK's int status to the enum; the queue compares getStatus() against the enum's
        // state codes as well.
        return DownloadStatus.convertFromStatusCode(getStatus());
    }

    public String getVideoId() {
        return mVideoId;
    }

    public static VideoDownloader buildDownloader(OriginalVideoBean videoInfo, DownloadListener listener) {
        VideoDownloader downloader = new VideoDownloader(VideoUtil.getVideoFileById(videoInfo.getPolyvId()), videoInfo.getPolyvId());
        // The timeout value is 15 * 1000, which is 15000.
        downloader.setTimeOut(15 * 1000);
        downloader.setDownloadDefinition(
                SharedPrefsUtil.getInt(DEFINITION_CODE, (int) VideoDownloader.DEFINITIONS_PAIRS[0].first));
        // A limit of 0 is passed, so the SDK is asked to make no reconnect attempts.
        downloader.setReconnectLimit(0);
        downloader.setDownloadListener(listener);
        return downloader;
    }
}
