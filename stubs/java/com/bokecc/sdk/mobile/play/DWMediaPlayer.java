// Stand-in for the CC video SDK: a player for either a video id of the video service or a local
// file. Local files play through the Vitamio stand-in (the platform player). The video service
// that turns an id into a play address cannot be had, so preparing an id reports NETWORK_ERROR to
// the OnErrorListener, and no definitions are known.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.IOException;
import java.util.Map;

import io.vov.vitamio.MediaPlayer;

public class DWMediaPlayer extends MediaPlayer {
    public static final int NORMAL_DEFINITION = 10;
    public static final int HIGH_DEFINITION = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoId;
    private int definitionCode = NORMAL_DEFINITION;
    private boolean autoPlay = true;

    public DWMediaPlayer(Context context) {
        super(context);
    }

    /** Plays the video with this id from the video service; null goes back to a local source. */
    public void setVideoPlayInfo(String videoId, String userId, String token, Context context) {
        this.videoId = videoId;
    }

    public void setDefaultDefinition(int definition) {
        definitionCode = definition;
    }

    /** Switches an online video to this definition and prepares it again. */
    public void setDefinition(Context context, int definition) throws IOException {
        definitionCode = definition;
        if (videoId != null) {
            prepareAsync();
        }
    }

    /** The definitions the video service offers for the current video; null while none are known. */
    public Map<String, Integer> getDefinitions() {
        return null;
    }

    public int getDefinitionCode() {
        return definitionCode;
    }

    /** Plays from the service's backup line; there is no line to switch without the service. */
    public void setBackupPlay(boolean backupPlay) {
    }

    /** Hardware decoding is up to the platform player; the choice is accepted as it is. */
    public void setHardwareDecodeEnable(boolean enable) {
    }

    /** Frames are dropped by the platform player as it needs; nothing to switch on. */
    public void frameDrop() {
    }

    /** Playback does not start by itself once prepared; start() is needed. */
    public void unablePreparedAutoPlay() {
        autoPlay = false;
    }

    /** Starts at this position (ms) once prepared. */
    public void seekAtStart(long position) {
        seekWhenPrepared = position;
    }

    public void resetAllListeners() {
        setOnPreparedListener(null);
        setOnErrorListener(null);
        setOnInfoListener(null);
        setOnVideoSizeChangedListener(null);
        setOnBufferingUpdateListener(null);
        setOnCompletionListener(null);
        setOnSeekCompleteListener(null);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (autoPlay) {
            startWhenPrepared = true;
        }
        if (videoId != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyError(ErrorCode.NETWORK_ERROR.Value(), 0);
                }
            });
            return;
        }
        super.prepareAsync();
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        if (videoId != null) {
            throw new IOException("no play address for video " + videoId + ": the video service cannot be reached");
        }
        super.prepare();
    }
}
