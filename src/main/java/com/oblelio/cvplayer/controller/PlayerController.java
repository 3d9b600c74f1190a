/*
 * Drives a BokeccMediaPlayer for online playback by video id or offline playback from a local
 * file, and reports its events to a feedback Handler through a PlayerActionGenerator. The
 * constructor wires player listeners that turn callbacks into generator calls. Every play, quality
 * switch or line switch goes through configMediaPlayer, which resets the player and reapplies
 * saved speed, definition, decode settings and the display surface before prepareAsync. A
 * self-reposting runnable on mHandler reports progress. Buffering end, render start, seek
 * completion and start() begin it; pause, stop, seek, errors, completion and reconfiguration
 * cancel it. mCurrentVideoId and mOnLineVideo are shared state read by those listeners.
 */
package com.oblelio.cvplayer.controller;

import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.oblelio.cvplayer.CVErrorCode;
import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.action_generator.PlayerActionGenerator;
import com.oblelio.cvplayer.constant.PlayerConfigConstant;
import com.oblelio.cvplayer.interfaces.IObtainContext;
import com.oblelio.cvplayer.interfaces.IPlayerController;
import com.oblelio.cvplayer.interfaces.IPlayerView;
import com.oblelio.cvplayer.media_player.BokeccMediaPlayer;
import com.oblelio.cvplayer.util.PlayerLog;
import com.oblelio.cvplayer.util.PlayerUtil;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

public class PlayerController implements IPlayerController {

    public static final String TAG = "PlayerController";

    /**
     * Read only here, in configMediaPlayer, for "playBackSpeed", "defaultDefinitionCode" and
     * "hardDecode"; this class never writes them.
     */
    private final SharedPreferences mSharedPreferences;
    /**
     * Source of the player view whose SurfaceHolder or SurfaceTexture becomes the video output.
     */
    private final PlayerContext mPlayerComponentHolder;
    private final BokeccMediaPlayer mMediaPlayer;
    private final IObtainContext mObtainContext;
    private final PlayerActionGenerator mActionGenerator;

