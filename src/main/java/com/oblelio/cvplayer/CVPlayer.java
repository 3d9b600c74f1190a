/*
 * Public entry point of the video player. The Builder collects the context, app credentials and
 * optional collaborators. The constructor creates one EventDispatcher whose handler is shared by
 * the view action generator, the player controller and the device monitor. It registers a
 * PlayerStateStore as the dispatcher's event store, and the store holds play state and the three
 * event receivers. playVideo validates a request and issues reset-list and play actions through
 * the action generator; pause and resume take the same path, while stop calls the controller
 * directly. Listeners live in one PlayerListenerInfo that the store reaches through its receiver,
 * and destroy tears the pieces down in a fixed order.
 */
package com.oblelio.cvplayer;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.oblelio.cvplayer.action_generator.PlayerViewActionGenerator;
import com.oblelio.cvplayer.controller.PlayerController;
import com.oblelio.cvplayer.controller.PlayerViewController;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.event_receiver.PlayerEventReceiver;
import com.oblelio.cvplayer.event_receiver.PlayerListenerInfo;
import com.oblelio.cvplayer.event_receiver.PlayerListenerInfoEventReceiver;
import com.oblelio.cvplayer.event_receiver.PlayerViewEventReceiver;
import com.oblelio.cvplayer.interfaces.ICVPlayerInfo;
import com.oblelio.cvplayer.interfaces.IErrorReporter;
import com.oblelio.cvplayer.interfaces.ILocalFileProcessor;
import com.oblelio.cvplayer.interfaces.IObtainContext;
import com.oblelio.cvplayer.interfaces.IObtainUserInfo;
import com.oblelio.cvplayer.interfaces.IPlayerController;
import com.oblelio.cvplayer.interfaces.IPlayerView;
import com.oblelio.cvplayer.interfaces.IVideoRecordDB;
import com.oblelio.cvplayer.subtitle.ISubtitleTextGetter;
import com.oblelio.cvplayer.util.PlayerToastUtil;
import com.oblelio.cvplayer.util.PlayerUtil;

import java.util.ArrayList;
import java.util.List;

public final class CVPlayer implements IObtainContext {
    private static final String TAG = "CVPlayer";


    private final Context mContext;
    private final EventDispatcher mEventDispatcher;

    private final PlayerContext playerContext;
    private final LocalFileEncoder localFileEncoder;

    /**
     * Single listener registry; each add and remove method below changes it and returns this, so
     * calls can be chained.
     */
    private final PlayerListenerInfo mPlayerListenerInfo = new PlayerListenerInfo();
    private final PlayerViewActionGenerator mPlayerViewActionGenerator;

    public PlayerContext getPlayerContext() {
        return playerContext;
    }

    /**
     * Sets the flag on both the player context and the device monitor; the monitor reads it only
     * when its ten-second volume check runs.
     */
    public void setNoticeVoiceEvnetEnable(boolean noticeVoiceEventEnable) {
        playerContext.setNoticeVoiceEventEnable(noticeVoiceEventEnable);
        mDeviceMonitor.setNoticeVoiceEvnetEnable(noticeVoiceEventEnable);
    }

    /**
     * Assigned last in the constructor; creating it registers a broadcast receiver at once, which
     * destroy releases.
     */
    private final CVDeviceMonitor mDeviceMonitor;

    private final IPlayerController mMediaPlayerController;
    private final IPlayerView mPlayerViewController;

    private final PlayerViewEventReceiver mPlayerViewEventReceiver;
    private final PlayerEventReceiver mPlayerEventReceiver;
    private final PlayerListenerInfoEventReceiver mPlayerListenerInfoEventReceiver;

    private final PlayerStateStore mPlayerStateStore;


    /**
     * 当前播放列表所属的章节id
     */
    private volatile String currentChapterId;


