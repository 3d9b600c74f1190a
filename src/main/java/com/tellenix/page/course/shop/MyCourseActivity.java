/*
 * Shows the user's bought courses as two linked lists: classes on the left, and the chosen class's
 * chapters on the right. loadCourses asks the app bridge for the latest play record and then
 * fetches courses through MyCourseRepository. On an IO thread, markSelection marks each chapter's
 * local play progress and the class and chapter holding the latest record, before the main thread
 * shows the result. The selected indices, the last record and courseBean are shared between that
 * pipeline and the click handlers. A change in play records reloads from the repository's cache,
 * and every subscription goes into one list that onDestroy cancels.
 */
package com.tellenix.page.course.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblelio.views.StateFrameLayout;
import com.oblelio.views.StateFrameLayout.ViewState;
import com.tellenix.bean.mycourse.MyCourseBean;
import com.tellenix.bean.mycourse.MyCourseBean.ClassBean;
import com.tellenix.bean.mycourse.MyCourseBean.ClassBean.ChaptersBean;
import com.tellenix.bean.mycourse.MyCourseBean.ClassBean.ChaptersBean.VideosBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.ICourseDataManager.IVideoRecorderInfo;
import com.tellenix.net.api.ChapterRecorderApi;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.page.course.shop.adapter.MyCourseLeftAdapter;
import com.tellenix.page.course.shop.adapter.MyCourseRightAdapter;
import com.tellenix.page.videoclass.VideoClassActivity;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.dialog.ChatWithServiceDialog;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.sytatia.escode.R;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 我的课程
 */
@Route(path = "/course/my", name = "我的课程", extras = 1)
public class MyCourseActivity extends BaseActivity {

    @BindView(R.id.toolBar)
    Toolbar mToolBar;
    @BindView(R.id.rl_order_details)
    RelativeLayout mRlOrderDetails;
    @BindView(R.id.rl_course_download)
    RelativeLayout mRlCourseDownload;
    @BindView(R.id.stateLayout)
    StateFrameLayout mStateLayout;
    @BindView(R.id.leftRecyclerView)
    RecyclerView mLeftRecyclerView;
    @BindView(R.id.rightRecyclerView)
    RecyclerView mRightRecyclerView;
    @BindView(R.id.rl_tips)
    RelativeLayout mRlTips;
    @BindView(R.id.tv_tip_msg)
    TextView tvTipMsg;
    /**
     * Collects every Rx subscription made through addSubscription, so onDestroy can cancel the
     * load and the play-record listener together.
     */
    SubscriptionList subscriptions = new SubscriptionList();

    MyCourseRepository courseRepository;

    IPageNavigator pageNavigator;
    IAppInfoBridge appInfoBridge;

    final MyCourseLeftAdapter classAdapter = new MyCourseLeftAdapter();
    final MyCourseRightAdapter chapterAdapter = new MyCourseRightAdapter();
    /**
     * Last bean delivered by onNext. showCourses and both click handlers read chapters from it, so
     * it must be set before any list is shown.
     */
    private MyCourseBean courseBean;
    /**
     * 数据库里面最新的播放记录
     */
    private IVideoRecorderInfo videoRecorderInfo;

