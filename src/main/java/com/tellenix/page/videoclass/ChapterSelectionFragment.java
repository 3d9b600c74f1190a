/*
 * Shows the course's chapters in a panel and lets the user switch chapter. Both the course and the
 * playing chapter come from the activity-scoped VideoClassViewModel. Each course update rebuilds
 * the list, marks the playing chapter and scrolls to it. A tap writes the chosen chapter back to
 * chapterLiveData, which VideoChapterFragment also observes, and then closes the panel. The close
 * icon and the back key both close it by popping the back stack.
 */
package com.tellenix.page.videoclass;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.VideoClass;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 视频课程的章节选择
 */
public class ChapterSelectionFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Taken from the host activity, so the chapter written here is the one other fragments of that
     * activity read.
     */
    private VideoClassViewModel videoClassViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_video_list_choose, container, false);
        recyclerView = view.findViewById(R.id.rv_chapter);

        ImageView ivCloseDownload = view.findViewById(R.id.iv_close_pop);
        ivCloseDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // An empty listener makes the root clickable, so it consumes taps instead of letting them
        // reach the views beneath the panel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The root must be focusable and hold focus, or its key listener would never receive the
        // back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles one back press once rather than twice (down and
                // up); returning true stops further handling of it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    private void dismiss() {
        // Closes the panel by popping the top back-stack entry, so the panel's own transaction
        // must be the one on top.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //使用所在的activity来构造ViewModel
        videoClassViewModel = ViewModelProviders.of(requireActivity()).get(VideoClassViewModel.class);
        // Bound to this fragment's lifecycle; LiveData also delivers the current course when the
        // observer becomes active, so the list fills at once if a course is already loaded.
        videoClassViewModel.classLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showChapters((VideoClass) o);
            }

        });

    }

    public void showChapters(@Nullable VideoClass vc) {
        VideoClass.Chapter playingChapter = videoClassViewModel.chapterLiveData.getValue();
        // With no course or no playing chapter nothing is drawn, and a chapter change alone does
        // not redraw; only the next course update does.
        if (vc == null || playingChapter == null) return;


        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The adapter gets only the playing chapter id, so row highlighting compares ids with the
        // null-safe TextUtils.equals.
        ChapterListAdapter chapterListAdapter = new ChapterListAdapter(playingChapter.chapterId, vc.classBean.chapters);
        recyclerView.setAdapter(chapterListAdapter);
        // Scrolls to the first chapter whose id matches; if the playing chapter is the third
        // entry, position 2 is shown. With no match the list stays at the top.
        for (int i = 0; i < vc.classBean.chapters.size(); i++) {
            if (TextUtils.equals(playingChapter.chapterId, vc.classBean.chapters.get(i).chapterId)) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
        chapterListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The course is read again at tap time, and its chapter list is indexed by the
                // tapped position, which lines up only while the adapter still shows that same
                // list.
                VideoClass vc = videoClassViewModel.classLiveData.getValue();
                if (vc != null) {
                    VideoClass.Chapter chapter = vc.classBean.chapters.get(position);
                    videoClassViewModel.chapterLiveData.setValue(chapter);
                }
                // The panel closes even when no course is present and nothing was chosen.
                dismiss();
            }
        });
    }


    /**
     * Marks the one row whose id equals the chapter id given at construction; that id is final, so
     * a new adapter is built on each redraw.
     */
    private static class ChapterListAdapter extends BaseQuickAdapter<VideoClass.Chapter, ChapterViewHolder> {

        private final String chapterId;

        private ChapterListAdapter(String chapterId, List<VideoClass.Chapter> data) {
            super(R.layout.item_class_chapter, data);
            this.chapterId = chapterId;
        }

        @Override
        protected void convert(ChapterViewHolder helper, VideoClass.Chapter item) {
            convertChapter(helper, item);
        }

        protected void convertChapter(ChapterViewHolder holder, VideoClass.Chapter item) {
            holder.bindChapter(item.title, TextUtils.equals(chapterId, item.chapterId));
        }
    }

    static class ChapterViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_chapter_name)
        TextView tvChapterName;

        @BindView(R.id.rl_chapter)
        RelativeLayout rlChapter;

        @BindView(R.id.iv_selected)
        View mIvSelected;

        private ChapterViewHolder(View view) {
            super(view);
            // ButterKnife fills the @BindView fields here, before bindChapter can run.
            ButterKnife.bind(this, view);
        }

        public void bindChapter(String chapterName, boolean selected) {
            tvChapterName.setText(chapterName);
            // getAdapterPosition can be NO_POSITION (-1) while a layout update is pending, so the
            // tag may hold -1.
            rlChapter.setTag(getAdapterPosition());

            // Both branches set every state explicitly because holders are recycled; otherwise a
            // reused row could keep a previous row's highlight.
            if (selected) {
                tvChapterName.setSelected(true);
                rlChapter.setSelected(true);
                mIvSelected.setVisibility(View.VISIBLE);
            } else {
                tvChapterName.setSelected(false);
                rlChapter.setSelected(false);
                mIvSelected.setVisibility(View.GONE);
            }
        }
    }

}
