/*
 * Shows either the favorites list or the notes list, picked by the injected isCollection flag and
 * filtered by the current topicSource. reLoad runs an RxJava chain on an IO thread. The chain
 * reads the matching topic ids, loads those topics, turns them into numbered WrongSetItem rows and
 * hands them to renderContent on the main thread. renderContent builds a new adapter and rebinds
 * every listener against that exact list, so delete, clear-all and item taps act on the list last
 * shown. Clearing runs on a ClearWrongSetThread that reports back through ActivityHandler
 * messages. A filter change, a single delete or a RESULT_OK return each ends in another reLoad.
 */
package com.tellenix.func.topic.wrongset_collection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.business.topic.topicModePerformers.FavoriteTopicPerformer;
import com.tellenix.business.topic.topicModePerformers.NotesTopicPerformer;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.enumerate.TopicSource;
import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 收藏和笔记 用于展示收藏或笔记的列表、删除单题和清空
 */

@Route(path = "/tiku/shoucang", name = "收藏和笔记页面")
public class ShoucangAndBijiActivity extends BaseActivity {

    private ListView listView;
    private LoadingDialog loadingDialog;

    /**
     * Decides between favorites (true) and notes (false) for the titles, the id query in reLoad,
     * the type codes used to delete and clear, and which performer opens a tapped item.
     */
    @Autowired(name = "is_collection_set", desc = "是否是进入收藏")
    boolean isCollection;

    /**
     * Created in onCreate and handed to the clear thread; its message queue is emptied in
     * onDestroy.
     */
    private ActivityHandler handler;
    private TextView masterTitle;
    private TextView subTitle;

    /**
     * The current filter. reLoad reads it, the clear thread and the performers receive it, and
     * only the sort popup changes it; it starts as All, matching the subtitle set in onCreate.
     */
    private TopicSource topicSource = TopicSource.All;
    /**
     * Message codes sent by ClearWrongSetThread and dispatched in ActivityHandler.handleMessage.
     */
    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_RENDER_RESULT = 2;
    private static final int MSG_RELOAD = 3;
    private TextView countText;
    private Button clearAllButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the isCollection checks below; without it the flag would stay
        // false and the page would show notes.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.papersetlayout);
        handler = new ActivityHandler(this);
        masterTitle = (TextView) findViewById(R.id.paper_top_master);
        subTitle = (TextView) findViewById(R.id.paper_top_sub);
        subTitle.setText("全部");
        countText = (TextView) findViewById(R.id.wacount_text);
        if (isCollection) {
            masterTitle.setText("收藏");
            countText.setText("无收藏记录");
        } else {
            masterTitle.setText("笔记");
            countText.setText("无笔记记录");
        }