    /**
     * Order matters. The dispatcher comes first because its handler goes to the action generator,
     * the controller and the device monitor. playerContext must exist before the view controller
     * and the controller. The state store needs all three receivers and the encoder, and it is
     * handed back to playerContext only after it has been built.
     */
    private CVPlayer(Builder builder) {

        this.mContext = builder.context;

        mEventDispatcher = new EventDispatcher();
        this.mPlayerViewActionGenerator = new PlayerViewActionGenerator(mEventDispatcher.getEventHandler());

        this.playerContext = new PlayerContext(this, builder.localFileProcessor, builder.iVideoRecordDB, builder.errorReporter, builder.obtainUserInfo, builder.subtitleTextGetter, mPlayerViewActionGenerator);
        // 初始化组件

        mPlayerViewController = new PlayerViewController(playerContext);
        mPlayerViewEventReceiver = new PlayerViewEventReceiver(mPlayerViewController);


        mMediaPlayerController = new PlayerController(this, builder.appId, builder.appKey, playerContext, mEventDispatcher.getEventHandler());
        // Controller events are received on the main looper.
        mPlayerEventReceiver = new PlayerEventReceiver(mMediaPlayerController, Looper.getMainLooper());

        mPlayerListenerInfoEventReceiver = new PlayerListenerInfoEventReceiver(mPlayerListenerInfo);

        // Uses the local file processor from playerContext, which the Builder documents as
        // possibly null.
        localFileEncoder = new LocalFileEncoder(this.playerContext.getLocalFileProcessor());
        mPlayerStateStore = new PlayerStateStore(playerContext, mPlayerEventReceiver, mPlayerViewEventReceiver, mPlayerListenerInfoEventReceiver, localFileEncoder);

        // playerContext and the store reference each other, so the link is set only after both
        // exist.
        playerContext.setPlayerStateStore(mPlayerStateStore);
        // 注册事件存储
        mEventDispatcher.registerEventStore(mPlayerStateStore);
        // 设备事件监听
        mDeviceMonitor = new CVDeviceMonitor(this, mEventDispatcher.getEventHandler());
    }


    /**
     * Stored in playerContext rather than passed to the view controller directly.
     */
    public void setVideoView(IPlayerView IPlayerView) {
        playerContext.setIPlayerView(IPlayerView);
    }


    public void setWindowFocusEventEnable(boolean windowFocusEventEnable) {
        mPlayerStateStore.setWindowFocusEventEnable(windowFocusEventEnable);
    }

    public CVPlayer addPlayerEventListener(com.oblelio.cvplayer.event_receiver.PlayerListenerInfo.OnPlayerEventListener playerEventListener) {
        this.mPlayerListenerInfo.addPlayerEventListener(playerEventListener);
        return this;
    }

    public CVPlayer removePlayerEventListener(PlayerListenerInfo.OnPlayerEventListener playerEventListener) {
        this.mPlayerListenerInfo.removePlayerEventListener(playerEventListener);
        return this;
    }


    public CVPlayer addOnPlayInfoChangeListener(PlayerListenerInfo.OnPlayInfoChangeListener onPlayInfoChangeListener) {
        this.mPlayerListenerInfo.addOnPlayInfoChangeListener(onPlayInfoChangeListener);
        return this;
    }

    public CVPlayer removeOnPlayInfoChangeListener(PlayerListenerInfo.OnPlayInfoChangeListener onPlayInfoChangeListener) {
        this.mPlayerListenerInfo.removeOnPlayInfoChangeListener(onPlayInfoChangeListener);
        return this;
    }


    /**
     * The matching remove calls removeVideoProgressListener on the registry.
     */
    public CVPlayer addOnVideoProgressListener2(PlayerListenerInfo.OnPlayerProgressListener2 onPlayerProgressListener2) {
        this.mPlayerListenerInfo.addOnVideoProgressListener2(onPlayerProgressListener2);
        return this;
    }

    public CVPlayer removeOnVideoProgressListener2(PlayerListenerInfo.OnPlayerProgressListener2 onPlayerProgressListener2) {
        this.mPlayerListenerInfo.removeVideoProgressListener(onPlayerProgressListener2);
        return this;
    }

    /**
     * 开始播放
     */
    @UiThread
    public boolean playVideo( Context context, String videoId, @NonNull String chapterId, @NonNull String playListId, @NonNull List<? extends ICVPlayerInfo> playbeanList) {
        // Checks run in order: chapter id, video id, list, same video already playing, then role.
        // The first failure shows a toast and returns false with no action sent.
        if (TextUtils.isEmpty(chapterId)) {
            PlayerToastUtil.showToast(context, "章节id不能为空");
            return false;
        }
        if (TextUtils.isEmpty(videoId)) {
            PlayerToastUtil.showToast(context, "视频id不能为空");
            return false;
        }
        if ((playbeanList == null || playbeanList.isEmpty())) {
            PlayerToastUtil.showToast(context, "播放列表不能为空");
            return false;
        }
        // Refuses only when the requested id is current and playing; a current but paused video
        // falls through and gets a new play action.
        if (TextUtils.equals(videoId, mPlayerStateStore.getCurrentPlayerInfoId()) && mPlayerStateStore.isPlaying()) {
            PlayerToastUtil.showToast(context, context.getString(R.string.cv_current_video_is_playing));
            return false;
        }
        for (ICVPlayerInfo iCloudViewVideoInfo : playbeanList) {
            // Only the entry matching the requested video is checked; other entries with role -1
            // do not block playback.
            if (TextUtils.equals(videoId, iCloudViewVideoInfo.getVideoId()) && iCloudViewVideoInfo.getRoleType() == -1) {
                PlayerToastUtil.showToast(context, context.getString(R.string.cv_no_play_role));
                return false;
            }
        }
        // The list is rebuilt only when the chapter differs from the last one seen. Example: two
        // calls with chapter "A" send the list once, so the second call's list and playListId are
        // ignored and only play is issued.
        if (!TextUtils.equals(currentChapterId, chapterId)) {
            // 章节变化时重置播放列表
            currentChapterId = chapterId;
            List<CVPlayerInfo> newPlayList = new ArrayList<>();
            for (ICVPlayerInfo iCloudViewVideoInfo : playbeanList) {
                // Each item is wrapped in a CVPlayerInfo before being handed to the action
                // generator.
                newPlayList.add(new CVPlayerInfo(iCloudViewVideoInfo));
            }
            mPlayerViewActionGenerator.resetPlayInfoList(playListId, newPlayList);
        }
        mPlayerViewActionGenerator.play(videoId, null);
        return true;
    }

