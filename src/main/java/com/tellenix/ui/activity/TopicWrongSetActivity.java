/*
 * Shows the wrong-question collection screen: one row per practice mode with its wrong-question
 * count for the selected state, plus three progress rings with totals across all modes.
 * selectStatus sets the shared status field (0, 1 or 2) and calls loadDataAndRefreshView. That
 * method counts on an IO thread, fills categories and allCategory, then hands off to
 * updateProgress on the main thread, which pushes them into the adapter and rings. The same reload
 * runs after a confirmed clear from the options menu, after a change is reported on the count URI,
 * and from the error view's reload action. The adapter rows, the label text and each new
 * WrongCategory all read status, so it must be set before a load starts.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.oblelio.waveprogressbar.CircleWaveProgressBar;
import com.tellenix.database.store.PracticeRecordCounter;
import com.tellenix.business.topic.topicModePerformers.WrongTopicModePerformer;
import com.tellenix.db.schema.TopicWrongSetTable;
import com.tellenix.net.NetRequestManager;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 错题集主页
 */
@Route(name = "错题", path = "/tiku/cuoti")
public class TopicWrongSetActivity extends BaseActivity{

    public static final String QIANG_HUA_LIAN_XI_ENABLE = "QIANG_HUA_LIAN_XI_ENABLE";
    public static final String HAS_NOTICE_RESET_WRONG_SET = "HAS_NOTICE_RESET_WRONG_SET";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindString(R.string.str_zhangjielianxi)
    String str_zhangjielianxi;
    @BindString(R.string.str_monikaoshi)
    String str_monikaoshi;
    @BindString(R.string.str_linianjingxuan)
    String str_linianjingxuan;
    @BindString(R.string.str_jinzhunyati)
    String str_jinzhunyati;
    @BindString(R.string.str_kaoqinayati)
    String str_kaoqinayati;

