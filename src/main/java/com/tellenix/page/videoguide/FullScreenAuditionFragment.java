/*
 * Full-screen audition player shown over the guide screens. It builds its own CVPlayer that keeps
 * no play records and uses a CVFullScreenPlayerView as its whole view. It plays the first
 * audition-enabled video of each chapter published on the activity-scoped CourseGuideViewModel's
 * chapterLiveData. Back and pay taps remove the fragment, a pay tap also posts 1 to
 * payClickLiveData, and the player is destroyed with the view.
 */
package com.tellenix.page.videoguide;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblelio.cvplayer.CVPlayer;
import com.oblelio.cvplayer.playerview.AbstractPlayerView;
import com.oblelio.cvplayer.playerview.CVFullScreenPlayerView;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.ui.activity.NetWorkTestActivity;

/**
 *
 * 进入试听后显示的页面
 */
public class FullScreenAuditionFragment extends Fragment {
    public static final String TAG = "全屏试听页面";

    private CourseGuideViewModel courseGuideViewModel;

    /**
     * Created in onCreateView and destroyed in onDestroyView, so it exists only while the view
     * does.
     */
    private CVPlayer cvPlayer;

    private CVFullScreenPlayerView playerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        courseGuideViewModel = ViewModelProviders.of(requireActivity()).get(CourseGuideViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built without records, so audition playback neither reads nor writes stored play
        // records.
        cvPlayer = CVPlayerFactory.createPlayerWithoutRecords(inflater.getContext());
        playerView = new CVFullScreenPlayerView(inflater.getContext(),cvPlayer.getPlayerContext());

        // Links the player to the view built from its own player context.
        cvPlayer.setVideoView(playerView);

        // 点击返回按钮关闭Fragment
        playerView.playerViewClickListener = new AbstractPlayerView.OnPlayerViewClickListener(){
            @Override
            public void onBackPressed(View view) {
                dismiss();
            }

            @Override
            public void onVideoTestClick(String videoId, String videoName) {
                // Opens the network test screen for the video id the player view reports.
                NetWorkTestActivity.start(requireContext(),videoId);
            }

            @Override
            public void onPayClick() {
                dismiss();
                // Observers of payClickLiveData receive 1 as the pay signal.
                courseGuideViewModel.payClickLiveData.setValue(1);
            }
        };

        // 设置空的点击事件，避免点击穿透到底下的页面
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return playerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 销毁播放器
        cvPlayer.destroy();
        cvPlayer = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // LiveData delivers its last value to a new observer, so a chapter posted just before this
        // fragment was added still starts playing once the view exists.
        courseGuideViewModel.chapterLiveData.observe(this, new Observer<CourseShoppingGuideBean.VideoCategory.ChaptersBean>() {
            @Override
            public void onChanged(@Nullable CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter) {
                showAudition(chapter);
            }

            private void showAudition(@Nullable CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter) {
                // Null chapters and empty video lists are skipped. Only the first video whose
                // enableAudition() is true is played, and if none is, nothing starts. The chapter
                // id is passed as text, along with the chapter name and the full video list.
                if (chapter != null&&chapter.getVideos()!=null&&!chapter.getVideos().isEmpty()) {
                    String videoId = null;
                    for (CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean videoItemBean : chapter.getVideos()) {
                        if (videoItemBean.enableAudition()) {
                            videoId = videoItemBean.getVideoId();
                            break;
                        }
                    }
                    if (videoId!=null) {
                        cvPlayer.playVideo(requireContext(),videoId, String.valueOf(chapter.getCharpterId())
                                ,chapter.getCharpterName(),chapter.getVideos());
                    }
                }
            }
        });
    }

    private void dismiss() {
        // 关闭当前界面，FragmentManager可能为null
        if (getFragmentManager() != null) {
            // Removing the fragment leads to onDestroyView, which destroys the player.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

}
