/*
 * Hosts a full-screen video player. onCreate builds the player from a factory, collects the
 * playlist from the launching intent, installs a full-screen player view as the content and starts
 * playback at the requested video. The playlist arrives either as a serializable list from start()
 * or as a parcelable list under the routed key, and each entry is wrapped into the player's own
 * info type. A progress listener sets a flag that onDestroy checks, after destroying the player
 * and shutting down the info downloader, before telling the video database that play info changed.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblelio.cvplayer.CVPlayer;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.event_receiver.PlayerListenerInfo;
import com.oblelio.cvplayer.interfaces.ICVPlayerInfo;
import com.oblelio.cvplayer.playerview.AbstractPlayerView;
import com.oblelio.cvplayer.playerview.CVFullScreenPlayerView;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.page.videoguide.CVPlayerFactory;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.VideoInfoDownloader;

import java.util.ArrayList;

import org.apache.commons.lang3.Validate;

@Route(path = "/course/full_screen_play", name = "全屏播放视频", extras = 2)
public class FullScreenVideoActivity extends BaseActivity {

    public static final String TAG = "FullScreenVideoActivity";

    /**
     * Marked for route injection; onCreate reads videoId and chapterName from the intent itself,
     * and reads the routed list straight from the extra rather than from this field.
     */
    @Autowired(name = "video_id", required = true)
    String videoId;

    @Autowired(name = "chapter_name", required = true)
    String chapterName;

    @Autowired(name = "videos", required = true)
    ArrayList<IPageNavigator.PlayerInfo> videos;

    /**
     * Stores the list under video_list, not the routed key videos, so onCreate's serializable
     * branch handles lists started this way; the list's elements must be serializable for the
     * intent to be delivered.
     */
    public static void start(@NonNull Context context
            , @NonNull String videoId
            , @NonNull String chapterName
            , @NonNull ArrayList<? extends ICVPlayerInfo> videos) {
        Intent intent = new Intent(context, FullScreenVideoActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("chapter_name", chapterName);
        intent.putExtra("video_list", videos);
        context.startActivity(intent);
    }

    private CVPlayer player;

    public CVPlayer getCVPlayer() {
        return player;
    }

    /**
     * Set by the progress listener on any progress event and read once in onDestroy.
     */
    private boolean progressChanged;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and shuts down the shared downloader before the database
        // notification, which is sent only if playback progress was reported while this activity
        // lived.
        player.destroy();
        VideoInfoDownloader.getInstance(this).shutdown();
        if (progressChanged) {
            VideoDBManager.getInstance(getApplicationContext()).sendMessageVideoPlayInfoChange();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = CVPlayerFactory.createPlayer(this);
        // Records only that progress happened; the video id and times are ignored here.
        player.addOnVideoProgressListener2(new PlayerListenerInfo.OnPlayerProgressListener2() {
            @Override
            public void onProgressChange(String videoId, long duration, long leftTime) {
                progressChanged = true;
            }
        });

        videoId = getIntent().getStringExtra("video_id");
        chapterName = getIntent().getStringExtra("chapter_name");
        // The cast is unchecked; an extra of another type would fail here with a
        // ClassCastException.
        ArrayList<? extends ICVPlayerInfo> tmpList = (ArrayList<? extends ICVPlayerInfo>) getIntent()
                .getSerializableExtra("video_list");
        ArrayList<ICVPlayerInfo> videoList = new ArrayList<>();
        // A list passed by start() takes precedence; otherwise the parcelable list under videos is
        // used, each entry adapted by PlayerInfoWrapper. Either way, every entry is wrapped in a
        // new CVPlayerInfo.
        if (tmpList != null) {
            for (ICVPlayerInfo videoInfo : tmpList) {
                videoList.add(new CVPlayerInfo(videoInfo));
            }
        } else {
            for (IPageNavigator.PlayerInfo videoInfo : getIntent().<IPageNavigator.PlayerInfo>getParcelableArrayListExtra("videos")) {
                videoList.add(new CVPlayerInfo(new PlayerInfoWrapper(videoInfo)));
            }
        }

        // The view needs the player's context, so the player must exist before the view is built;
        // setVideoView links the two before the view becomes the content.
        CVFullScreenPlayerView cvFullScreenPlayerView = new CVFullScreenPlayerView(this, getCVPlayer().getPlayerContext());

        getCVPlayer().setVideoView(cvFullScreenPlayerView);
        setContentView(cvFullScreenPlayerView);

        getCVPlayer().setWindowFocusEventEnable(true);
        // The chapter name is passed for two parameters.
        getCVPlayer().playVideo(this, videoId, chapterName, chapterName, videoList);

        // Set after playback has started. The test button opens the network test screen for that
        // video, back is handed to the activity, and pay clicks do nothing.
        cvFullScreenPlayerView.playerViewClickListener = new AbstractPlayerView.OnPlayerViewClickListener() {
            @Override
            public void onVideoTestClick(String videoId, String videoTitle) {
                NetWorkTestActivity.start(FullScreenVideoActivity.this, videoId);
            }

            @Override
            public void onBackPressed(View v) {
                FullScreenVideoActivity.this.onBackPressed();
            }

            @Override
            public void onPayClick() {

            }
        };
    }

    /**
     * Adapts a routed PlayerInfo to the player's info interface. Title and video id pass through,
     * and the chapter id serves as the low-level id. The rest are fixed: watch limit position 0,
     * role 0, no extra data and no subtitle URL. A null argument makes the constructor throw a
     * NullPointerException.
     */
    private static class PlayerInfoWrapper implements ICVPlayerInfo {
        private final IPageNavigator.PlayerInfo playerInfo;

        private PlayerInfoWrapper(IPageNavigator.PlayerInfo playerInfo) {
            Validate.notNull(playerInfo);
            this.playerInfo = playerInfo;
        }

        @Override
        public String getTitle() {
            return playerInfo.getTitle();
        }

        @Override
        public String getVideoId() {
            return playerInfo.getVideoId();
        }

        @Override

        public long getLimitWatchPosition() {
            return 0;
        }

        @Override
        public int getRoleType() {
            return 0;
        }

        @Override
        public Bundle getData() {
            return null;
        }

        @NonNull
        @Override
        public String getLevelLowId() {
            return playerInfo.getChapterId();
        }

        @Nullable
        @Override
        public String getSubtitleDownloadUrl() {
            return null;
        }
    }
}
