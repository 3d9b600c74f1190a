/*
 * Course home screen: a tabbed pager of course pages, a purchased-course count and the
 * last-watched video record. onCreatePresenter builds a Dagger component that injects the
 * presenter and the navigator. The fragment then implements the contract view methods that the
 * presenter calls: view states, the empty message, rendering course info, the last record,
 * navigation to a video and the loading dialog. Pull-to-refresh and the state layout's reload
 * button both ask the presenter to load the page data. Views are bound when the view is created
 * and unbound when it is destroyed.
 */
package com.sytatia.shell3.course;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.oblelio.views.LoadingDialog;
import com.oblelio.views.StateFrameLayout;
import com.oblelio.views.StateFrameLayout.ViewState;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.shell_basic.bean.ClassIdBean;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

public class CourseFragment extends BaseViewFragment implements CourseContract.CourseContractView {

    @BindView(R2.id.sh_course_tabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R2.id.sh_course_state_layout)
    StateFrameLayout mStateLayout;
    @BindView(R2.id.sh_course_refresh_layout)
    ESSwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.sh_course_view_pager)
    ViewPager mViewPager;
    @BindView(R2.id.sh_course_rl_record_history)
    RelativeLayout rlRecordHistory;
    @BindView(R2.id.sh_course_tv_record_title)
    TextView tvRecordTitle;
    @BindView(R2.id.sh_course_tv_record_time)
    TextView tvRecordTime;
    @BindView(R2.id.sh_course_tv_continue)
    QMUIRoundButton tvContinue;
    @BindView(R2.id.sh_course_rl_my_course)
    RelativeLayout mRlMyCourse;
    @BindView(R2.id.sh_course_tv_explain)
    TextView tvCourse;
    /**
     * Kept so that onDestroyView can release the views bound in onCreateView.
     */
    Unbinder unbinder;
    /**
     * Holds at most one dialog, and is null whenever none is shown.
     */
    private LoadingDialog loadingDialog;

    @Inject
    CoursePresenter presenter;

    @Inject
    IPageNavigator pageNavigator;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static CourseFragment newInstance() {

        Bundle bundle = new Bundle();

        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_course_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A refresh reloads only after a first render has installed an adapter, and it jumps back
        // to the first tab first. Before that, the spinner is stopped at once because there is
        // nothing to reload.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mViewPager.getAdapter() != null) {
                    mTabLayout.setCurrentTab(0);
                    presenter.loadCoursePageData();
                } else {
                    mRefreshLayout.setRefreshing(false);
                }

            }
        });
        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                presenter.loadCoursePageData();
            }
        });
        mRefreshLayout.fixScrollEventWithViewPager(mViewPager);
        return view;
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // The module receives this fragment as the contract view. After injection, the presenter
        // field is filled and is returned to the base fragment.
        DaggerCourseComponent.builder()
                .appComponent(appComponent)
                .courseModule(new CourseInjection.CourseModule(this))
                .build()
                .inject(this);
        return presenter;
    }


    @Override
    public void onSetEmptyMessage(String emptyMessage) {
        mStateLayout.showViewState(ViewState.EMPTY, emptyMessage, null);
    }

    @Override
    public void onRenderView(final CourseInfo courseInfo) {
        // Each render builds a new adapter from the course info and replaces the old one.
        final CoursePagerAdapter adapter = new CoursePagerAdapter(pageNavigator, courseInfo);
        // The tab strip is hidden whenever the adapter reports zero pages on a change or an
        // invalidation. Visibility is recomputed only on those notifications, not when the
        // observer is registered.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateTabVisibility();
            }

            private void updateTabVisibility() {
                mTabLayout.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                updateTabVisibility();
            }
        });
        mViewPager.setAdapter(adapter);
        // Linked after setAdapter so that the tab layout reads the new adapter's pages.
        mTabLayout.setViewPager(mViewPager);
        // The count sits in red between a fixed prefix and suffix. For example, three VIP entries
        // produce the prefix, a red "3", then the suffix. A null or empty list falls back to the
        // no-purchase text.
        if (CollectionUtils.isNotEmpty(courseInfo.getVips())) {
            SpannableStringBuilder sb = new SpannableStringBuilder("已购买");
            SpannableString        ss = new SpannableString(String.valueOf(courseInfo.getVips().size()));
            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#ff0000")),
                    0,
                    ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            sb.append(ss);
            sb.append("个课程");
            tvCourse.setText(sb);
        } else {
            tvCourse.setText("未购买课程");
        }
    }

    @Override
    public void onShowViewStatus(ViewState state) {
        // Any state other than LOADING, whether content, empty or error, ends the pull-to-refresh
        // spinner.
        if (state != ViewState.LOADING) {
            mRefreshLayout.setRefreshing(false);
        }
        mStateLayout.showViewState(state);
    }

    @Override
    public void onShowLastRecord(final ICourseDataManager.IVideoRecorderInfo videoRecorderInfo) {
        // A null record hides the whole history row.
        if (videoRecorderInfo != null) {
            rlRecordHistory.setVisibility(View.VISIBLE);
            tvRecordTitle.setText(videoRecorderInfo.getTitle());
            // Position and duration are both milliseconds, shown as "position/duration".
            tvRecordTime.setText(StringUtil.formatTimeToMS(TimeUnit.MILLISECONDS, videoRecorderInfo.getCurrentPosition()) + "/" +
                    StringUtil.formatTimeToMS(TimeUnit.MILLISECONDS, videoRecorderInfo.getDuration()));
            // The click only asks the presenter to resolve the class id; the result comes back
            // through onToVideoPage.
            tvContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadClassId(videoRecorderInfo.getChapterId(), videoRecorderInfo.getVideoId());
                }
            });
        } else {
            rlRecordHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void onToVideoPage(ClassIdBean bean) {
        // A null bean means the lookup failed, so a toast is shown instead of navigating.
        if (bean != null) {
            // The numeric class and chapter ids are converted to strings for the navigator.
            pageNavigator.startVideoClass(
                    requireContext(),
                    String.valueOf(bean.classes.classId),
                    String.valueOf(bean.classes.chapterId)
            );
        } else {
            ToastUtil.show(requireContext(), "打开课程页面失败");
        }
    }

    @OnClick(R2.id.sh_course_rl_my_course)
    public void onMRlMyCourseClick() {
        pageNavigator.startMyCourse(requireContext());
    }

    @Override
    public void onShowLoading() {
        // Repeated calls while a dialog is open do not stack a second one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(requireContext(), "加载中...");
        }
    }

    @Override
    public void onHideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Reset so that the next onShowLoading creates a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
