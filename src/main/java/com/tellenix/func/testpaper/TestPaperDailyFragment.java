/*
 * Shows the daily-practice tab: a rank header with a movable level marker, a collapsible
 * user-details strip and a paged RecyclerView of papers. A TestPaperDailyPresenterImpl built in
 * onViewCreated drives it through the TestPaperDailyView callbacks: renderView builds a fresh
 * adapter for page 1, loadMoreItemRemote appends later pages, and the loading and status methods
 * drive the refresh spinner and the ChangingFaces2 state view. Pull-to-refresh, the error reload
 * and a local "topic_page_destroy" broadcast all go back to the presenter. A touch listener on the
 * list shrinks or grows the level bar and the details strip with the finger, sharing their
 * LayoutParams with the open/close toggle.
 */
package com.tellenix.func.testpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.ScaleAnimations;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 每日一练页面
 */
public class TestPaperDailyFragment extends Fragment implements TestPaperDailyView {

    /**
     * Log tag; renderView logs each received bean as JSON under it.
     */
    private String TAG = "TestPaperDailyFragment";

    @BindView(R.id.mNestScrollView) NestedScrollView mNestScrollView;
    //进度条布局，
    @BindView(R.id.mLevelLayout) RelativeLayout mLevelLayout;
    //我的中间背景布局
    @BindView(R.id.mUserLayout) RelativeLayout mUserLayout;
    //可以响应弹出、收起的区域
    @BindView(R.id.llTestCompetition) LinearLayout llTestCompetition;
    @BindView(R.id.tvTestRank) TextView tvTestRank;
    @BindView(R.id.tvRightCount) TextView tvRightCount;
    @BindView(R.id.llLevelLine) LinearLayout llLevelLine;
    @BindView(R.id.tvTestTime) TextView tvTestTime;
    @BindView(R.id.tvRightRate) TextView tvRightRate;
    @BindView(R.id.tvJoinState) TextView tvJoinState;
    @BindView(R.id.ivTestState) ImageView ivTestState;
    @BindView(R.id.mDailyRecyclerView) RecyclerView mDailyRecyclerView;
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.mCircleImage) ImageView mCircleImage;
    @BindView(R.id.mCircleTop) ImageView mCircleTop;
    @BindView(R.id.mLevelView) LinearLayout mLevelView;
    @BindView(R.id.mUserDetailLayout) LinearLayout mUserDetailLayout;
    @BindView(R.id.mChangeFace) ChangingFaces2 mChangeFace;
    @BindView(R.id.ivDashLine) ImageView ivDashLine;

    /**
     * Replaced by a new instance on every renderView and null before the first one; the load-more
     * callbacks dereference it, so they depend on a render having happened.
     */
    private TestPaperDailyAdapter mDailyTrainingAdapter;
    /**
     * Set in onViewCreated, after onCreateView has installed the refresh and reload listeners that
     * call it, so it exists by the time a user can trigger them.
     */
    private TestPaperDailyPresenter mTestPresenter;
    /**
     * The host activity, cast in onAttach and handed to the presenter.
     */
    private TestPaperRenderListener dailyTrainingPage;
    private Unbinder unbinder;

    /**
     * Holds the next page to request: renderView (page 1, on the first load or a refresh) sets it
     * to 2, and each successful loadMoreItemRemote adds one. A failed refresh keeps the list and
     * its counter.
     */
    private int mPageNo = 1;
    /**
     * A new receiver is made for each view and unregistered in onDestroyView.
     */
    private BroadcastReceiver receiver;
    //mTestInfoOpenState用来记录当前用户信息模块的展开与否
    private boolean mTestInfoOpenState;
    // 布局参数放在成员中，拖动时可以在先前修改的高度上继续修改
    LinearLayout.LayoutParams mUserDetailParams;
    /**
     * One LayoutParams object per bar, created at full height and mutated in place by the drag
     * listener and updateLayoutParams; each change is applied only by the following
     * setLayoutParams call.
     */
    LinearLayout.LayoutParams mLevelParams;
    /**
     * Full heights in pixels, fixed in onCreateView; the downward drag clamps to them and the
     * opacity math divides by the same 55dp.
     */
    private int mUserDetailViewHeight;
    private int mLevelHeight;

    public TestPaperDailyFragment() {
        // Required empty public constructor
    }

    /**
     * 用来返回一个新的实例
     */
    public static TestPaperDailyFragment newInstance() {
        Bundle args = new Bundle();
        TestPaperDailyFragment fragment = new TestPaperDailyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_paper_daily_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        //刷新控制组件
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.yellow, R.color.purple, R.color.wechatGreen);
        // SwipeRefreshLayout takes this distance in pixels, not dp, so the pull needed is shorter
        // on denser screens.
        swipeRefresh.setDistanceToTriggerSync(100);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新时从第一页重新计数（刷新的第一页显示后）
                mTestPresenter.refresh();
            }
        });

        //用来设置点击错误时，响应的页面重载的反应
        mChangeFace.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus viewStatus) {
                // Retrying from the error face reloads the daily test through the presenter.
                mTestPresenter.loadDailyTest();
            }
        });

        Animation breath = AnimationUtils.loadAnimation(getActivity(), R.anim.breath);
        ivTestState.startAnimation(breath);

        // Starts hidden to match mTestInfoOpenState being false.
        mUserDetailLayout.setVisibility(View.GONE);

        llTestCompetition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeUserInfo and openUserInfo each flip the flag, so every click alternates
                // between them.
                if (mTestInfoOpenState) {
                    closeUserInfo();
                } else {
                    openUserInfo();
                }
            }
        });

        //用来控制状态条的高度
        mLevelHeight = dp2px(70);
        mUserDetailViewHeight = dp2px(55);
        // Both params start at full height even though the details strip is hidden; openUserInfo
        // sets them to full height again before showing it.
        mLevelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mLevelHeight);
        mUserDetailParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mUserDetailViewHeight);

        //根据列表上的拖动收起或展开等级栏和用户详情
        mDailyRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            // Per-gesture state: startY is the position of the previous MOVE, not of DOWN, and
            // ACTION_UP or ACTION_CANCEL clears dragging.
            private float startY;
            private boolean dragging;

            // Returns true only when a downward move leaves the level bar short of full height,
            // which consumes the event so the list does not scroll while the bar grows; every
            // other case lets the RecyclerView handle the touch.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isStatusChanged = false;
                switch (event.getAction()) {
                    // Nothing is recorded on DOWN; the first MOVE seeds startY and so yields dy 0,
                    // which changes no height.
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) {
                            startY = event.getY();
                            //将是否为第一次拖拽重置为True
                            dragging = true;
                        }

                        //计算滑动已经包含了正负
                        int dy = (int) (event.getY() - startY);
                        // Resetting startY on every move makes dy a per-event delta, e.g. moves at
                        // y 300, 290, 275 give dy -10, then -15.
                        startY = event.getY();
                        if (dy < 0) { //手指向上滑动
                            // A fully collapsed level bar shows the dash line and the open icon,
                            // hinting that it can be pulled back down.
                            if (mLevelParams.height == 0) {
                                //开始向上滑动的时候，根据滑动的距离动态显示虚线和图标
                                scrollUpIconState(View.VISIBLE, R.drawable.ic_test_open);
                            } else {
                                scrollUpIconState(View.INVISIBLE, R.drawable.ic_test_close);
                            }
                            //有用户详情展示的时候
                            if (mUserDetailLayout.isShown() && mUserDetailParams.height != 0) {
                                //保证不会小于零
                                //此时，mUserDetailParams控制用户个人信息
                                mUserDetailParams.height = Math.max(0, mUserDetailParams.height + dy);
                                // The details strip shrinks first while it is shown; e.g. height
                                // 40 with dy -60 clamps to 0, after which later upward moves fall
                                // to the else branch and collapse the level bar.
                                mUserDetailLayout.setLayoutParams(mUserDetailParams);
                            } else {
                                //否则，用户个人信息详情不出现，根据拖动距离收起level信息条
                                //此时，mLevelParams控制 level栏大小
                                mLevelParams.height = Math.max(0, mLevelParams.height + dy);
                                // The following updateOpacity reads the details strip's height,
                                // not the level bar's.
                                mLevelLayout.setLayoutParams(mLevelParams);
                                //更新透明度
                                updateOpacity();
                            }
                        } else if (dy > 0) { //手指向下滑动
                            //当mUserDetailLayout个人详情布局完全展示，并且显示出来的时候隐藏虚线，否则打开虚线
                            if (mUserDetailParams.height == mUserDetailViewHeight && mUserDetailLayout.isShown()) {
                                // Icon and dash line depend only on whether the details strip is
                                // shown at full height.
                                scrollUpIconState(View.INVISIBLE, R.drawable.ic_test_close);
                            } else {
                                scrollUpIconState(View.VISIBLE, R.drawable.ic_test_open);
                            }

                            //列表尚未滚动到顶部时，不改变高度（拖动起点已在上面更新）
                            if (getRecyclerViewScrollHeight() != 0) {
                                // Leaving here keeps isStatusChanged false, so the list scrolls
                                // back to its top first; since startY was already moved, that
                                // distance does not carry over into the heights.
                                break;
                            }

                            //详情栏展开的增量按其高度取余
                            int dy2 = dy % mUserDetailViewHeight;

                            //等级栏已完全展开
                            if (mLevelParams.height == mLevelHeight) {
                                // Once the level bar is back at full height, downward drags change
                                // neither height and the touch is not consumed.
                                isStatusChanged = false;
                            } else {
                                //二者仅能显示其一，或者是个人信息，或者是得分条
                                if (mUserDetailParams.height != mUserDetailViewHeight && mUserDetailLayout.isShown()) {
                                    //此时，mUserDetailParams是detail的信息，所以形参是dy2
                                    mUserDetailParams.height = Math.min(mUserDetailParams.height = mUserDetailParams.height + dy2, mUserDetailViewHeight);
                                    // The growth uses dy2, which equals dy for any move shorter
                                    // than the strip's full height; with a 110 px strip, dy 30
                                    // adds 30 but dy 130 adds only 20. The inner assignment is
                                    // overwritten by the outer Math.min, which caps the result at
                                    // full height.
                                    mUserDetailLayout.setLayoutParams(mUserDetailParams);
                                    //在这个位置更新透明度
                                    updateOpacity();
                                } else {
                                    //否则，控制的应该是level的参数
                                    //加上移动的距离,必须保证，height最大等于mLevelHeight
                                    mLevelParams.height = Math.min(mLevelParams.height = mLevelParams.height + dy, mLevelHeight);
                                    // Taken when the strip is hidden or already full; the level
                                    // bar grows by the whole dy, e.g. 120 + 40 with a 140 px
                                    // maximum gives 140.
                                    mLevelLayout.setLayoutParams(mLevelParams);
                                }
                                // Stays true until the level bar reaches full height, so the list
                                // does not scroll while the bar is regrowing.
                                isStatusChanged = mLevelParams.height != mLevelHeight;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //抬起手指后重置拖拽状态
                        dragging = false;
                        // Clearing dragging makes the next gesture's first MOVE re-seed startY
                        // instead of reusing this gesture's last position.
                        break;
                    default:
                        break;
                }
                return isStatusChanged;
            }
        });
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        // The cast below throws ClassCastException unless the host activity implements
        // TestPaperRenderListener.
        super.onAttach(activity);
        //将当前getActivity()的实例转化为TestPaperRenderListener对象
        dailyTrainingPage = (TestPaperRenderListener) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //dailyTrainingPage是通过getActivity()获得的实例
        mTestPresenter =
                new TestPaperDailyPresenterImpl(this, dailyTrainingPage, new TestPaperRepository());
        // start runs once the presenter field is set, and after onCreateView has bound the views
        // its callbacks write to.
        mTestPresenter.start();
        //收到题目页面关闭的广播后刷新数据
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The check guards a broadcast arriving when no presenter has been set.
                if (mTestPresenter != null) {
                    mTestPresenter.refresh();
                }
            }
        };
        // Registered for each new view and unregistered in onDestroyView, so a recreated view
        // leaves only its own receiver active.
        LocalBroadcastManager
                .getInstance(requireContext())
                .registerReceiver(receiver, new IntentFilter("topic_page_destroy"));

        //初始化顶部区域的背景色
        initColor();
    }

    //初始化顶部区域的背景色
    private void initColor() {
        // The check guards a call made before the views were bound; the three header areas share
        // one solid color.
        if (mLevelLayout != null) {
            mLevelLayout.setBackgroundColor(Color.parseColor("#297be8"));
            mUserLayout.setBackgroundColor(Color.parseColor("#297be8"));
            llTestCompetition.setBackgroundColor(Color.parseColor("#297be8"));
        }
    }

    //控制透明度变化
    private void updateOpacity() {
        //随着展开长度的变短，透明度也就随之而降低
        float height = mUserDetailParams.height * 1.f / dp2px(55);
        // Alpha is the details-strip height over its full 55dp, so 0 when collapsed and 1 when
        // full; e.g. 55 of 110 px gives 0.5.
        tvRightCount.setAlpha(height);
        tvTestTime.setAlpha(height);
        tvRightRate.setAlpha(height);
    }

    //将dp转为px
    private int dp2px(int i) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 2.75 × 55 =
        // 151.25 becomes 151.
        return (int) (getResources().getDisplayMetrics().density * i + 0.5f);
    }

    private void closeUserInfo() {
        //关闭时处于用户可以拉动状态，所以显示虚线
        scrollUpIconState(View.VISIBLE, R.drawable.ic_test_open);
        mUserDetailLayout.setVisibility(View.GONE);
        // The strip is only hidden, not resized, so its height stays whatever the last drag left
        // until openUserInfo resets it.
        mTestInfoOpenState = !mTestInfoOpenState;
    }

    private void scrollUpIconState(int visibility, int resId) {
        ivDashLine.setVisibility(visibility);
        ivTestState.setImageResource(resId);
    }

    private void openUserInfo() {
        // Resetting both heights first makes the strip and level bar reappear at full size even
        // after a drag left them collapsed.
        updateLayoutParams();
        //展开时隐藏虚线
        scrollUpIconState(View.GONE, R.drawable.ic_test_close);
        mUserDetailLayout.setVisibility(View.VISIBLE);
        mTestInfoOpenState = !mTestInfoOpenState;
    }

    //展开前将等级栏和用户详情恢复到完整高度
    private void updateLayoutParams() {
        if (mLevelParams != null) {
            mLevelParams.height = dp2px(70);
            mLevelLayout.setLayoutParams(mLevelParams);
        }
        mUserDetailParams.height = dp2px(55);
        mUserDetailLayout.setLayoutParams(mUserDetailParams);
        //同步透明度
        updateOpacity();
    }

    /**
     * 渲染视图
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(TestPaperBean testPaperBean) {
        // Logs the whole bean as JSON on every render.
        Log.d(TAG, testPaperBean.toJson());
        boolean hasLoginIn = UserInfoManager.getDefaultInstance().hasLogin2();
        // Logged-in users see the user total from the last paper; anyone else sees today's total.
        // Rank, total and rank rate then fill the string resource's placeholders.
        int total = hasLoginIn ? testPaperBean.getLastUserTotal() : testPaperBean.getTodayTotal();
        tvTestRank.setText(String.format(
                getResources().getString(R.string.testPaperRankInfo),
                testPaperBean.getLastRUserRank(), total, String.valueOf(testPaperBean.getUserRankRate())));
        //按排名百分比移动等级标记
        setLevel((int) testPaperBean.getUserRankRate());

        // The count is appended as given, after a state word that is colored only when today's
        // paper was taken.
        tvJoinState.setText(getUserStateBuilder(testPaperBean.getTodayState(), testPaperBean.getTotalCount()));

        // Each stat shows the last paper's value, then a slash and the running total.
        tvRightCount.setText(StringUtils.wrapText(testPaperBean.getLastRight()
                + "/"
                + testPaperBean.getTotalRights()));
        tvTestTime.setText(StringUtils.wrapText(testPaperBean.getLastDuration()
                + "/"
                + testPaperBean.getTotalDuration()));
        tvRightRate.setText(StringUtils.wrapText(testPaperBean.getLastRate()
                + "%"
                + "/"
                + testPaperBean.getTotalRate()
                + "%"));
        // A new adapter each render drops every page appended since the last render, which is why
        // mPageNo goes back to 2 below.
        mDailyTrainingAdapter = new TestPaperDailyAdapter(testPaperBean.getList());
        mDailyTrainingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TestPaperItemBean testPaperItemBean =
                        (TestPaperItemBean) adapter.getItem(position);
                if (testPaperItemBean != null) {
                    // Each item's view state decides what a click does.
                    testPaperItemBean.getViewState(requireContext()).performAction(requireContext(), testPaperItemBean);
                }
            }
        });
        mDailyTrainingAdapter.bindToRecyclerView(mDailyRecyclerView);
        //上拉加载下一页
        mDailyTrainingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for whatever page mPageNo holds when the end of the list is reached.
                mTestPresenter.loadPage(mPageNo);
            }
        }, mDailyRecyclerView);

        // A new LinearLayoutManager is set on every render; getRecyclerViewScrollHeight casts to
        // this type.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        mDailyRecyclerView.setLayoutManager(linearLayoutManager);

        mDailyTrainingAdapter.notifyDataSetChanged();
        //下一次加载从下一页开始
        mPageNo = 2;
    }

    @NonNull
    public SpannableStringBuilder getUserStateBuilder(boolean hasJoinState, String totalCount) {
        SpannableStringBuilder builder =  new SpannableStringBuilder("今日");
        if (hasJoinState) {
            builder.append(StringUtils.colorText("已参赛",getResources().getColor(R.color.DeepYellow)));
        } else {
            builder.append("未参赛");
        }
        builder.append("共参赛").append(totalCount).append("次");
        return builder;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        swipeRefresh.setRefreshing(active);
    }

    @Override
    public void setViewStatus(ViewStatus viewStatus) {
        mChangeFace.setViewStatus(viewStatus);
    }

    @Override
    public void loadMoreItemRemote(List<TestPaperBean.ListBean> testPaperItemBean) {
        // Counter advances only on success, e.g. after a render the first load-more asks for page
        // 2 and this call moves the counter to 3.
        mPageNo++;
        mDailyTrainingAdapter.addData(testPaperItemBean);
        mDailyTrainingAdapter.loadMoreComplete();
    }

    @Override
    public void showLoadEnd() {
        mDailyTrainingAdapter.loadMoreEnd();
    }

    @Override
    public void showLoadMoreError() {
        // Page number is left unchanged, so a retried load-more asks for the same page.
        mDailyTrainingAdapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver from onViewCreated before unbinding the views and stopping the
        // presenter.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mTestPresenter != null) {
            mTestPresenter.stop();
        }
    }

    /**
     * Moves the level marker along the track by a rank percentage; it runs from a postDelayed,
     * reading view sizes when it runs rather than when it was posted.
     */
    private class CircleMoveTask implements Runnable {
        private float percent;

        private CircleMoveTask(float percent) {
            this.percent = percent;
        }

        @Override
        public void run() {
            // The delayed run can outlive the bound views, so it does nothing if any of them is
            // missing.
            if (mLevelView == null || mCircleImage == null || mCircleTop == null) {
                return;
            }
            float mLevelViewWidth = mLevelView.getWidth();  //得到父控件长度
            float mCircleImageWidth = mCircleImage.getWidth();  //大红圈控件真实长度
            // Maps percent onto the free track width, e.g. track 600, circle 60, percent 25 gives
            // 135 plus the track's left edge.
            float curveX = (mLevelViewWidth - mCircleImageWidth) * percent / 100 + mLevelView.getLeft();
            // Centers the circle vertically on the track; the height difference is halved with
            // integer division.
            mCircleImage.setY(mLevelView.getTop() - (mCircleImage.getHeight() - mLevelView.getHeight()) / 2);
            // Centers the top marker horizontally over the circle; both halves use integer
            // division.
            float topX = curveX + mCircleImage.getWidth() / 2 - mCircleTop.getWidth() / 2;
            mCircleImage.setX(curveX);
            mCircleTop.setX(topX);
        }
    }

    //根据排名百分比移动等级标记
    private void setLevel(float rank) {
        //延时更新进度方块的动画
        mLevelView.postDelayed(new CircleMoveTask(rank), 50);
        //更新进度方块的缩放动画
        ScaleAnimation scaleAnimation = ScaleAnimations.createScaleAnimation(800, 300);
        // The marker move is posted 50 ms later, while the top marker's scale animation starts at
        // once.
        mCircleTop.startAnimation(scaleAnimation);
    }

    /**
     * 获取Recycler属性，和屏幕显示高度，
     *
     * @return 被上方遮挡部分在Recycler移动距离
     */
    private int getRecyclerViewScrollHeight() {
        // Relies on the LinearLayoutManager that renderView sets on the list.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mDailyRecyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(firstItem);
        if (view != null) {
            // Assumes every row has the first visible row's height, e.g. position 3, height 200,
            // top -50 gives 650; only position 0 with top 0, or no visible view, gives 0.
            return firstItem * view.getHeight() - view.getTop();
        } else {
            return 0;
        }
    }
}
