// Stand-in for Vitamio: a media player with Vitamio's listener interfaces. It is a renderer that
// decodes and draws nothing: preparing reads the length of the video from the movie header (mvhd)
// of its MP4 source, a file or an http address (fetched through the JVM's proxy setting); playing
// moves the position on with the clock (SystemClock.uptimeMillis) times the speed, until it
// completes at the end. Listeners are called on the main thread.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MediaPlayer {
    /** onInfo: the first frame is shown. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;

    private final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private FileDescriptor descriptor;
    /** Counts the prepares and resets, so that a prepare overtaken by a newer one is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private long duration = -1;
    /** The position (ms) at the clock time anchor. */
    private long position;
    private long anchor;
    private float speed = 1f;
    /** Set by start() before the source is ready; subclasses may set it to play once prepared. */
    protected boolean startWhenPrepared;
    /** A position (ms) to seek to once prepared. */
    protected long seekWhenPrepared;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    public MediaPlayer(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.path = path;
        descriptor = null;
    }

    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        descriptor = fd;
        path = null;
    }

    public void prepare() throws IllegalStateException, IOException {
        generation++;
        prepared(readDuration(path, descriptor));
    }

    /** Reads the source on a thread of its own, then reports prepared or an I/O error. */
    public void prepareAsync() throws IllegalStateException {
        final int prepare = ++generation;
        final String source = path;
        final FileDescriptor fd = descriptor;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long length = readDuration(source, fd);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepare == generation) {
                                prepared(length);
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepare == generation) {
                                notifyError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            }
                        }
                    });
                }
            }
        }, "vitamio prepare").start();
    }

    private void prepared(long length) {
        duration = length;
        prepared = true;
        position = Math.min(seekWhenPrepared, duration);
        seekWhenPrepared = 0;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    /** The length (ms) in the movie header of the source. */
    private static long readDuration(String path, FileDescriptor descriptor) throws IOException {
        InputStream in = descriptor != null ? new FileInputStream(descriptor)
                : path != null && path.matches("(?i)https?://.*") ? new URL(path).openStream()
                : new FileInputStream(path);
        try {
            DataInputStream data = new DataInputStream(in);
            while (true) {
                long size = data.readInt() & 0xffffffffL;
                byte[] name = new byte[4];
                data.readFully(name);
                String type = new String(name, "ISO-8859-1");
                if (type.equals("mvhd")) {
                    if (data.readInt() != 0) {
                        throw new IOException("unknown movie header: " + path);
                    }
                    data.skipBytes(8);
                    long scale = data.readInt() & 0xffffffffL;
                    return (data.readInt() & 0xffffffffL) * 1000 / scale;
                }
                if (size < 8 || !type.matches("[a-z0-9 ]{4}")) {
                    throw new IOException("not an MP4 file: " + path);
                }
                for (long left = type.equals("moov") ? 0 : size - 8; left > 0; left--) {
                    if (data.read() < 0) {
                        throw new IOException("no movie header: " + path);
                    }
                    left -= data.skipBytes((int) Math.min(left - 1, 65536));
                }
            }
        } finally {
            in.close();
        }
    }

    public void start() throws IllegalStateException {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (playing || getCurrentPosition() >= duration) {
            return;
        }
        playing = true;
        anchor = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!rendered) {
            rendered = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null && prepared) {
                        onInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() throws IllegalStateException {
        startWhenPrepared = false;
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() throws IllegalStateException {
        startWhenPrepared = false;
        pause();
        prepared = false;
        generation++;
    }

    public void reset() {
        stop();
        seekWhenPrepared = 0;
        path = null;
        descriptor = null;
        duration = -1;
        position = 0;
        rendered = false;
    }

    public void release() {
        reset();
    }

    public void seekTo(long msec) throws IllegalStateException {
        if (!prepared) {
            seekWhenPrepared = msec;
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        anchor = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null && prepared) {
                    onSeekCompleteListener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        return playing ? Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - anchor) * speed)) : position;
    }

    /** The length in ms, or -1 while it is not known. */
    public long getDuration() {
        return prepared ? duration : -1;
    }

    /** Draws nothing: there is no picture to show. */
    public void setDisplay(SurfaceHolder holder) {
    }

    /** Draws nothing: there is no picture to show. */
    public void setSurface(Surface surface) {
    }

    /** Keeps no screen on: there is no picture to show. */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setPlaybackSpeed(float speed) {
        position = getCurrentPosition();
        anchor = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing) {
            handler.postDelayed(completion, (long) Math.ceil((duration - position) / speed));
        }
    }

    /** Reports an error to the OnErrorListener as the platform player would. */
    protected void notifyError(int what, int extra) {
        stop();
        if (onErrorListener != null) {
            onErrorListener.onError(this, what, extra);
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

    /** The size never changes: there is no picture. */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    /** Nothing is buffered: the renderer reads no stream. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }
}