    /**
     * 清除播放列表
     */
    public void clearPlayList() {
        // Locks on the class object, which is shared by every CVPlayer instance. currentChapterId
        // is reset here, so a later playVideo with the same chapterId refills the list.
        synchronized (CVPlayer.class) {
            // The map belongs to the state store, so clearing it here affects what the store
            // holds.
            this.mPlayerStateStore.getVideoPlayBeanMap().clear();
            currentChapterId = null;
        }
    }


    /**
     * 停止
     */
    public void stop() {
        // Unlike pause and resume, stop goes straight to the controller instead of through the
        // action generator.
        mMediaPlayerController.stop();
    }

    /**
     * 暂停
     */
    public void pause() {
        // Sent as an action through the dispatcher's handler, not executed directly on the
        // controller.
        mPlayerViewActionGenerator.pause();
    }


    /**
     * 恢复
     */
    public void resume() {
        mPlayerViewActionGenerator.resume();
    }


    /**
     * 请在activity或者fragment的下列方法中调用 {@link #destroy()}
     * <p>
     * {@link android.app.Activity#onDestroy()}
     * {@link android.app.Fragment#onDestroy()}
     * {@link android.support.v4.app.Fragment#onDestroy()}
     */
    public void destroy() {
        // Teardown order: state store, controller event receiver, dispatcher, then local file
        // encoding, and the device monitor last.
        mPlayerStateStore.destroy();
        mPlayerEventReceiver.onDestroy();
        mEventDispatcher.onDestroy();
        // 处理本地视频文件
        localFileEncoder.encodeVideoFiles();
        mDeviceMonitor.onDestroy();
    }

    public String getEncourageWord() {
        // The total comes from the state store in milliseconds and is formatted by PlayerUtil for
        // the message.
        long todayPlayDuration = mPlayerStateStore.getTodayPlayDuration();
        return "今天已学习" + PlayerUtil.ms2SHI_FEN(todayPlayDuration);
    }

    @Override
    public Context getContext() {
        // The Builder's context; the device monitor uses it to reach the audio service and to
        // register its receiver.
        return this.mContext;
    }


    /**
     * Holds construction arguments only. Several collaborators may be null according to the
     * constructor's own documentation.
     */
    public static class Builder {
        private final Context context;
        private final String appId;
        private final String appKey;
        private final ILocalFileProcessor localFileProcessor;
        private final IVideoRecordDB iVideoRecordDB;
        private final IObtainUserInfo obtainUserInfo;
        private final IErrorReporter errorReporter;
        private final ISubtitleTextGetter subtitleTextGetter;

        /**
         * 构建者
         *
         * @param context           一定要用 applicationContext
         * @param localFileProcessor 没有的话，传null
         * @param errorReporter      没有的话,传null
         */
        public Builder(Context context, String appId, String appKey, ILocalFileProcessor localFileProcessor, IVideoRecordDB iVideoRecordDB, IObtainUserInfo obtainUserInfo, IErrorReporter errorReporter, ISubtitleTextGetter subtitleTextGetter) {
            this.context = context;
            this.appId = appId;
            this.appKey = appKey;
            this.localFileProcessor = localFileProcessor;
            this.iVideoRecordDB = iVideoRecordDB;
            this.obtainUserInfo = obtainUserInfo;
            this.errorReporter = errorReporter;
            this.subtitleTextGetter = subtitleTextGetter;

        }

        /**
         * Each call creates a separate player with its own dispatcher and its own registered
         * device receiver, so each one needs its own destroy.
         */
        public CVPlayer build() {
            return new CVPlayer(this);
        }


    }


}
