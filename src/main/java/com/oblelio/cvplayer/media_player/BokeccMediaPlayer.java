/*
 * Wraps the CC video speed media player so that a source is chosen in one of two ways: an online
 * video id played with the SDK id and key given at construction, or a local file path. The
 * inherited setDataSource overloads for a String and a FileDescriptor throw. Local files therefore
 * go through setLocalFilePath, which clears the online id and then reaches the parent's
 * setDataSource. A boolean mirrors the backup-line choice passed to the parent; toogleNetWorkLine
 * flips it and stop resets it to false.
 */
package com.oblelio.cvplayer.media_player;

import android.content.Context;

import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.bokecc.sdk.mobile.util.HttpUtil;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * CC视频的媒体播放器
 * 1. 本类隐藏起了DWSpeedMediaPlayer 的setDataSource() 相关方法
 * 2. 在线播放调用setOnLinePlayVideoId()，本地播放调用setLocalFilePath()
 *
 */
public class BokeccMediaPlayer extends DWSpeedMediaPlayer {

    private boolean mBackUpPlay;

    private final Context mContext;

    private final String mBokeccSdkId;
    private final String mBokeccSdkKey;

    public BokeccMediaPlayer(Context context, String bokeccSdkId, String bokeccSdkKey) {
        super(context);
        // This sets a static field, so once any instance is built, every player in the process
        // logs HTTP traffic at the detailed level.
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;
        mContext = context;
        mBokeccSdkId = bokeccSdkId;
        mBokeccSdkKey = bokeccSdkKey;
    }

    @Override
    public void setDefinition(Context context, int definition) throws IOException {
        super.setDefinition(context, definition);
    }


    public void setOnLinePlayVideoId(String videoId) {
        // The id is paired with the SDK credentials from the constructor; setLocalFilePath passes
        // null here to clear the online source.
        setVideoPlayInfo(videoId, mBokeccSdkId, mBokeccSdkKey, mContext);
    }


    @Override
    public void setVideoPlayInfo(String videoId, String userId, String readToken, Context context) {
        super.setVideoPlayInfo(videoId, userId, readToken, context);
    }


    @Override
    public void stop() {
        super.stop();
        // Resetting after stop means isBackUpPlay reports the main line until a backup is chosen
        // again.
        mBackUpPlay = false;
    }

    public boolean isBackUpPlay() {
        return mBackUpPlay;
    }


    public void toogleNetWorkLine() throws NullPointerException {
        this.setBackupPlay(!isBackUpPlay());
    }

    @Override
    public void setBackupPlay(boolean backUpPlay) throws NullPointerException {
        mBackUpPlay = backUpPlay;
        super.setBackupPlay(backUpPlay);
    }

    public final void setLocalFilePath(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        //清空在线id
        setOnLinePlayVideoId(null);
        // This calls the parent's setDataSource directly, bypassing this class's String overload,
        // which throws.
        super.setDataSource(path);
    }

    /**
     * 不能使用，本地文件请使用setLocalFilePath()
     *
     * @see #setLocalFilePath(String)
     */
    @Override
    @Deprecated
    public final void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        throw new RuntimeException(" 这个方法不能使用，请使用 setLocalFilePath() 方法");
    }

    /**
     * 不能使用，本地文件请使用setLocalFilePath()
     *
     * @see #setLocalFilePath(String)
     */
    @Override
    @Deprecated
    public final void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        throw new RuntimeException(" 这个方法不能使用，请使用 setLocalFilePath() 方法");
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        super.prepareAsync();
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        super.prepare();
    }


}
