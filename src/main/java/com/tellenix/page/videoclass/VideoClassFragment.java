/*
 * Builds the course detail UI: a small-window video player at the top, a header with the class and
 * chapter names, and a pager with a lesson tab and a discussion tab. onAttach creates the player
 * and configures the activity-scoped VideoClassViewModel with the user, product and ids.
 * onViewCreated then calls loadClass, whose view-state and chapter LiveData drive the state layout
 * and the header. Downloads and chapter selection open as child fragments on the back stack.
 * onDestroyView tears the player down and, if any playback progress was reported, tells the video
 * database that play info changed.
 */
package com.tellenix.page.videoclass;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.cvplayer.CVPlayer;
import com.oblelio.cvplayer.event_receiver.PlayerListenerInfo;
import com.oblelio.cvplayer.playerview.AbstractPlayerView;
import com.oblelio.cvplayer.playerview.CVSmallWindowPlayerView;
import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.VideoClass;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.page.comment.VideoChapterCommentFragment;
import com.tellenix.page.videoguide.CVPlayerFactory;
import com.tellenix.ui.activity.NetWorkTestActivity;
import com.tellenix.ui.adapter.base.FragmentListPagerAdapter;
import com.tellenix.ui.view.MyTabLayout;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

import java.util.Arrays;
import java.util.List;

public class VideoClassFragment extends Fragment {

    private static final String CLASS_ID = "class_id";
    private static final String CHAPTER_ID = "chapter_id";
    private String classId;
    @Nullable
    private String chapterId;
    private CVPlayer cvPlayer;
    private VideoClassViewModel videoClassViewModel;
    /**
     * Set by the first progress tick; onDestroyView checks it to decide whether to announce a
     * play-info change.
     */
    private boolean progressChange;
    private CVSmallWindowPlayerView mPlayerView;


    /**
     * The ids go into arguments because arguments survive fragment recreation, unlike plain
     * fields.
     */
    public static VideoClassFragment newInstance(String classId, @Nullable String chapterId) {

        Bundle args = new Bundle();
        args.putString(CLASS_ID, classId);
        args.putString(CHAPTER_ID, chapterId);
        VideoClassFragment fragment = new VideoClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {

            classId = getArguments().getString(CLASS_ID);
            chapterId =  getArguments().getString(CHAPTER_ID);
        }
        // A new player is created on each attach and handed to the ViewModel, replacing any
        // earlier one there.
        cvPlayer = CVPlayerFactory.createPlayer(context);
        cvPlayer.addOnVideoProgressListener2(new PlayerListenerInfo.OnPlayerProgressListener2() {
            @Override
            public void onProgressChange(String videoId, long currentPosition, long totalDuration) {
                progressChange = true;
            }
        });
        // Scoped to the activity, so the same instance comes back to any caller using this
        // activity and it outlives this fragment's view.
        videoClassViewModel = ViewModelProviders.of(requireActivity()).get(VideoClassViewModel.class);

        videoClassViewModel.setRepository(ServiceFactory.getMobileService());
        videoClassViewModel.setPlayer(cvPlayer);
        final IAppInfoBridge appInfoBridge = AppComponent.obtain(requireContext()).getAppInfoBridge();
        // Parameters must be set here, before onViewCreated calls loadClass, which uses them for
        // the request.
        videoClassViewModel.setParams(appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType(), classId, chapterId);

    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.video_class_fragment, container, false);
        final View closeButton = rootView.findViewById(R.id.iv_back);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        StateFrameLayout stateFrameLayout = rootView.findViewById(R.id.state_frame_layout);
        stateFrameLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                videoClassViewModel.loadClass();
            }
        });
        // The close button shows only outside the content state, so leaving the screen stays
        // possible while loading or after an error.
        videoClassViewModel.viewStateLiveData.observe(this, new Observer<Pair<StateFrameLayout.ViewState, String>>() {
            @Override
            public void onChanged(@Nullable Pair<StateFrameLayout.ViewState, String> viewStateStringPair) {
                if (viewStateStringPair == null || viewStateStringPair.first == null) return;
                stateFrameLayout.showViewState(viewStateStringPair.first, viewStateStringPair.second, null);
                closeButton.setVisibility(
                        viewStateStringPair.first == StateFrameLayout.ViewState.CONTENT ? View.GONE : View.VISIBLE);

            }
        });

        rootView.findViewById(R.id.ib_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Added to the back stack so the back key removes the overlay instead of closing
                // the screen.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fragment_layout, new VideoChapterDownloadFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        final TextView chapterNameText = rootView.findViewById(R.id.chapterNameText);

        videoClassViewModel.chapterLiveData.observe(this, new Observer<VideoClass.Chapter>() {
            @Override
            public void onChanged(@Nullable VideoClass.Chapter chapter) {
                updateChapterName(chapter);

            }

            private void updateChapterName(@Nullable VideoClass.Chapter chapter) {
                // Reads the class synchronously. showClass sets classLiveData before selecting a
                // chapter, so the value is there when the chapter arrives. The text becomes the
                // class name plus a colon in gray, followed by the chapter title in black.
                final VideoClass videoClass = videoClassViewModel.classLiveData.getValue();
                if (chapter == null || videoClass == null) return;
                SpannableString s1 = new SpannableString(videoClass.classBean.className + ":");
                s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorGray)), 0, s1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString s2 = new SpannableString(chapter.title);
                s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textColorBlack)), 0, s2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(s1)
                        .append(s2);
                chapterNameText.setText(ssb);

            }
        });
        rootView.findViewById(R.id.ll_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fragment_layout, new ChapterSelectionFragment())
                        .addToBackStack(null)
                        .commit();

            }
        });

        final MyTabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        ViewPager viewPager = rootView.findViewById(R.id.view_pager);
        List<android.support.v4.util.Pair<CharSequence, Fragment>> dataList = Arrays.asList(
                new android.support.v4.util.Pair<CharSequence, Fragment>("课程", new VideoChapterFragment()),
                new android.support.v4.util.Pair<CharSequence, Fragment>("讨论", new VideoChapterCommentFragment())
        );

        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), dataList));
        tabLayout.setupWithViewPager(viewPager);
        // setIndicatorMargin can throw reflection exceptions. It is posted so it runs after the
        // current UI-thread work that sets up the tabs, and a failure is only logged.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabLayout.setIndicatorMargin(50, 50);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        // Inserted at index 0 so the player sits above every other child of ll_root, then set as
        // the player's video view.
        mPlayerView = new CVSmallWindowPlayerView(inflater.getContext(), cvPlayer.getPlayerContext());
        final LinearLayout llRoot = rootView.findViewById(R.id.ll_root);
        llRoot.addView(mPlayerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cvPlayer.setVideoView(mPlayerView);
        cvPlayer.setWindowFocusEventEnable(true);
        mPlayerView.playerViewClickListener = new AbstractPlayerView.OnPlayerViewClickListener() {
            @Override
            public void onBackPressed(View view) {
                requireActivity().onBackPressed();
            }

            @Override
            public void onPayClick() {

            }

            @Override
            public void onVideoTestClick(String chapterId, String title) {
                NetWorkTestActivity.start(requireContext(), chapterId);
            }
        };

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after onCreateView has registered the observers, and setParams in
        // onAttach has already run.
        videoClassViewModel.loadClass();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player and shuts down the info downloader. The database is notified only if
        // the listener added in onAttach saw playback progress.
        cvPlayer.destroy();
        VideoInfoDownloader.getInstance(requireContext()).shutdown();
        if (progressChange) {
            VideoDBManager.getInstance(requireContext()).sendMessageVideoPlayInfoChange();
        }
    }
}