    /*当前选中的章节*/
    private int selectedClassIndex;
    /**
     * Class and chapter positions that markSelection sets to the one holding the latest play
     * record. They stay 0 when no chapter matches.
     */
    private int selectedChapterIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
        pageNavigator = AppComponent.obtain(this).getPageNavigator();
        appInfoBridge = AppComponent.obtain(this).getAppInfoBridge();
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        courseRepository = new MyCourseRepository(ServiceFactory.getMobileService());
        initViews();
        loadCourses(false);
    }

    private void loadCourses(final boolean isCache) {
        // 数据请求前，重置数据
        mStateLayout.showViewState(ViewState.LOADING);
        // Both indices go back to 0, so if no chapter matches the latest record this time, the
        // first class and its first chapter are selected.
        selectedClassIndex = 0;
        selectedChapterIndex = 0;
        addSubscription(appInfoBridge.queryLastVideoRecordInfo()
                .observeOn(Schedulers.io())
                .flatMap(new Func1<IVideoRecorderInfo, Observable<MyCourseBean>>() {
                    @Override
                    public Observable<MyCourseBean> call(IVideoRecorderInfo videoRecorderInfo) {
                        // The record is stored on the activity because markSelection reads this
                        // field instead of taking it as an argument. markSelection checks it for
                        // null before use.
                        MyCourseActivity.this.videoRecorderInfo = videoRecorderInfo;
                        return courseRepository
                                .getCourses(isCache,
                                        appInfoBridge.getProductInfo().getProductType(),
                                        appInfoBridge.getUserInfo().getUsername());

                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<MyCourseBean>() {
                    @Override
                    public void call(MyCourseBean myCourseBean) {
                        // Marking runs here, before observeOn(mainThread), so the database lookups
                        // in markSelection stay on the IO thread.
                        markSelection(myCourseBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCourseBean>() {
                    @Override
                    public void onCompleted() {
                        // The list is shown only when the response code is the string 200 and
                        // there is at least one class. An empty or non-200 response shows the
                        // empty state with the not-purchased message.
                        if (!CollectionUtils.isEmpty(courseBean.classes) && courseBean.code.equals("200")) {
                            showCourses(courseBean);
                        } else {
                            mStateLayout.showViewState(ViewState.EMPTY, "您还没有购买任何课程", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mStateLayout.showViewState(ViewState.NET_ERROR);
                    }

                    @Override
                    public void onNext(MyCourseBean myCourseBean) {
                        courseBean = myCourseBean;
                    }
                })
        );
    }


    private void showCourses(MyCourseBean myCourseBean) {
        mStateLayout.showViewState(ViewState.CONTENT);

        classAdapter.setNewData(myCourseBean.classes);
        // The right list is built from the class at selectedClassIndex, so it contains the chapter
        // that markSelection picked.
        chapterAdapter.setNewData(courseBean.getRightListFromLeft(courseBean.classes.get(selectedClassIndex).classId));

        refreshSelection();
    }

    private void refreshSelection() {

        // Scrolling to both positions brings the class and chapter with the latest play record
        // into view.
        mLeftRecyclerView.scrollToPosition(selectedClassIndex);
        mRightRecyclerView.scrollToPosition(selectedChapterIndex);

        final MyCourseBean.ClassBean currentClassBean = classAdapter.getData().get(selectedClassIndex);

        classAdapter.selectItem(selectedClassIndex);
        // When status is false, the chapter list is hidden and the tip area shows the class's msg,
        // falling back to a default text when msg is empty. Tapping that area opens the customer
        // service dialog.
        if (currentClassBean.status) {
            mRightRecyclerView.setVisibility(View.VISIBLE);
            mRlTips.setVisibility(View.GONE);
            chapterAdapter.selectChapter(selectedChapterIndex);
        } else {
            mRightRecyclerView.setVisibility(View.GONE);
            mRlTips.setVisibility(View.VISIBLE);
            tvTipMsg.setText(TextUtils.isEmpty(currentClassBean.msg) ? "课程过期或已被停用，如有疑问请联系客服" : currentClassBean.msg);
        }
    }

    private void initViews() {
        mToolBar.inflateMenu(R.menu.course_menu_download);
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item of the toolbar menu leads to the downloaded videos page, the same
                // target as the download row.
                pageNavigator.start_videoDownloaded(MyCourseActivity.this);
                return true;
            }
        });

        addSubscription(appInfoBridge.obVideoRecorderUnitChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Collection<String>>() {
                    @Override
                    public void call(Collection<String> productTypes) {
                        // A null or empty set of changed product types is ignored. Otherwise the
                        // courses reload with isCache true, so when a cache exists the cached bean
                        // is marked again against the new latest record without a network call.
                        if (CollectionUtils.isNotEmpty(productTypes)) {
                            System.out.println("$id 视频播放记录发生了变化".replace("$id", StringUtils.join(productTypes, ",")));
                            loadCourses(true);
                        }
                    }
                }));


        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                // Retrying from the error or empty state always bypasses the cache.
                loadCourses(false);
            }
        });

        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        classAdapter.bindToRecyclerView(mLeftRecyclerView);
        chapterAdapter.bindToRecyclerView(mRightRecyclerView);

        classAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final ClassBean classBean = classAdapter.getData().get(position);
                // Class clicks only change the adapters: selectedClassIndex and
                // selectedChapterIndex keep their values from the last load. The chapter highlight
                // is cleared before the new class's chapters replace the list.
                if (classBean.status) {
                    mRightRecyclerView.setVisibility(View.VISIBLE);
                    mRlTips.setVisibility(View.GONE);
                } else {
                    mRightRecyclerView.setVisibility(View.GONE);
                    mRlTips.setVisibility(View.VISIBLE);
                    tvTipMsg.setText(TextUtils.isEmpty(classBean.msg) ? "课程过期或已被停用，如有疑问请联系客服" : classBean.msg);
                }
                classAdapter.selectItem(position);
                chapterAdapter.clearSelection();
                chapterAdapter.setNewData(courseBean.getRightListFromLeft(courseBean.classes.get(position).classId));
            }
        });

        chapterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ChaptersBean chapterBean = chapterAdapter.getData().get(position);
                // markSelection copied classId onto each chapter, so the chapter alone supplies
                // both ids passed to VideoClassActivity.
                VideoClassActivity.start(MyCourseActivity.this, String.valueOf(chapterBean.classId),
                        String.valueOf(chapterBean.chapterId));

                chapterAdapter.selectChapter(position);
            }
        });
    }


    /**
     * 标记这两个值，供选择用：
     * 最后一次播放章节 {@link ChaptersBean#isLast}
     * 最后一次播放时间点 {@link VideoPlayInfoBean}
     */
    private void markSelection(MyCourseBean courseBean) {
        // Applies the same code and emptiness test as onCompleted, so beans that will not be shown
        // are left unmarked.
        if (!CollectionUtils.isEmpty(courseBean.classes) && courseBean.code.equals("200")) {
            // 遍历课程章节，查询所有章节的最后一次下载播放信息，并把最后一次播放章节和时间点标记出来
            for (int j1 = 0; courseBean.classes != null && j1 < courseBean.classes.size(); j1++) {
                List<ChaptersBean> chapterBeens = courseBean.classes.get(j1).chapters;

                for (int j2 = 0; chapterBeens != null && j2 < chapterBeens.size(); j2++) {
                    // Each chapter gets its class's id, its latest local play info from the
                    // database, and freshly reset isLast and currentRecordIndex values. A reload
                    // from the cached bean therefore clears the marks from the earlier pass.
                    final ChaptersBean chaptersBean = courseBean.classes.get(j1).chapters.get(j2);
                    chaptersBean.classId = courseBean.classes.get(j1).classId;
                    final VideoPlayInfoBean infoBean =
                            chaptersBean.videoPlayInfoBean = VideoDBManager.getInstance(MyCourseActivity.this)
                                    .queryLastVideoPalyInfoByChapterId(String.valueOf(chaptersBean.chapterId));
                    chaptersBean.isLast = false;
                    chaptersBean.currentRecordIndex = 0;

                    // Videos are compared only when the chapter has local play info. A chapter
                    // without any is never marked isLast, even if it holds the latest record's
                    // video.
                    if (chaptersBean.videoPlayInfoBean != null) {
                        List<VideosBean> videosBeens = chaptersBean.videos;
                        for (int i = 0; videosBeens != null && i < videosBeens.size(); i++) {
                            // 每个视频单位也要做标记
                            if (infoBean.getVideoId().equals(chaptersBean.videos.get(i).polyvId)) {
                                // currentRecordIndex is 1-based, and 0 means no match. If the
                                // chapter's play info points at its third video (i = 2), the value
                                // becomes 3. When several videos match, the last one wins.
                                chaptersBean.currentRecordIndex = i + 1;
                            }


                            // When a video matches the latest record, its class and chapter
                            // positions become the selection. A later match in the loops
                            // overwrites an earlier one, and each matching chapter keeps isLast
                            // true.
                            if (videoRecorderInfo != null
                                    && videoRecorderInfo.getVideoId().equals(chaptersBean.videos.get(i).polyvId)) {
                                selectedClassIndex = j1;
                                selectedChapterIndex = j2;
                                chaptersBean.isLast = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private Subscription addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
        return subscription;
    }

    @OnClick(R.id.rl_course_download)
    public void onMRlCourseDownloadClick() {
        pageNavigator.start_videoDownloaded(this);
    }

    @OnClick(R.id.rl_order_details)
    public void onMRlOrderDetailsClick() {
        pageNavigator.startBookOrder(this);
    }


    @OnClick(R.id.rl_tips)
    public void onRlTipsClick() {
        ChatWithServiceDialog.newInstance().show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a running load and the play-record listener from delivering
        // results to this activity after it is destroyed.
        subscriptions.unsubscribe();
    }

    /**
     * 我的课程仓库
     */
    static class MyCourseRepository {
        final ChapterRecorderApi courseApi;
        /**
         * volatile, so a bean written in doOnNext on the network stream's thread is seen by a
         * later getCourses call on whatever thread that call runs.
         */
        private volatile MyCourseBean cachedBean;

        MyCourseRepository(ChapterRecorderApi courseApi) {
            this.courseApi = courseApi;
        }

        /**
         * 获取我的课程，并根据需要，使用缓存或不使用缓存
         *
         * @param isCache 是否使用缓存
         * @param version 产品类型
         * @param user    用户名
         * @return 课程数据
         */
        public Observable<MyCourseBean> getCourses(boolean isCache, String version, String user) {
            // With isCache true but nothing cached yet, the call falls through to the network.
            // Each network result replaces the cache, whatever its code.
            if (isCache && cachedBean != null) {
                return Observable.just(cachedBean);
            } else {
                return courseApi
                        .getMyCourses(version, user)
                        .doOnNext(new Action1<MyCourseBean>() {
                            @Override
                            public void call(MyCourseBean myCourseBean) {
                                cachedBean = myCourseBean;
                            }
                        });
            }
        }
    }
}