        listView = (ListView) findViewById(R.id.walist);
        clearAllButton = (Button) findViewById(R.id.waset_clearall_btn);
        View back = findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The first load uses the All filter; the list, the filter button and the clear button get
        // their listeners only once a result arrives.
        reLoad();
    }


    /**
     * Runs on the main thread with a freshly queried list, or with null after a successful clear.
     * Each call builds a new adapter and replaces the listeners, so their closures capture this
     * items list and click positions index into it.
     */
    public void renderContent(final List<WrongSetItem> items){
        // Null counts as empty here: the list and the clear button are hidden and the placeholder
        // text is centered.
        if (CollectionUtils.isEmpty(items)){
            if (isCollection) {
                countText.setText("暂无收藏");
            } else {
                countText.setText("暂无笔记");
            }

            listView.setVisibility(View.GONE);
            countText.setGravity(Gravity.CENTER);
            clearAllButton.setVisibility(View.GONE);
            return;
        }
        // In the non-empty path, three items show a count of 3, and the list and clear button
        // become visible again after an earlier empty state.
        countText.setTextColor(Color.parseColor("#ad8328"));
        if (isCollection) {
            countText.setText("当前收藏数量为：" + items.size());
        } else {
            countText.setText("当前笔记数量为：" + items.size());
        }

        listView.setVisibility(View.VISIBLE);
        final WrongSetAdapter adapter = new WrongSetAdapter(items);
        listView.setAdapter(adapter);
        clearAllButton.setVisibility(View.VISIBLE);
        // The filter button is wired only after a load returns, so the popup cannot open before
        // the first result.
        findViewById(R.id.ll_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortPopup(view);
            }
        });


        // 长按可以删除条目
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                new AlertDialog.Builder(adapterView.getContext())
                        .setMessage("确认删除这道题吗？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            // Deletes by the id at the long-pressed position. reLoad then
                            // re-queries and re-renders instead of removing the row locally.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // 更新数据库
                                ChapterTopicCounter.removeTopic(getBaseContext(), items.get(position).id, isCollection ? ChapterTopicCounter.TYPE_FAVORITE : 1);
                                // 刷新列表

                                reLoad();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        // 一键清空
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ShoucangAndBijiActivity.this)
                        .setMessage("确认清空题库吗？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The thread copies items, so later renders do not change which
                                // ids it records. It receives the application context rather than
                                // the activity.
                                ClearWrongSetThread thread = new ClearWrongSetThread(getApplicationContext(), handler, items, topicSource, isCollection);
                                thread.start();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the tapped position and the current filter are passed on; the WrongSetItem
                // itself is not handed over.
                if (isCollection) {
                    FavoriteTopicPerformer.start(ShoucangAndBijiActivity.this, topicSource, position);
                } else {
                    NotesTopicPerformer.start(ShoucangAndBijiActivity.this, topicSource, position);
                }
            }
        });



    }

    /**
     * Shows the loading dialog, then builds a Single whose work starts only when it is subscribed
     * below. Both branches turn topicSource into an id string, favorites from the topic DAO and
     * notes from the log DAO, and query topics with that string. The shared tail converts the
     * topics into rows.
     */
    public void reLoad(){
        showLoading();
        Single<List<WrongSetItem>> single =
                (isCollection ? Single.just(topicSource).map(new Func1<TopicSource, String>() {
                    @Override
                    public String call(TopicSource topicSource) {
                        return toSourceKey(topicSource);
                    }

                    // Reads the activity's topicSource field rather than its own parameter, so the
                    // value is taken when the chain runs on the IO thread.
                    String toSourceKey(TopicSource source) {
                        return DatabaseHelper.getInstance(getApplicationContext()).getTopicDao().getFavoriteIds(topicSource);
                    }
                }).map(new Func1<String, List<TopicEntity>>() {

                    @Override
                    public List<TopicEntity> call(String s) {
                        return queryTopics(s);
                    }

                    List<TopicEntity> queryTopics(String source) {
                        // The same topic query as the notes branch; only the id string fed in
                        // differs.
                        return DatabaseHelper.getInstance(getApplicationContext()).getDataDao().queryTopics(source, TopicAnswerSerializeType.EXAM, 0, null);
                    }
                })
                        : Single.just(topicSource).map(new Func1<TopicSource, String>() {
                    @Override
                    public String call(TopicSource topicSource) {
                        return toSourceKey(topicSource);
                    }

                    String toSourceKey(TopicSource source) {
                        return DatabaseHelper.getInstance(getApplicationContext()).getLogDao().getNoteIds(topicSource);
                    }
                }).map(new Func1<String, List<TopicEntity>>() {

                    @Override
                    public List<TopicEntity> call(String s) {
                        return queryTopics(s);
                    }

                    List<TopicEntity> queryTopics(String source) {
                        return DatabaseHelper.getInstance(getApplicationContext()).getDataDao().queryTopics(source, TopicAnswerSerializeType.EXAM, 0, null);
                    }
                })
                )
                        .map(new Func1<List<TopicEntity>, List<FavoriteTopicInfo>>() {
                            @Override
                            public List<FavoriteTopicInfo> call(List<TopicEntity> topicEntities) {
                                return toFavoriteInfos(topicEntities);
                            }

                            List<FavoriteTopicInfo> toFavoriteInfos(List<TopicEntity> entities) {
                                return ChapterTopicCounter.toFavoriteInfos(entities);
                            }
                        }).map(new Func1<List<FavoriteTopicInfo>, List<WrongSetItem>>() {
                            @Override
                            public List<WrongSetItem> call(List<FavoriteTopicInfo> favoriteTopicInfos) {
                                return toWrongSetItems(favoriteTopicInfos);
                            }

                            // Numbers rows from 1 and puts a non-empty common subject on its own
                            // line before the test subject. For example, index 0 with common
                            // subject "A" and test subject "B" gives "1.A", a newline, then "B".
                            // The answer text is prefixed with 答案：.
                            List<WrongSetItem> toWrongSetItems(List<FavoriteTopicInfo> infoList) {
                                List<WrongSetItem> result = new ArrayList<>();
                                for (int i = 0; i < infoList.size(); i++) {
                                    String subject = "" + (i + 1) + ".";
                                    FavoriteTopicInfo info = infoList.get(i);
                                    if (StringUtils.isNotEmpty(info.getCommonSubject())) {
                                        subject += info.getCommonSubject() + "\n";
                                    }

                                    subject = subject + info.getTestSubject();

                                    result.add(new WrongSetItem(subject, "答案：" + info.getTestAnswer(), info.getTestID()));

                                }
                                return result;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action0() {
                    // Runs after either success or error, so the dialog is dismissed even when a
                    // query throws.
                    @Override
                    public void call() {
                        dismissLoading();
                    }
                });
        // Subscribing here is what starts the query. The subscription is registered with the
        // helper from BaseActivity.
        getOnDestoryCencelHelper().add(single.subscribe(new SingleSubscriber<List<WrongSetItem>>() {
            @Override
            public void onSuccess(List<WrongSetItem> wrongSetItems) {
                deliverResult(wrongSetItems);
            }

            public void deliverResult(List<WrongSetItem> content){
                renderContent(content);
            };

            @Override
            public void onError(Throwable error) {

            }
        }));
    }

    /**
     * 展示筛选的弹框，即所有--真题--模拟--
     */
    protected void showSortPopup(View anchor) {
        // The popup fills the area below the anchor and takes focus; tapping anywhere on its root
        // view closes it.
        View view = getLayoutInflater().inflate(R.layout.popwindow_sort, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popup.showAsDropDown(anchor, 0, 0);
        TextView all = (TextView) view.findViewById(R.id.all);
        TextView subjectsPra = (TextView) view.findViewById(R.id.subjects_pra);
        // Labels come from PageSet so they match the subtitles set on selection. By the code,
        // previousPapers selects MOCK_EXAM and simulatePapers selects HISTORY_TOPIC.
        subjectsPra.setText(PageSet.FREE_TOPIC.getStr(this));
        TextView previousPapers = (TextView) view.findViewById(R.id.previousPapers);
        previousPapers.setText(PageSet.MOCK_EXAM.getStr(this));
        TextView simulatePapers = (TextView) view.findViewById(R.id.simulatePapers);
        simulatePapers.setText(PageSet.HISTORY_TOPIC.getStr(this));
        TextView guessPapers = (TextView) view.findViewById(R.id.guessPapers);
        guessPapers.setText("绝密押题");

        final PopupWindow finalPopup = popup;
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets the filter and subtitle, reloads, then dismisses the popup.
                // reLoad reads topicSource, so the field must be set before it runs.
                topicSource = TopicSource.All;
                subTitle.setText("全部");

                reLoad();
                finalPopup.dismiss();
            }
        });

        subjectsPra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicSource = TopicSource.FREE_TOPIC;
                subTitle.setText(PageSet.FREE_TOPIC.getStr(ShoucangAndBijiActivity.this));
                reLoad();
                finalPopup.dismiss();
            }
        });
        previousPapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicSource = TopicSource.MOCK_EXAM;
                subTitle.setText(PageSet.MOCK_EXAM.getStr(ShoucangAndBijiActivity.this));

                reLoad();
                finalPopup.dismiss();
            }
        });
        simulatePapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicSource = TopicSource.HISTORY_TOPIC;
                subTitle.setText(PageSet.HISTORY_TOPIC.getStr(ShoucangAndBijiActivity.this));

                reLoad();
                finalPopup.dismiss();
            }
        });

        guessPapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option stores TopicSource.JINZHUNYATI, while its subtitle comes from
                // PageSet.FORECAST_TOPIC.
                topicSource = TopicSource.JINZHUNYATI;
                subTitle.setText(PageSet.FORECAST_TOPIC.getStr(ShoucangAndBijiActivity.this));

                reLoad();
                finalPopup.dismiss();
            }
        });
    }




    /**
     * Clears every favorite or note of one source off the main thread and records one upload entry
     * per item in the copied list. It then tells the handler either to render the empty state or
     * to reload.
     */
    private static class ClearWrongSetThread extends Thread {

        private final Handler handler;

        private final Context appContext;

        private final List<WrongSetItem> items;

        private final TopicSource source;
        private final boolean isCollection;

        private ClearWrongSetThread(Context context, Handler handler, List<WrongSetItem> items, TopicSource source, boolean isCollection) {
            this.handler = handler;
            appContext = context.getApplicationContext();
            // The copy is taken at construction, so rows rendered later do not affect which ids
            // get recorded.
            this.items = new ArrayList<>(items);
            this.source = source;
            this.isCollection = isCollection;

        }

        @Override
        public void run() {

            boolean cleared = false;
            try {
                // Sent first, so the loading dialog appears on the main thread while the database
                // work runs here.
                handler.sendEmptyMessage(MSG_SHOW_LOADING);

                // The two branches differ only in the type code passed to clearTopics. Both record
                // the same entries, one per item, stamped with the current time in milliseconds.
                if (isCollection) {

                    // 直接更新数据库
                    ChapterTopicCounter.clearTopics(appContext, source.getId(), 3);


                    List<UploadUserInfo> uploadInfo = new ArrayList<>();
                    for (WrongSetItem item : items) {
                        uploadInfo.add(new UploadUserInfo(item.getId(), 1, 2, "", System.currentTimeMillis()));
                    }
                    ChapterTopicCounter.saveUploadInfos(appContext, uploadInfo);
                } else {

                    // 直接更新数据库
                    ChapterTopicCounter.clearTopics(appContext, source.getId(), 2);


                    List<UploadUserInfo> uploadInfo = new ArrayList<>();
                    for (WrongSetItem item : items) {
                        uploadInfo.add(new UploadUserInfo(item.getId(), 1, 2, "", System.currentTimeMillis()));
                    }
                    ChapterTopicCounter.saveUploadInfos(appContext, uploadInfo);

                }
                // Reached only when clearTopics and saveUploadInfos both return without throwing.
                cleared = true;
            } catch (Exception e) {

            } finally {
                // Always sent, even when clearing throws, so the dialog is dismissed. On success the
                // message carries no list, so renderContent receives null; on failure the list is
                // queried again.
                handler.obtainMessage(cleared ? MSG_RENDER_RESULT : MSG_RELOAD, null).sendToTarget();

            }
        }
    }

    /**
     * Created in onCreate, so it binds to the main thread's looper. The weak reference lets a
     * finished activity be collected while messages are pending, and handleMessage does nothing
     * once the activity is gone.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<ShoucangAndBijiActivity> activityRef;

        public ActivityHandler(ShoucangAndBijiActivity activity) {
            // Throws a NullPointerException at construction when given null.
            Validate.notNull(activity);
            this.activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            ShoucangAndBijiActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_SHOW_LOADING:
                        activity.showLoading();
                        break;
                    case MSG_RENDER_RESULT:
                        activity.dismissLoading();
                        // The cast is unchecked, and a null obj passes through it unchanged.
                        activity.renderContent((List<WrongSetItem>) msg.obj);
                        break;
                    case MSG_RELOAD:
                        activity.dismissLoading();
                        activity.reLoad();
                        break;
                    default:

                }

            }
        }
    }

    /**
     * Reuses the dialog already held, so calls from reLoad and from the clear thread show at most
     * one.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this);
        }
    }

    /**
     * Drops the reference after dismissing, so the next showLoading creates a fresh dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; any other result leaves the list as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                reLoad();
                break;

            default:

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 置空所有的消息
        handler.removeCallbacksAndMessages(null);
    }

}