    /**
     * The launch is wrapped in a Runnable and passed to Login2Activity.doSomeThingIfLogin, which
     * decides whether and when the activity is actually started.
     */
    public static void start(Context context){
        Login2Activity.doSomeThingIfLogin(context, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, TopicWrongSetActivity.class);
                context.startActivity(intent);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topic_wrong, menu);
        return true;
    }

    /**
     * Every selected menu item leads to the same confirm-clear dialog; the item id is not checked.
     * Cancelling does nothing, and confirming calls NetRequestManager.refreshWrongTopics.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AlertDialog.Builder(this)
                .setMessage("确定清空全部错题")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The server answers with a Boolean: true reloads the counts, while false
                        // or an error shows the same network-error toast.
                        NetRequestManager.refreshWrongTopics().subscribe(new CancelableSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                handleResult(aBoolean);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                showNetworkError();
                            }

                            private void showNetworkError(){
                                ToastUtil2.show("网络错误，请稍后重试",Toast.LENGTH_LONG);
                            }

                            // A false result is treated like a network failure, so the user sees
                            // one message for both cases and the list is left as it was.
                            public void handleResult(Boolean result) {
                                if (!result) {
                                    showNetworkError();
                                } else {
                                    loadDataAndRefreshView();
                                }
                            }


                        });
                    }
                }).show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_wrong_set);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // The divider follows the layout manager's orientation (vertical by default), so it draws
        // lines between rows.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        DividerItemDecoration decoration = new DividerItemDecoration(this, manager.getOrientation());
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows with a zero count for the current state are ignored here as well as made
                // non-clickable in bindItem. Otherwise the mode id and current status are passed
                // to WrongTopicModePerformer.
                WrongCategory item = TopicWrongSetActivity.this.adapter.getItem(position);
                if (item.getCount() != 0) {
                    WrongTopicModePerformer.start(TopicWrongSetActivity.this, item.id, status);
                }
            }
        });

        // The loading view is shown first, so the error face is replaced at once while the reload
        // runs.
        mChangeFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus viewStatus) {
                mChangeFaces.showLoadingView();
                loadDataAndRefreshView();
            }
        });
        // The three rings map to status 0, 1 and 2 in order, the same values
        // WrongCategory.getCount and getCurrentPageStatusDesc switch on.
        mProgressNotHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStatus(0);
            }
        });

        mProgressHandling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStatus(1);
            }
        });

        mProgressHandled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStatus(2);
            }
        });

        mIvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsBrowserActivity.start(mActivity,"http://www.eduapp.example/other/ctgz.html");
            }
        });
        // The Handler is created on the main thread, so onChange runs there and can call
        // loadDataAndRefreshView directly. The observer is registered with descendants included
        // and is unregistered in onDestroy.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                loadDataAndRefreshView();
            }
        };
        getContentResolver().registerContentObserver(TopicWrongSetTable.buildCountChangeUri(),true,contentObserver);

        // status starts at -1, so this first call passes the change check in selectStatus and
        // triggers the initial load.
        selectStatus(0);

    }

    private ContentObserver contentObserver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Holds the counts of one practice mode (or of all modes when id is -1) for the three states.
     * state picks which count getCount returns for the list row.
     */
    private static class WrongCategory {
        final int id;
        final String title;
        private int state;
        long notHandled;
        long handling;
        long handled;

        WrongCategory(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * State 1 gives handling, 2 gives handled, and any other value, including 0 and -1, falls
         * back to notHandled. For example, with state 2 and counts 4/1/3, it returns 3.
         */
        public long getCount() {
            long result;
            switch (state){
                case 1:
                    result = handling;
                    break;
                case 2:
                    result = handled;
                    break;
                default:
                    result = notHandled;
                    break;
            }
            return result;
        }

        /**
         * Sum of the three state counts, used by updateProgress as the denominator for the ring
         * percentages.
         */
        long getTotal() {
            return notHandled + handling + handled;
        }
    }

    /**
     * Only the per-mode rows go here; the id -1 entry is kept apart in allCategory. onStart of
     * each load clears this list.
     */
    private final List<WrongCategory> categories = new ArrayList<>();
    /**
     * Set by addCategory from the id -1 pair and read by updateProgress for the three rings and
     * percentages.
     */
    private WrongCategory allCategory;

    @BindView(R.id.mProgressNotHandle)
    CircleWaveProgressBar mProgressNotHandle;
    @BindView(R.id.mProgressHandling)
    CircleWaveProgressBar mProgressHandling;
    @BindView(R.id.mProgressHandled)
    CircleWaveProgressBar mProgressHandled;



    @TopicWrongSetTable.TableMarker
    private int status = -1;
    @BindView(R.id.mIvStateNotHandledSelected)
    ImageView mIvStateNotHandledSelected;
    @BindView(R.id.mIvStateHandlingSelected)
    ImageView mIvStateHandlingSelected;
    @BindView(R.id.mIvStateHandledSelected)
    ImageView mIvStateHandledSelected;
    @BindView(R.id.mTvCountNotHandle)
    TextView mTvCountNotHandle;
    @BindView(R.id.mTvCountHandling)
    TextView mTvCountHandling;
    @BindView(R.id.mTvCountHandled)
    TextView mTvCountHandled;
    @BindView(R.id.mChangeFaces)
    ChangingFaces2 mChangeFaces;
    @BindView(R.id.mTvDescCenter)
    TextView mTvDescCenter;
    @BindView(R.id.mIvHelp)
    ImageView mIvHelp;

    /**
     * Rows are bound from WrongCategory objects whose state was set from status when they were
     * built, and the description text reads status again at bind time.
     */
    private final BaseQuickAdapter<WrongCategory, BaseViewHolder> adapter = new BaseQuickAdapter<WrongCategory, BaseViewHolder>(R.layout.item_wrong_set) {
        @Override
        protected void convert(BaseViewHolder helper, WrongCategory item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, WrongCategory item) {
            // A zero count for the current state greys out the row, clears the right-hand icon and
            // makes the item not clickable.
            if (item.getCount() == 0) {
                helper.setText(R.id.tv_title, item.title);
                helper.itemView.setClickable(false);
                helper.setImageResource(R.id.image_left, R.drawable.ic_topic_wrong_set_item_mark_unable);
                helper.setTextColor(R.id.tv_title, getResources().getColor(R.color.textColorGray));
                helper.setTextColor(R.id.tv_desc, getResources().getColor(R.color.TextColorLightGray));
                helper.setImageResource(R.id.iv_right, 0);
                helper.setText(R.id.tv_desc, MessageFormat.format("暂无{0}题目", getCurrentPageStatusDesc()));

            } else {
                helper.setText(R.id.tv_title, item.title);
                helper.itemView.setClickable(true);
                helper.setImageResource(R.id.image_left, R.drawable.ic_topic_wrong_set_item_mark_normal);
                helper.setTextColor(R.id.tv_title, getResources().getColor(R.color.textColorBlack));
                helper.setTextColor(R.id.tv_desc, getResources().getColor(R.color.textColorGray));
                helper.setImageResource(R.id.iv_right, R.drawable.ic_topic_donot);
                helper.setText(R.id.tv_desc,
                        getCurrentPageStatusDesc() + " " + item.getCount() + "道题");

            }
        }
    };

    /**
     * Uses the same mapping as getCount: 1 and 2 have their own labels, and every other value,
     * including -1, uses the default label.
     */
    public String getCurrentPageStatusDesc() {
        String currentPageDesc;
        switch (status){
            case 1:
                currentPageDesc = "待强化";
                break;
            case 2:
                currentPageDesc = "已消灭";
                break;
            default:
                currentPageDesc = "未掌握";
                break;
        }
        return currentPageDesc;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private Subscription loadSubscription;
    /**
     * Builds one WrongCategory per mode pair off the main thread, then delivers them on the main
     * thread, where the -1 entry becomes allCategory and the rest fill categories.
     */
    public void loadDataAndRefreshView() {
        mChangeFaces.showLoadingView();
        // Cancelling the previous load keeps results from an older status or trigger from being
        // added into the freshly cleared categories list.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        // Pair.first is the mode id passed to PracticeRecordCounter, and Pair.second is the row
        // title; -1 stands for all modes. Counting runs on Schedulers.io, and results are observed
        // on the main thread.
        loadSubscription = Observable.from(
                Arrays.asList(
                        new Pair<>(-1, "all"),
                        new Pair<>(1, str_zhangjielianxi),//每个模式对应一条
                        new Pair<>(2, str_monikaoshi),
                        new Pair<>(3, str_linianjingxuan),
                        new Pair<>(4, "考前押题(模块已取消)"),
                        new Pair<>(5, str_jinzhunyati)))
                .map(new Func1<Pair<Integer, String>, WrongCategory>() {
                    @Override
                    public WrongCategory call(Pair<Integer, String> pair) {
                        return toWrongCategory(pair);
                    }

                    public WrongCategory toWrongCategory(Pair<Integer, String> pair) {
                        Integer id = pair.first;
                        WrongCategory wrongCategory = new WrongCategory(id, pair.second);
                        // Each category makes three count queries, for states 0, 1 and 2, so one
                        // load makes 18 queries for the 6 pairs.
                        wrongCategory.notHandled = PracticeRecordCounter.getWrongCount(id.intValue(), 0);
                        wrongCategory.handling = PracticeRecordCounter.getWrongCount(id.intValue(), 1);
                        wrongCategory.handled = PracticeRecordCounter.getWrongCount(id.intValue(), 2);
                        return wrongCategory;
                    }
                })
                .doOnNext(new Action1<WrongCategory>() {
                    @Override
                    public void call(WrongCategory wrongCategory) {
                        // This runs on the IO thread and reads status at the moment each item
                        // passes through, so the state stored in the item matches the status that
                        // started the load.
                        applyStatus(wrongCategory);
                    }

                    public void applyStatus(WrongCategory statusCat) {
                        statusCat.setState(status);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CancelableSubscriber<WrongCategory>() {
                    @Override
                    public void onNext(WrongCategory wrongCategory) {
                        addCategory(wrongCategory);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscription, before any item arrives, so the list
                        // starts empty for every load.
                        categories.clear();
                    }

                    @Override
                    public void onCompleted() {
                        // When there are rows, the content view is shown before updateProgress
                        // pushes data into the adapter and rings.
                        if (categories.isEmpty()) {
                            mChangeFaces.showEmptyView();
                        } else {
                            mChangeFaces.showContentView();
                            updateProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mChangeFaces.showErrorView();
                    }

                    public void addCategory(WrongCategory wrongCategory) {
                        // Routing by id keeps the aggregate entry out of the list rows.
                        if (wrongCategory.id == -1) {
                            allCategory = wrongCategory;
                        } else {
                            categories.add(wrongCategory);
                        }
                    }
                });
        // The subscription is also handed to getOnDestoryCencelHelper(), in addition to being kept
        // for cancellation by the next load.
        getOnDestoryCencelHelper().add(loadSubscription);
    }


    private void selectStatus(@TopicWrongSetTable.TableMarker int status) {
        // Re-selecting the current state does nothing, so it causes no extra reload.
        if(status != this.status){
            this.status = status;
            mIvStateNotHandledSelected.setVisibility(this.status == 0 ? View.VISIBLE : View.GONE);
            mIvStateHandlingSelected.setVisibility(this.status == 1 ? View.VISIBLE : View.GONE);
            mIvStateHandledSelected.setVisibility(this.status == 2 ? View.VISIBLE : View.GONE);
            mTvDescCenter.setText(MessageFormat.format("{0}错题分布",getCurrentPageStatusDesc()));
            loadDataAndRefreshView();
        }

    }

    private void updateProgress() {
        // A copy is passed so that clearing categories in the next load's onStart does not change
        // the adapter's data.
        adapter.setNewData(new ArrayList<>(categories));

        long total = allCategory.getTotal();
        long notHandled = allCategory.notHandled;
        long handling = allCategory.handling;
        long handled = allCategory.handled;


        // Percent rounded half up, e.g. notHandled 3 of total 8 gives 37.5 + 0.5 = 38. Each value
        // is rounded separately, so 3/3/2 gives 38, 38 and 25, which sum to 101.
        int notHandledProgress = (int) ((100 * 1.0f * notHandled / total) + 0.5);
        int handlingProgress = (int) ((100 * 1.0f * handling / total) + 0.5);
        int handledProgress = (int) ((100 * 1.0f * handled / total) + 0.5);

        mProgressNotHandle.setText(String.valueOf(notHandled));
        mProgressHandling.setText(String.valueOf(handling));
        mProgressHandled.setText(String.valueOf(handled));

        mProgressNotHandle.setProgress(notHandledProgress, true);
        mProgressHandling.setProgress(handlingProgress, true);
        mProgressHandled.setProgress(handledProgress, true);

        // The labels show the rounded percentages, while the rings above show the raw counts as
        // their text.
        mTvCountNotHandle.setText(MessageFormat.format("未掌握 {0}%", notHandledProgress));
        mTvCountHandling.setText(MessageFormat.format("待强化 {0}%", handlingProgress));
        mTvCountHandled.setText(MessageFormat.format("已消灭 {0}%", handledProgress));
    }

}
