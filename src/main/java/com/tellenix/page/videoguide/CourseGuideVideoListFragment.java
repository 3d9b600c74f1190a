/*
 * Two-pane browser for a course guide: the left list shows video categories and the right list
 * shows the chapters of the selected category. It takes the guide from the activity-scoped
 * CourseGuideViewModel, which it shares with the full-screen audition fragment, and redraws
 * whenever guideLiveData changes. Tapping a left item swaps the right list. Tapping an audition
 * chapter that has videos hands its left and right positions to the ViewModel, which publishes
 * that chapter for playback. A guide with no categories shows only the empty text.
 */
package com.tellenix.page.videoguide;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.page.videoguide.adapter.ChapterAdapter;
import com.tellenix.page.videoguide.adapter.VideoCategoryAdapter;
import com.sytatia.escode.R;

import org.apache.commons.collections4.CollectionUtils;

public class CourseGuideVideoListFragment extends Fragment {
    /**
     * Last guide received from guideLiveData. It is null until the first emission, and the left
     * click handler reads from it.
     */
    private CourseShoppingGuideBean mCourseShoppingGuideBean;
    private CourseGuideViewModel courseGuideViewModel;
    @BindView(R.id.left_recycler_view)
    RecyclerView mLeftRecyclerView;
    /**
     * Adapters are fields, so they outlive the view and are bound again to the new RecyclerViews
     * in initView after each onCreateView.
     */
    private VideoCategoryAdapter leftAdapter = new VideoCategoryAdapter();
    private ChapterAdapter rightAdapter = new ChapterAdapter();

    @BindView(R.id.right_recycler_view)
    RecyclerView mRightRecyclerView;

    /**
     * Position of the selected category in leftAdapter's data. It is sent along with a chapter
     * position so the ViewModel can look the chapter up in its own guide.
     */
    private int currentLeftIndex;

    Unbinder unbinder;
    @BindView(R.id.ll_layout)
    LinearLayout mLlLayout;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    public static CourseGuideVideoListFragment newInstance() {
        Bundle args = new Bundle();
        CourseGuideVideoListFragment fragment = new CourseGuideVideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtained from the activity rather than this fragment, so every fragment of the activity
        // gets the same ViewModel and LiveData instances.
        courseGuideViewModel = ViewModelProviders.of(requireActivity()).get(CourseGuideViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_video_list, container, false);
        // Released in onDestroyView through unbinder.unbind().
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        leftAdapter.bindToRecyclerView(mLeftRecyclerView);


        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        rightAdapter.bindToRecyclerView(mRightRecyclerView);
        // Shown whenever the selected category yields no chapters.
        rightAdapter.setEmptyView(R.layout.item_audition_right_empty);

        // Left tap: store the position, highlight it, drop any chapter highlight, then load that
        // category's chapters by its parent id. The left list is filled only in showGuide, so
        // mCourseShoppingGuideBean is already set when a tap arrives.
        leftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                currentLeftIndex = position;
                leftAdapter.selectCategory(position);

                rightAdapter.clearSelection();

                rightAdapter.setNewData(
                        mCourseShoppingGuideBean
                                .getRightListFromLeft(
                                        leftAdapter.getData().get(position).getParentId()
                                )
                );
            }
        });
        // Only chapters flagged isAudition by CourseGuideViewModel.markAuditionChapters react to
        // taps. A flagged chapter with an empty video list shows an "updating" toast instead of
        // being selected.
        rightAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CourseShoppingGuideBean.VideoCategory.ChaptersBean bean = rightAdapter.getData().get(position);
                if (bean.isAudition) {
                    if (CollectionUtils.isNotEmpty(bean.getVideos())) {
                        rightAdapter.selectChapter(position);
                        // Passing true selects the chapter branch, which picks
                        // guide.getVideos().get(currentLeftIndex).getChapters().get(position). For
                        // example, left 2 and right 0 picks the third category's first chapter.
                        courseGuideViewModel.postSelectedChapter(true, currentLeftIndex, position);
                    } else {
                        ToastUtil.show(requireContext(), "课程正在更新中");
                    }

                }
            }
        });
        // LiveData replays its latest value to a new observer, so a recreated view is redrawn at
        // once with the current guide.
        courseGuideViewModel.guideLiveData.observe(this, new Observer<CourseShoppingGuideBean>() {
            @Override
            public void onChanged(@Nullable CourseShoppingGuideBean courseShoppingGuideBean) {
                showGuide(courseShoppingGuideBean);
            }
        });
    }

    /**
     * CollectionUtils.isEmpty treats a null list as empty, and the ViewModel also swaps a null
     * list for an empty one. Either way, the empty branch shows only mTvEmpty. Otherwise the left
     * list is filled, category 0 is preselected, and the right list is loaded with its chapters.
     */
    private void showGuide(@Nullable CourseShoppingGuideBean courseShoppingGuideBean) {
        mCourseShoppingGuideBean = courseShoppingGuideBean;
        if (CollectionUtils.isEmpty(mCourseShoppingGuideBean.getVideos())) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mLlLayout.setVisibility(View.GONE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
            mLlLayout.setVisibility(View.VISIBLE);
            leftAdapter.setNewData(mCourseShoppingGuideBean.getVideos());
            leftAdapter.selectCategory(0);

            rightAdapter.setNewData(
                    mCourseShoppingGuideBean.getRightListFromLeft(
                            leftAdapter.getData().get(0).getParentId()
                    )
            );
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