    public PlayerController(IObtainContext mObtainContext,
                            String userId,
                            String apiKey,
                            PlayerContext mPlayerComponentHolder,

                            Handler feedBackHandler


    ) {
        this.mObtainContext = mObtainContext;
        this.mPlayerComponentHolder = mPlayerComponentHolder;
        mActionGenerator = new PlayerActionGenerator(feedBackHandler);
        // Bound to the calling thread's Looper, so the controller must be built on a thread that
        // has one; the progress runnable runs on that thread.
        mHandler = new Handler(Looper.myLooper());
        mSharedPreferences = PlayerUtil.getSharedPreferences(mObtainContext.getContext());


        mMediaPlayer = new BokeccMediaPlayer(this.mObtainContext.getContext(), userId, apiKey);

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Bundle bundle = new Bundle();
                // Duration, available definitions and the chosen definition code are bundled
                // together for the view.
                bundle.putLong("duration", mp.getDuration());
                Map definitions = mMediaPlayer.getDefinitions();
                if (definitions != null) {
                    // The definitions are copied into a ConcurrentSkipListMap, which is
                    // Serializable and sorted by key, so the bundle holds its own ordered
                    // snapshot.
                    bundle.putSerializable("definitionsMap", new ConcurrentSkipListMap<>(definitions));
                }
                bundle.putInt("definitionCode", mMediaPlayer.getDefinitionCode());
                mActionGenerator.onPrepared(bundle);
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Progress reports stop before the error is sent, so no progress message follows
                // an error.
                cancelProgressChangeEvent();
                PlayerLog.e(TAG, MessageFormat.format("onError:{0}:{1}", what, extra));

                Bundle bundle = new Bundle();
                bundle.putInt("what", what);
                bundle.putInt("extra", extra);
                // Only these three codes map to a CVErrorCode; every other code is reported
                // through onErrorOtherReason with the current video id and the raw what/extra
                // values.
                if (what == CVErrorCode.INVALID_REQUEST.getCode()) {
                    mActionGenerator.onError(CVErrorCode.INVALID_REQUEST, bundle);
                } else if (what == CVErrorCode.PROCESS_FAIL.getCode()) {
                    mActionGenerator.onError(CVErrorCode.PROCESS_FAIL, bundle);
                } else if (what == CVErrorCode.NETWORK_ERROR.getCode()) {
                    mActionGenerator.onError(CVErrorCode.NETWORK_ERROR, bundle);
                } else {
                    PlayerLog.e(TAG, MessageFormat.format("ignore MediaPlayer error :{0}:{1}", what, extra));
                    mActionGenerator.onErrorOtherReason(bundle, mCurrentVideoId);
                }
                return true;
            }
        });

        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                mActionGenerator.onVideoSizeChange(width, height);
            }
        });

        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Code 3 falls through into 702: after reporting render start it also restarts
                    // progress and reports buffer end.
                    case 3:
                        mActionGenerator.onVideoStartRender();
                        // rendering start also ends buffering
                    case 702:
                        startProgressChangeEvent();
                        mActionGenerator.onBufferEnd();
                        break;

                    case 701:
                        // Buffer start does not cancel the progress chain. The runnable keeps
                        // going as long as position and duration stay above zero.
                        mActionGenerator.onBufferStart();
                        break;
                    default:
                        break;

                }
                return false;
            }
        });

        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The integer percent is widened to float for the generator.
                mActionGenerator.onBufferingUpdate(percent);
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Progress stops first, so no further progress is reported for the finished video.
                cancelProgressChangeEvent();
                mActionGenerator.onComplete(mCurrentVideoId);
            }
        });

        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mActionGenerator.onSeekComplete();
                // Restarts the progress chain that seek() cancelled.
                startProgressChangeEvent();
            }
        });


    }

    private String mCurrentVideoId;
    private Surface mSurface;
    private boolean mOnLineVideo = true;
    private final Handler mHandler;
    private final Runnable mProgressChangeRunnable = new Runnable() {
        @Override
        public void run() {
            long position = mMediaPlayer.getCurrentPosition();
            long duration = mMediaPlayer.getDuration();
            // Reports and reschedules only while both values are positive. For example, a position
            // of 0 before playback ends the chain, and startProgressChangeEvent must begin it
            // again.
            if (position > 0 && duration > 0) {
                mActionGenerator.onProgressChange(mCurrentVideoId, position, duration);
                mHandler.postDelayed(this, PlayerConfigConstant.getPlayerProgressUpdatePeriod());
            }
        }
    };

    @Nullable
    private SurfaceHolder getSurfaceHolder() {
        IPlayerView playerView = this.mPlayerComponentHolder.getPlayerView();
        return playerView != null ? playerView.getSurfaceHolder() : null;
    }

    @Nullable
    public SurfaceTexture getSurfaceTexture() {
        IPlayerView playerView = this.mPlayerComponentHolder.getPlayerView();
        // Returns the view's texture when one exists, otherwise null.
        return (playerView != null && playerView.getSurfaceTexture() != null) ? playerView.getSurfaceTexture() : null;
    }

    public boolean isOnLineVideo() {
        return mOnLineVideo;
    }

    /**
     * Returns this so calls can be chained; the flag decides whether setDefinition and
     * setNetworkLine act.
     */
    public PlayerController setOnLineVideo(boolean onLineVideo) {
        mOnLineVideo = onLineVideo;
        return this;
    }

    private void configMediaPlayer(long position) {
        // Runs before reset so no stale progress report reaches the view while the player is
        // reconfigured.
        cancelProgressChangeEvent();//重置之前的一般都是播放状态
        mMediaPlayer.reset();
        // These settings come after reset() so they apply to the freshly reset player.
        mMediaPlayer.enableSoundTouch();
        mMediaPlayer.unablePreparedAutoPlay();
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.frameDrop();
        ///      恢复原有的播放速度相关
        mMediaPlayer.setPlaybackSpeed(mSharedPreferences.getFloat("playBackSpeed", 1.0f));


        // When nothing is saved, high definition is the default.
        int defaultDefinitionCode = mSharedPreferences.getInt("defaultDefinitionCode", DWSpeedMediaPlayer.HIGH_DEFINITION);
        mMediaPlayer.setDefaultDefinition(defaultDefinitionCode);

        boolean hardDecodeEnable = mSharedPreferences.getBoolean("hardDecode", PlayerConfigConstant.getHardDecodeEnableDefault());
        // Hardware decoding is only switched on here, never off; setOption is the path that can
        // disable it.
        if (hardDecodeEnable) {
            mMediaPlayer.setHardwareDecodeEnable(true);
        }

        // A position of 0 or less starts from the beginning without a start seek.
        if (position > 0) mMediaPlayer.seekAtStart(position);
        // The surface is attached last, after reset, so the reset player gets an output.
        setDisplay();

    }

    private void setDisplay() {
        // The SurfaceHolder takes priority. With neither a holder nor a texture, the display is
        // left unchanged.
        if (this.getSurfaceHolder() != null) {
            mMediaPlayer.setDisplay(this.getSurfaceHolder());

        } else if (getSurfaceTexture() != null) {
            Surface previousSurface = mSurface;
            mSurface = new Surface(getSurfaceTexture());
            mMediaPlayer.setSurface(mSurface);
            // The old Surface is released only after the player has the new one, so the player is
            // never left pointing at a released surface.
            if (previousSurface != null) previousSurface.release();
        }
    }

    @Override
    public void playOnLine(String videoId, long position, boolean hasAudioFocus) {
        cancelProgressChangeEvent();//重置之前的
        // Stops only when the id changes, so replaying the same id reconfigures without stopping.
        // TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(mCurrentVideoId, videoId)) {
            stop();
        }
        mCurrentVideoId = videoId;
        setOnLineVideo(true);

        configMediaPlayer(position);
        mMediaPlayer.setOnLinePlayVideoId(videoId);
        // Auto play after prepare was turned off in configMediaPlayer; playback begins when
        // start() is called.
        mMediaPlayer.prepareAsync();


    }

    private void startProgressChangeEvent() {
        // Every call replaces any pending chain, so only one self-repeating chain runs.
        mHandler.removeCallbacks(mProgressChangeRunnable);
        // The first report comes one period after this call, not at once.
        mHandler.postDelayed(mProgressChangeRunnable, PlayerConfigConstant.getPlayerProgressUpdatePeriod());
    }

    private void cancelProgressChangeEvent() {
        // Clears everything queued on mHandler; in this class that is only the progress runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void playOffLine(String videoId, String localPath, long position, boolean hasAudioFocus) {

        cancelProgressChangeEvent();//重置之前的
        mCurrentVideoId = videoId;
        setOnLineVideo(false);
        // Unlike playOnLine, offline playback always stops, even for the same id.
        stop();

        configMediaPlayer(position);
        try {
            mMediaPlayer.setLocalFilePath(localPath);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            PlayerLog.e(TAG, e);
            // A failure to set the path or prepare is reported as a local file error with no
            // bundle, and the player stays reset.
            mActionGenerator.onError(CVErrorCode.LOCAL_File_ERROR, null);

        }

    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        // The holder argument is not used; the current surface is read again from the player view.
        setDisplay();

    }


    @Override
    public void pause() {
        cancelProgressChangeEvent();
        try {
            // Pausing in a wrong player state throws IllegalStateException, which is printed and
            // swallowed.
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        cancelProgressChangeEvent();
        try {
            // Any exception from stop is swallowed, so stop can run in any state, including before
            // the first prepare.
            mMediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void start() {

        // Progress reports begin one update period after playback starts.
        mMediaPlayer.start();
        startProgressChangeEvent();

    }

    @Override
    public void seek(long position) {
        long duration = this.mMediaPlayer.getDuration();
        if (duration >= 0) {
            // Keeps the target at least two seconds before the end; for example, duration 60000
            // and a request of 59500 seek to 58000.
            position = Math.min(position, duration - TimeUnit.SECONDS.toMillis(2));
            mMediaPlayer.seekTo(position);//不应该在直接停止更新，应该在seek后重新开始更新

            // The onSeekComplete listener restarts progress once the seek finishes.
            cancelProgressChangeEvent();
        }

    }


    @Override
    public void setDefinition(int definition, long position) {
        // Offline videos ignore definition changes. Online, the player is reset to the given
        // position before switching definition.
        if (mOnLineVideo) {
            try {
                this.configMediaPlayer(position);
                mMediaPlayer.setDefinition(mObtainContext.getContext(), definition);
            } catch (IOException e) {
                PlayerLog.e(TAG, e);
                // A failed switch is reported as a network error with no bundle.
                mActionGenerator.onError(CVErrorCode.NETWORK_ERROR, null);

            }
        }

    }

    @Override
    public void setNetworkLine(int netWorkLine, long position) {
        if (mOnLineVideo) {
            // Buffer start is reported before the reset, so the view shows buffering during the
            // switch.
            mActionGenerator.onBufferStart();
            configMediaPlayer(position);
            try {
                mMediaPlayer.toogleNetWorkLine();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Prepare runs even if the line toggle threw and was caught.
            mMediaPlayer.prepareAsync();
        }

    }


    @Override
    public void setSpeed(@FloatRange(from = 0.5, to = 2.0) float speed) {
        // Applied to the current player only; the next configMediaPlayer restores the saved
        // "playBackSpeed" value.
        mMediaPlayer.setPlaybackSpeed(speed);
    }

    @Override
    public void destroy() {
        cancelProgressChangeEvent();
        stop();
        // Listeners are removed before reset and release, so callbacks from teardown do not reach
        // the generator.
        mMediaPlayer.resetAllListeners();

        mMediaPlayer.reset();
        mMediaPlayer.release();
        if (mSurface != null) {
            // The Surface built in setDisplay is owned here and released once; it is set to null
            // so it is not released twice.
            mSurface.release();
            mSurface = null;
        }
        PlayerLog.d(TAG, "player destroy");
    }

    @Override
    public void setOption(int option, boolean enable) {
        // Only option 10, hardware decoding, is handled; other options do nothing. The change is
        // not saved, so the next configMediaPlayer uses the "hardDecode" preference again.
        switch (option) {
            case 10:
                mMediaPlayer.setHardwareDecodeEnable(enable);
                break;
        }
    }


}
