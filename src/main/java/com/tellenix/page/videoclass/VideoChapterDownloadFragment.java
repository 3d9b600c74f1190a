/*
 * A download panel lists one chapter's videos with their download state. A tap on a row picks a
 * download action from that video's current status and sends it to VideoDownloadService. The
 * chapter comes from the activity-scoped VideoChapterViewModel. Status events from the
 * VideoDownloadManager singleton are written into the matching Video, and only that row is
 * redrawn; changes in the task count refresh the free-space text. The chosen definition is kept in
 * shared preferences under "definitionCode" and passed to the adapter. Observers registered in
 * onViewCreated are removed in onDestroyView.
 */
package com.tellenix.page.videoclass;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tellenix.bean.VideoClass;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.util.SharedPrefsUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.download.Action4DownloadVideo.SingleFile;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.download.VideoDownloader;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.interfaces.VideoDownloadQueueObserver;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 视频下载界面
 */
public class VideoChapterDownloadFragment extends Fragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.tv_free_space)
    TextView mTvFreeSpace;

    @BindView(R.id.tv_download_manager)
    TextView mTvDownloadManager;

    @BindView(R.id.rl_free_space)
    RelativeLayout mRlFreeSpace;

    @BindView(R.id.rv_download)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_select_definition)
    TextView mTvSelectDefinition;

    /**
     * Definition code taken from the first element of a DEFINITIONS_PAIRS entry; only the first
     * two entries are offered.
     */
    private int definition;
    private VideoChapterViewModel videoChapterViewModel;
    /**
     * Rebuilt on every chapter update and null until a chapter with videos arrives, hence the null
     * checks wherever it is used.
     */
    private DownloadAdapter chapterDownloadAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_chapter_download_fragment, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        bind = ButterKnife.bind(this, view);
        // An empty listener makes the root consume taps so they do not reach the views beneath the
        // panel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Focus is required for the key listener to receive the back key; only ACTION_UP closes,
        // so one press closes once.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private Unbinder bind;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With nothing saved yet, the default is the first pair's code.
        definition = SharedPrefsUtil.getInt(requireContext(), "definitionCode", VideoDownloader.DEFINITIONS_PAIRS[0].first);
        ivClose.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           dismiss();
                                       }
                                   }
        );

        // Both need only the bound views, so they run before any chapter arrives.
        setDefinition();
        showSdcardSpace();

        // Registered here and removed in onDestroyView, which ties the listeners to the view's
        // lifetime.
        VideoDownloadManager.getInstance().registeDownloadObserver(videoDownloadObserver);
        VideoDownloadManager.getInstance().registeDownloadQueueObserver(videoDownloadQueueObserver);

        videoChapterViewModel = ViewModelProviders.of(requireActivity()).get(VideoChapterViewModel.class);
        videoChapterViewModel.chapterLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showChapter((VideoClass.Chapter) o);
            }

            private void showChapter(@Nullable final VideoClass.Chapter chapter) {
                // A chapter without a video list leaves the previous adapter and rows in place.
                if (chapter == null || chapter.videos == null) return;
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // The current definition is copied in at creation; later changes reach it through
                // updateDefinition.
                chapterDownloadAdapter = new DownloadAdapter(chapter.videos, definition);
                mRecyclerView.setAdapter(chapterDownloadAdapter);
                chapterDownloadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Indexes the chapter captured by this listener, the same list the adapter
                        // was built from, so positions line up.
                        VideoClass.Video video = chapter.videos.get(position);
                        ImageView ivStatus = view.findViewById(R.id.iv_status);

                        // 根据当前下载状态决定要执行的操作
                        SingleFile singleFile;
                        VideoDownloadInfo videoDownloadInfo = video.videoDownloadInfo;
                        // A video without download info is treated as not yet downloaded.
                        if (videoDownloadInfo == null) {
                            singleFile = SingleFile.Download;
                        } else {
                            switch (videoDownloadInfo.getDownloadStatus()) {
                                case Paused:
                                    singleFile = SingleFile.Resume;
                                    break;
                                case Downloading:
                                    singleFile = SingleFile.Pause;
                                    break;
                                case Waiting:
                                    singleFile = SingleFile.Cancel;
                                    break;
                                case Error:
                                    singleFile = SingleFile.ErrorRetry;
                                    break;
                                case Finished:
                                    // A finished video maps to a null action, which is still
                                    // passed to startSingleFile below.
                                    singleFile = null;
                                    break;
                                default:
                                    singleFile = SingleFile.Download;
                                    break;
                            }
                        }
                        // Only a fresh download checks the video's download role; a refused
                        // download shows a toast and returns without redrawing the row.
                        if (singleFile == SingleFile.Download && !video.haveDownloadRole()) {
                            ToastUtil2.show(getString(R.string.downloadNoPermission), 0);
                            return;
                        }
                        // The row is redrawn right after the request, and again when
                        // videoDownloadObserver receives the new status.
                        VideoDownloadService.startSingleFile(requireContext(), video, singleFile);
                        if (chapterDownloadAdapter != null) {
                            chapterDownloadAdapter.refreshItem(position);
                        }
                    }
                });
            }

        });

    }

    private void dismiss() {
        getFragmentManager().popBackStack();
    }


    /**
     * Formatter turns the free byte count into a short size string with units, placed after the
     * label and followed by a comma.
     */
    public void showSdcardSpace() {
        long freeSpace = VideoDownloadManager.getInstance().getSdCradFreeSpace4VideoDownload();
        String string = Formatter.formatFileSize(mTvFreeSpace.getContext(), freeSpace);
        mTvFreeSpace.setText(getString(R.string.freeSpace) + string + ",");

    }

    private void setDefinition() {
        // The first pair's label is shown when the code equals NORMAL_DEFINITION; any other code
        // shows the second pair's label.
        mTvSelectDefinition.setText(definition == DWMediaPlayer.NORMAL_DEFINITION
                ? VideoDownloader.DEFINITIONS_PAIRS[0].second
                : VideoDownloader.DEFINITIONS_PAIRS[1].second);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onViewCreated, so the singleton manager stops calling into
        // this fragment once its views are gone.
        VideoDownloadManager.getInstance().unregisteDownloadObserver(videoDownloadObserver);
        VideoDownloadManager.getInstance().unregisteDownloadQueueObserver(videoDownloadQueueObserver);
        VideoInfoDownloader.getInstance(requireContext()).shutdown();
        // Views are unbound last, after the observers are removed.
        bind.unbind();
    }

    @OnClick({R.id.tv_download_manager, R.id.tv_select_definition})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_download_manager:
                VideoDownloadActivity.openDoor(requireContext());
                break;
            case R.id.tv_select_definition:
                String[] items = {
                        VideoDownloader.DEFINITIONS_PAIRS[0].second,
                        VideoDownloader.DEFINITIONS_PAIRS[1].second
                };
                // Index 0 when the saved code equals the first pair's code, otherwise 1, so an
                // unrecognised saved code preselects the second item.
                final int selected = definition == VideoDownloader.DEFINITIONS_PAIRS[0].first ? 0 : 1;//实际上我们这边只用两个清晰度
                new AlertDialog.Builder(requireContext()).setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the already-selected item changes nothing; a new choice is saved
                        // and, if an adapter exists, every row is redrawn with it.
                        if (which != selected) {
                            definition = VideoDownloader.DEFINITIONS_PAIRS[which].first;
                            SharedPrefsUtil.putInt(requireContext(), "definitionCode", definition);
                            if (chapterDownloadAdapter != null) {
                                chapterDownloadAdapter.updateDefinition(definition);
                            }
                        }
                        dialog.dismiss();
                        // Runs for any choice, so the label always matches definition after the
                        // dialog closes.
                        setDefinition();
                    }
                }).show();
                break;
        }
    }


    /**
     * Matches the reported videoId against the current chapter's videos, stores the new info on
     * the first match and redraws only that row; ids not in this chapter are ignored.
     */
    private final VideoDownloadObserver videoDownloadObserver = new VideoDownloadObserver() {
        @Override
        public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo videoDownloadInfo) {
            // Events that arrive before the ViewModel is fetched or before a chapter is loaded are
            // dropped.
            if (videoChapterViewModel == null || videoChapterViewModel.chapterLiveData.getValue() == null) {
                return;
            }
            List<VideoClass.Video> videos = videoChapterViewModel.chapterLiveData.getValue().videos;
            // The null check sits in the loop condition, so a chapter with no video list skips the
            // loop.
            for (int i = 0; videos != null && i < videos.size(); i++) {
                VideoClass.Video video = videos.get(i);
                if (TextUtils.equals(videoId, video.getVideoId())) {
                    video.videoDownloadInfo = videoDownloadInfo;
                    if (chapterDownloadAdapter != null) {
                        chapterDownloadAdapter.refreshItem(i);
                    }
                    return;
                }
            }
        }


        @Override
        public void onProgressChange(String videoId, VideoDownloadInfo videoDownloadInfo) {
        }
    };

    private final VideoDownloadQueueObserver videoDownloadQueueObserver = new VideoDownloadQueueObserver() {
        @Override
        public void onFinishDownload() {
        }

        @Override
        public void onTotalDownloadProgressChange(List<VideoDownloadInfo> downloadInfoList) {
        }


        @Override
        public void onDownloadTaskCountChange(int downloadTaskSize, List<VideoDownloadInfo> otherVideoDownloadInfo) {
            // The free-space text is recomputed each time the number of download tasks changes.
            showSdcardSpace();
        }
    };

    /**
     * No layout id is passed to super; rows are built through onCreateDefViewHolder as
     * VideoDownloadViewHolder instances and bound with the adapter's current definition.
     */
    static class DownloadAdapter extends BaseQuickAdapter<VideoClass.Video, VideoDownloadViewHolder> {
        private int definition;

        protected VideoDownloadViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new VideoDownloadViewHolder(parent);
        }

        protected void bindItem(VideoDownloadViewHolder holder, VideoClass.Video item) {
            holder.bind(definition, item);
        }

        public DownloadAdapter(@Nullable List<VideoClass.Video> data, int definition) {
            super(data);
            this.definition = definition;
        }

        /**
         * Every row is bound with the definition, so the whole list is redrawn.
         */
        public void updateDefinition(int definition) {
            this.definition = definition;
            notifyDataSetChanged();
        }

        public void refreshItem(int position) {
            // A non-null payload lets RecyclerView rebind the row in place; the default item
            // animator then skips the cross-fade of a full change.
            notifyItemChanged(position, 1);
        }

        @Override
        protected VideoDownloadViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        protected void convert(VideoDownloadViewHolder helper, VideoClass.Video item) {
            bindItem(helper, item);
        }
    }
}
