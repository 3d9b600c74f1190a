/*
 * Lists the videos of the current chapter and keeps the list in step with playback and downloads.
 * It links two activity-scoped ViewModels. A chapter chosen in VideoClassViewModel is passed to
 * VideoChapterViewModel.loadVideos, and that ViewModel's chapter, play-position, download and
 * progress LiveData then drive the adapter. A tap on a row's play control posts the video id to
 * latestVideoIdLiveData; its observer asks the shared player to play that video within the current
 * chapter. The ViewModels are fetched in onAttach, before onViewCreated registers the observers
 * that use them.
 */
package com.tellenix.page.videoclass;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.bean.VideoClass;
import com.sytatia.escode.R;

import rx.internal.util.SubscriptionList;

/**
 * 视频课程的视频列表
 */
public class VideoChapterFragment extends Fragment {
    private static final String TAG = "VideoItemListFragment";


    @BindView(R.id.fire_effect_container)
    FrameLayout mEffectContainer;

    @BindView(R.id.class_fire_effect)
    ImageView mFireEffect;

    @BindView(R.id.iv_class_upgrade)
    ImageView mClassUpgrade;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Built together with the fragment, before onAttach; the callback reads videoChapterViewModel
     * only when a tap happens, and by then onAttach has set it.
     */
    private final VideoListAdapter mVideoListAdapter = new VideoListAdapter(new VideoItemListViewHolder.OnPlayClickListener() {
        @Override
        public void onPlayClick(int position, String videoId) {
            // Posting the id, instead of playing here, leaves playback to the
            // latestVideoIdLiveData observer, which adds the current chapter.
            videoChapterViewModel.latestVideoIdLiveData.setValue(videoId);
        }

    });

    final SubscriptionList subscriptionList = new SubscriptionList();
    private VideoChapterViewModel videoChapterViewModel;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_item_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new ClassLayoutManager(getContext()));
        recyclerView.setAdapter(mVideoListAdapter);
        return view;
    }

    private VideoClassViewModel videoClassViewModel;

    @Override
    public void onAttach(Context context) {
        // Both ViewModels use the activity scope, so they are the same instances the chapter
        // picker and download panel use.
        super.onAttach(context);
        //使用Fragment的所在Activity来创建ViewModel
        ViewModelProvider provider = ViewModelProviders.of(requireActivity());
        videoClassViewModel = provider.get(VideoClassViewModel.class);
        videoChapterViewModel = provider.get(VideoChapterViewModel.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoChapterViewModel.chapterLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showChapter((VideoClass.Chapter) o);
            }

            private void showChapter(@Nullable VideoClass.Chapter chapter) {
                if (chapter != null) {
                    // A null chapter keeps the current list.
                    mVideoListAdapter.setVideos(chapter.videos);
                }
            }
        });
        videoChapterViewModel.playInfoLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showPlayPosition((VideoChapterViewModel.VideoPosition) o);
            }

            private void showPlayPosition(@Nullable VideoChapterViewModel.VideoPosition videoPosition) {
                if (videoPosition != null) {
                    // The index is used directly as the adapter position, both to mark the playing
                    // row and to scroll to it.
                    mVideoListAdapter.setPlayPosition(videoPosition.index);
                    recyclerView.scrollToPosition(videoPosition.index);
                }
            }
        });
        videoChapterViewModel.downloadLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateDownloadInfo((VideoChapterViewModel.VideoPosition) o);
            }

            private void updateDownloadInfo(@Nullable VideoChapterViewModel.VideoPosition videoPosition) {
                if (videoPosition != null) {
                    // Only the row at that index is redrawn; progress updates below do the same.
                    mVideoListAdapter.notifyDownloadInfoChanged(videoPosition.index);
                }
            }
        });

        videoChapterViewModel.progressLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateProgress((VideoChapterViewModel.VideoPosition) o);
            }

            private void updateProgress(@Nullable VideoChapterViewModel.VideoPosition videoPosition) {
                if (videoPosition != null) {
                    mVideoListAdapter.notifyProgressChanged(videoPosition.index);
                }
            }
        });

        // Each chapter set in the class ViewModel, such as a pick in the chapter panel, is loaded
        // into the chapter ViewModel.
        videoClassViewModel.chapterLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                loadChapter((VideoClass.Chapter) o);
            }

            private void loadChapter(@Nullable VideoClass.Chapter chapter) {
                if (chapter == null) return;
                videoChapterViewModel.loadVideos(chapter);
            }

        });
        //把播放器传入到videoChapterViewModel中
        videoChapterViewModel.bindPlayer(videoClassViewModel.cvPlayer);


        videoChapterViewModel.latestVideoIdLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                playLatestVideo((String) o);
            }

            private void playLatestVideo(@Nullable String latestVideoId) {
                VideoClass.Chapter chapter = videoClassViewModel.chapterLiveData.getValue();
                // Nothing plays until both an id and a chapter exist; the player then gets the
                // chapter's id, title and full video list along with the chosen id.
                if (latestVideoId == null || chapter == null) {
                    return;
                }
                videoClassViewModel.cvPlayer.playVideo(requireContext(), latestVideoId, chapter.chapterId, chapter.title, chapter.videos);
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears any held subscriptions, then releases the bound views.
        subscriptionList.clear();
        unbinder.unbind();
    }

    @OnClick(R.id.iv_class_upgrade)
    public void onViewClicked(View view) {
        if (view.getId() != R.id.iv_class_upgrade) return;

        // Shows the effect container and hides the upgrade button, then starts the frame
        // animation; the cast requires the image's drawable to be an AnimationDrawable.
        mEffectContainer.setVisibility(View.VISIBLE);
        mClassUpgrade.setVisibility(View.GONE);
        ((AnimationDrawable) mFireEffect.getDrawable()).start();
    }
}
