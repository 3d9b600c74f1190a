// Stand-in for ijkplayer: a renderer without a decoder. prepareAsync opens the data source for the
// stream's header alone (JSON: "duration" in ms, "width", "height"; what the stand-in server serves
// as a replay's video), then, as ijkplayer does by default, starts on prepared. The position moves on
// with the device's clock (SystemClock.elapsedRealtime) times the speed; it pauses, seeks and
// completes at the duration. A source that can't be opened ends in the error listener. The listeners
// hear on the main thread.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class IjkMediaPlayer implements IMediaPlayer {
    /** The "what" of an unknown error, as android.media.MediaPlayer has it. */
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    /** The "extra" of a failed stream, as android.media.MediaPlayer has it. */
    private static final int MEDIA_ERROR_IO = -1004;
    /** android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START */
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnCompletionListener onCompletionListener;

    private String dataSource;
    /** Counts the prepares, so that one overtaken by another or by release is dropped. */
    private int preparing;
    private volatile long duration;
    private volatile boolean playing;
    /** The position when the clock was last read into it, and that time. */
    private volatile long position;
    private volatile long startedAt;
    private volatile float speed = 1f;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    /** Nothing is drawn. */
    public void setSurface(Surface surface) {
    }

    public void prepareAsync() {
        pause();
        position = 0;
        duration = 0;
        final String source = dataSource;
        final int prepare = ++preparing;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject header;
                try (InputStream in = new URL(source).openStream()) {
                    header = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    header = null;
                }
                final JSONObject opened = header;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepare == preparing) {
                            onOpened(opened);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    private void onOpened(JSONObject header) {
        if (header == null || header.optLong("duration") <= 0) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            }
            return;
        }
        duration = header.optLong("duration");
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, header.optInt("width"), header.optInt("height"), 1, 1);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        start();
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.elapsedRealtime() - startedAt) * speed));
    }

    /** 0 until prepared. */
    public long getDuration() {
        return duration;
    }

    /** Plays from the position, or from the start once completed; nothing before prepared. */
    public void start() {
        if (duration <= 0 || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        startedAt = SystemClock.elapsedRealtime();
        playing = true;
        mainHandler.removeCallbacks(completion);
        mainHandler.postDelayed(completion, (long) Math.ceil((duration - position) / speed));
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            mainHandler.removeCallbacks(completion);
        }
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(duration, msec));
        if (wasPlaying) {
            start();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void release() {
        pause();
        preparing++;
        mainHandler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
        onSeekCompleteListener = null;
        onCompletionListener = null;
    }

    public void setSpeed(float speed) {
        boolean wasPlaying = playing;
        pause();
        this.speed = speed;
        if (wasPlaying) {
            start();
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Nothing is buffered: the header is all there is to load. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}
