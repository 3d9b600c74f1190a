// Stand-in for ijkplayer: the player the live replay plays on. There is no decoder here and the
// only sources it is given are remote streams, which can't be played, so starting it reports an
// error to the error listener (on the main thread, as the real player does); the position and the
// error listener are kept as set.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

public class IjkMediaPlayer implements IMediaPlayer {
    /** The "what" of an unknown error, as android.media.MediaPlayer has it. */
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    /** The "extra" of a failed stream, as android.media.MediaPlayer has it. */
    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The only listener that ever hears anything here. */
    private OnErrorListener onErrorListener;

    private boolean playing;
    private long position;

    public IjkMediaPlayer() {
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return position;
    }

    /** Nothing was ever prepared, so the duration is unknown: 0. */
    public long getDuration() {
        return 0;
    }

    /** The stream can't be opened here: the error listener hears of it, and the player stays stopped. */
    public void start() {
        playing = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(long msec) {
        position = Math.max(0, msec);
    }

    public void release() {
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
        onErrorListener = null;
    }

    /** Nothing plays, so the speed changes nothing. */
    public void setSpeed(float speed) {
    }

    /**
     * Not kept, like the info, buffering, size, seek and completion listeners below: nothing here
     * is prepared, played or sized, so none of them would be called.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }
}
