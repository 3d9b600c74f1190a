package com.tellenix.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sytatia.shell3.view.NotVipTipsDialogFragment;
import com.tellenix.bean.TopicRole;
import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.tellenix.business.ChapterCacheManager;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.PageSet;
import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.adapter.VipTopicExpandableAdapter;
import com.tellenix.ui.fragment.base.ExpendableListViewFragment;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟考试、历年真题、考前押题的试卷列表。试卷按 TopicRole 打开：可做的进入考试模式，
 * 需分享的走分享解锁，需购买的弹出购买VIP的提示。
 */
public class VIPTopicFragment extends ExpendableListViewFragment implements ExpandableListView.OnChildClickListener {

    public static final String TAG = "VIPTopicFragment";

    private final List<Exam> mData = new ArrayList<>();
    private PageSet mPageSet;
    private Point mPoint;
    private String mSubTitle;
    /**
     * Set when a paper was opened or the buy prompt was used; onResume then reloads the list, so
     * progress and a new VIP state show up.
     */
    private boolean mNeedReload = false;
    private boolean mShareFlag = false;

    /**
     * The page set is stored under "DATA1" and the point under "DATA2"; both are read back in
     * onCreateView. Point.x is the group to expand and Point.y the child to select once data has
     * loaded.
     */
    public static VIPTopicFragment newInstance(PageSet pageSet, Point point) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA1", pageSet);
        bundle.putParcelable("DATA2", point);
        VIPTopicFragment fragment = new VIPTopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageSet = (PageSet) getArguments().getSerializable("DATA1");
        mPoint = getArguments().getParcelable("DATA2");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setBackgroundResource(R.color.GrayBackground);
    }

    @Override
    public BaseExpandableListAdapter setAdapter() {
        return new VipTopicExpandableAdapter(mData);
    }

    @Override
    public Object initDataInBackground() {
        mSubTitle = "（共" + ChapterTopicCounter.countTestsByMainTestItem(requireContext(), mPageSet.getValue()) + "题）";
        try {
            // mData is the list the adapter was built with, so it is refilled in place.
            mData.clear();
            mData.addAll(getExams(requireContext(), mPageSet, UserInfoManager.getDefaultInstance().getLoginName()));
        } catch (Exception e) {
            LogUtil.error(this.getClass(), e);
            ToastUtil2.showMessage("ChapterInfo解析错误");
        }
        return mData;
    }

    /**
     * The papers of the given page set. Each test gets its topic count and the exam progress of
     * loginName.
     */
    public static List<Exam> getExams(Context context, PageSet pageSet, String loginName) {
        Chapter chapter = ChapterCacheManager.getInstance(context.getApplicationContext()).getChapters().get(pageSet.ordinal());
        List<Exam> exams = chapter.getExams();
        for (Exam exam : exams) {
            for (Test test : exam.getTests()) {
                test.setTotal(ChapterTopicCounter.countChapterTopics(context, test.getId()));
                test.setDoTopicInfo(DatabaseHelper.getInstance(context).getChapterRecordStore().load(loginName, DoTopicInfoSerializeType.EXAM,
                        String.valueOf(test.getId())));
            }
        }
        return exams;
    }

    @Override
    protected void onPostInitData() {
        ((VipTopicExpandableAdapter) mAdapter).setExams(mData);
        super.onPostInitData();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setTitle(mSubTitle);
        }
        if (mPoint != null) {
            // Waits for the list to lay out before the group is expanded. mPoint is cleared here,
            // so this runs only after the first load.
            final Point point = mPoint;
            mPoint = null;
            mExpandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mExpandableListView.expandGroup(point.x);
                        mExpandableListView.setSelectedChild(point.x, point.y, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 600);
        }
    }

    @Override
    public CharSequence setErrorMsg() {
        return "题目正在更新中";
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The children's view holder stores the paper's TopicRole as the tag of R.id.tb_right.
        final TopicRole topicRole = (TopicRole) v.findViewById(R.id.tb_right).getTag();
        if (topicRole == null) {
            return false;
        }
        Exam exam = (Exam) mAdapter.getGroup(groupPosition);
        Test test = (Test) mAdapter.getChild(groupPosition, childPosition);
        switch (topicRole.getTopicRoleType()) {
            case Share:
                mShareFlag = true;
                topicRole.showShare(requireActivity());
                return true;
            case Pay:
                final int group = groupPosition;
                NotVipTipsDialogFragment dialog = NotVipTipsDialogFragment.newInstance();
                dialog.setListner(new NotVipTipsDialogFragment.NotVipTipsListener() {
                    @Override
                    public void onOrderStarted() {
                        mExpandableListView.collapseGroup(group);
                        mNeedReload = true;
                    }
                });
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .add(dialog, "dialog").commitAllowingStateLoss();
                return true;
            default:
                // VIP users, and papers that are free, on trial or have no role, open in exam mode.
                mNeedReload = true;
                ExamModePerformer.start(requireContext(), test.getId(), test.getName(), exam.getName());
                return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A completed share unlocks the paper, which the redrawn rows show.
        if (mShareFlag) {
            mAdapter.notifyDataSetChanged();
            mShareFlag = false;
        }
        if (mNeedReload) {
            manualRefresh();
            mNeedReload = false;
        }
    }
}
