/*
 * Runs a recorded-class replay screen by connecting the replay SDK, an IMediaPlayer-based player
 * and the view. login() hands credentials to replayManager, and its loginListener posts
 * startPlayback() to the main handler on success. startPlayback() configures replayManager with
 * replayListener, the player and the view's document view, then starts it once the view supplies a
 * Surface. The player listeners set in onViewCreated translate player events into view calls, and
 * the hasError/completed flags they set make a later seek restart the replay. Progress comes from
 * a Timer that polls the player every 300 ms after the first prepare and posts results to the main
 * handler.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class LiveReplayPresenter extends LiveReplayContract.AbsLiveReplayPresenter {
    private static final String logTag = "LiveReplayPresenter";
    /**
     * Period of progressTask in milliseconds, so the view gets about three progress updates per
     * second.
     */
    private static final int UPDATE_INTERVAL_MS = 300;

    @NonNull
    private final ReplayManager replayManager = new ReplayManager();
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @NonNull
    private final ReplayPlayer player = new ReplayPlayer();

    /**
     * Set by the error listener and cleared by startPlayback(); seekToPercent reads it to choose a
     * restart over a seek.
     */
    private volatile boolean hasError;
    /**
     * Set by the completion listener and cleared by startPlayback(); it has the same role as
     * hasError in seekToPercent.
     */
    private volatile boolean completed;

    @NonNull
    private final TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                final long position = player.getCurrentPosition();
                final long duration = player.getDuration();
                // Negative readings are dropped instead of reaching the view, and nothing is
                // posted while the player is paused.
                if (position >= 0 && duration >= 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getView().onProgressChange(position, duration);
                        }
                    });
                }
            }
        }
    };
    @NonNull
    private final Timer progressTimer = new Timer("update progress");
    @NonNull
    private final DWLiveReplayListener replayListener = new DWLiveReplayListener() {
        @Override
        public void onChatMessage(TreeSet<ReplayChatMsg> arrayList) {
            Log.d(logTag, "onChatMessage:" + arrayList);
            // Copies the TreeSet into a list, in the set's iteration order, before posting, so the
            // Runnable works on its own snapshot.
            final List<ReplayChatMsg> messages = new ArrayList<>(arrayList);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getView().onReceiveMessage(messages);
                }
            });
        }

        @Override
        public void onQuestionAnswer(TreeSet<ReplayQAMsg> arrayList) {

        }

        @Override
        public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> arrayList) {

        }

        @Override
        public void onPageInfoList(final ArrayList<ReplayPageInfo> pageInfos) {
            Log.d(logTag, "onPageInfoList:" + pageInfos);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // isNotEmpty also covers a null list; each page title is passed to onShowTitle
                    // in list order.
                    if (CollectionUtils.isNotEmpty(pageInfos)) {
                        for (ReplayPageInfo pageInfo : pageInfos) {
                            getView().onShowTitle(pageInfo.getPageTitle());
                        }
                    }
                }
            });

        }

        @Override
        public void onPageChange(String s, String s1, int i, int i1) {

        }

        @Override
        public void onException(final DWLiveException exception) {
            Log.d(logTag, "onException:" + exception);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The exception itself is not null-checked; defaultIfNull only makes a missing
                    // message arrive as "" instead of null.
                    getView().onShowPlayingError(org.apache.commons.lang3.ObjectUtils.defaultIfNull(exception.getMessage(), ""));
                }
            });
        }

        @Override
        public void onInitFinished() {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };
    @NonNull
    private final DWLiveReplayLoginListener loginListener = new DWLiveReplayLoginListener() {
        @Override
        public void onException(final DWLiveException exception) {
            Log.d(logTag, "onException:" + exception);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getView().onShowPlayingError(org.apache.commons.lang3.ObjectUtils.defaultIfNull(exception.getMessage(), ""));
                }
            });
        }

        @Override
        public void onLogin(TemplateInfo templateInfo) {
            Log.d(logTag, "onLogin:" + templateInfo);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            });
        }
    };
    /**
     * Becomes true on the first prepare and never goes back, so progressTask is scheduled at most
     * once.
     */
    private volatile boolean prepared = false;

    @Inject
    LiveReplayPresenter(@NonNull Context context, @NonNull LiveReplayContract.LiveReplayView view) {
        super(context, view);

    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Flags the error so the next seek from the controller restarts the replay instead
                // of seeking in a failed player.
                hasError = true;
                getView().onShowPlayingError("");
                // Returns true to report the error as handled by this listener.
                return true;
            }
        });
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // A TimerTask can be scheduled only once and a second schedule() throws
                // IllegalStateException, so later prepares (for example after reload()) must skip
                // this.
                if (!prepared) {
                    prepared = true;
                    progressTimer.schedule(progressTask, 0, UPDATE_INTERVAL_MS);
                }
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {

            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                getView().onVideoSizeChange(width, height);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Buffering start shows the loading state; buffering end and first rendered frame
                // both restore the playing state and the speed label. Other codes are ignored, and
                // false is returned in every case.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        getView().onShowLoading();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        updatePlayingState();
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        updatePlayingState();
                        break;
                }
                return false;
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                updatePlayingState();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Marks the end so a seek afterwards restarts the replay from scratch.
                completed = true;
                getView().onShowComplete();
            }
        });
    }

    private void updatePlayingState() {
        // Reads the speed back from the player so the label shows what the player reports, not
        // only what setSpeed last asked for.
        getView().onShowPlaying();
        getView().onShowCurrentSpeed(player.getCurrentSpeed());
    }

    @Override
    void login(String userId, String liveId, String recordId, long token, String viewerName, String viewerToken) {
        ReplayLoginInfo info = new ReplayLoginInfo();
        info.setUserId(userId);
        info.setLiveId(liveId);
        info.setRecordId(recordId);
        info.setViewerName(viewerName);
        info.setViewerToken(viewerToken);
        replayManager.setLoginParams(loginListener, info);
        replayManager.startLogin();
        getView().onShowLogging("");
        Log.d(logTag, "doLogin");
    }

    @Override
    void togglePlayPause() {
    // Playing goes through pause(), which also updates the view; otherwise the player is started
    // and the playing state and speed are pushed at once.
    if (player.isPlaying()){
        pause();
    }else {
        player.start();
        updatePlayingState();
    }
    }

    @Override
    void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        // The view is put into the paused state even when the player was not playing.
        getView().onShowPause();
    }

    @Override
    void resume() {

    }

    private void startPlayback() {
        // Parameters are set before start(), and start() waits for the view's Surface. The error
        // and completed flags are reset right away, before the surface is ready.
        replayManager.setReplayParams(replayListener, getContext(), player,getView().getDocView());
        getView().onShowLoading();
        getView().getSurface(new SurfaceProvider.SurfaceReadyListener() {
            @Override
            public void onSurfaceReady(@NonNull Surface surface) {
                replayManager.start(surface);
            }
        });
        hasError = false;
        completed = false;
    }

    @Override
    void reload() {
        stopReplay();
        startPlayback();
    }

    private void stopReplay() {
        // Exceptions from stop() are swallowed and printed so reload, restart-on-seek and teardown
        // still continue with their next step.
        try {
            replayManager.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void setSpeed(float speed) {
        // The speed label shows the requested value right away, without waiting for the player to
        // report it.
        player.applySpeed(speed);
        getView().onShowCurrentSpeed(speed);
    }

    @Override
    void seekToPercent(@IntRange(from = 0, to = 100) int percentage) {
        final long duration = player.getDuration();
        // Example: 50% of a 600000 ms duration gives 300000; 100% gives 600000, which the clamp
        // lowers to 599900, 100 ms before the end.
        long position = (long) (percentage / 100F * duration);
        position = Math.min(duration - 100, Math.max(0, position));
        // after an error or the end of playback the replay is restarted instead of seeking
        if (hasError || completed) {
            stopReplay();
            startPlayback();
        } else {
            player.seekTo(position);
        }
    }

    @Override
    void onStart() {

    }

    @Override
    void onStop() {

    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        // Stops the progress timer first so no new posts are queued, stops and destroys the
        // replay, releases the player, then drops any posted Runnables so none reach the view
        // after it is gone.
        progressTimer.cancel();
        stopReplay();
        replayManager.onDestroy();
        player.release();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
