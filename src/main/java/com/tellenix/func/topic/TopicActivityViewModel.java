/*
 * Backs the answer screen: topics for the current mode are loaded on an IO thread and published
 * through LiveData, while answers and progress go to a serializer thread owned by this ViewModel.
 * A TopicModePerformer must be set before loadData, restart, saveUserAnswer or saveProgress, since
 * each calls it without a null check; the question bank id should be set before that too. loadData
 * fills topicEntities and currentDoTopicInfo, and saveProgress and restart then read them. The
 * serializer thread reads topicEntities through queryTopics under the list's lock. onCleared drops
 * pending work, stops the serializer thread and broadcasts "topic_page_destroy" 200 ms later.
 */
package com.tellenix.func.topic;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.database.AnswerRecordStore;
import com.tellenix.database.ChapterRecordStore;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataSerializer2;
import com.tellenix.business.topic.topicModePerformers.TopicModePerformer;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.ListUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 答题页双向绑定视图与数据的{@link android.arch.lifecycle.ViewModel}
 */
public class TopicActivityViewModel extends AndroidViewModel {
    /**
     * Shared between the main thread, which replaces its contents after a load, and the serializer
     * thread, which searches it in queryTopics; both of those compound operations hold the list's
     * own lock.
     */
    public final List<TopicEntity> topicEntities = Collections.synchronizedList(new ArrayList<TopicEntity>());
    /**
     * Read by the topic query in loadData and handed to the serializer only when it is first
     * created, so a later change does not reach an existing serializer.
     */
    private long questionBankId;
    public final MutableLiveData<List<TopicEntity>> topicEntitiesData = new MutableLiveData<>();

    /**
     * Volatile because loadData and restart assign it on an IO thread while the main thread reads
     * it in setCurrentPosition, saveProgress and onSuccess.
     */
    public volatile DoTopicInfo currentDoTopicInfo;

    /**
     * Holds the subscriptions of loadData and restart so onCleared can dispose them and no
     * callback touches LiveData after the ViewModel is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private TopicModePerformer topicModePerformer;
    public final MutableLiveData<StateFrameLayout.ViewState> viewStateData = new MutableLiveData<>();

    //每个Activity一个
    private TopicDataSerializer2 topicAnswerThread;


    public TopicActivityViewModel(@NonNull Application application) {
        super(application);

    }


    public void setTopicModePerformer(TopicModePerformer topicModePerformer) {
        this.topicModePerformer = topicModePerformer;
    }

    public void setQuestionBankId(long questionBankId) {
        this.questionBankId = questionBankId;
    }

    /**
     * Creates and starts the serializer on first call only, capturing the bank id, answer
     * serialize type and session id from the performer at that moment; later calls return the same
     * instance.
     */
    public TopicDataSerializer2 getTopicAnswerThread() {
        if (topicAnswerThread == null) {
            this.topicAnswerThread = new TopicDataSerializer2(getApplication(),
                    questionBankId,
                    topicModePerformer.getTopicAnswerSerializeType(),
                    new TopicDataSerializer2.TopicEntityProvider() {
                        @Override
                        public List<TopicEntity> queryTopics(int questionId) {
                            // The lock keeps the main thread from clearing and refilling the list
                            // while this loop iterates it.
                            synchronized (topicEntities) {
                                for (TopicEntity topicEntity : topicEntities) {
                                    if (topicEntity.getQuestionId() == questionId) {
                                        // Returns the group of the first entity with a matching
                                        // question id; if nothing is loaded or the id is absent
                                        // the method returns null.
                                        return topicEntity.groupTopicEntities;
                                    }
                                }
                            }
                            return null;
                        }
                    }
            );
            this.topicAnswerThread.setSessionId(topicModePerformer.getSerializeId());
            this.topicAnswerThread.start();
        }
        return this.topicAnswerThread;
    }

    /**
     * Runs only after a successful load, recomputing the count figures from the current entities
     * before the serializer stores them under the login name.
     */
    public void saveProgress() {

        if (currentDoTopicInfo != null && !topicEntities.isEmpty()) {
            currentDoTopicInfo.calcTopicCountInfo(topicEntities);

            getTopicAnswerThread().onDoTopicInfoSaved(UserInfoManager.getInstance(getApplication()).getLoginName(), topicModePerformer.getSerializeId(), currentDoTopicInfo, topicModePerformer.getDoTopicInfoSerializeType());
        }

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    /**
     * Only updates the in-memory record; the position is persisted at the next saveProgress.
     */
    public void setCurrentPosition(int position) {
        if (currentDoTopicInfo != null) {
            currentDoTopicInfo.setPosition(position);

        }
    }

    /**
     * 用户作答完毕后，响应用户的作答动作
     */
    public void saveUserAnswer(TopicEntity topicEntity) {

        // Queues the answer on the serializer thread, tagged with the performer's answer serialize
        // type and session id.
        getTopicAnswerThread().onAnswerSaved(topicEntity, topicModePerformer.getTopicAnswerSerializeType(), topicModePerformer.getSerializeId());

    }

    public void restart() {
        viewStateData.setValue(StateFrameLayout.ViewState.EMPTY);
        viewStateData.setValue(StateFrameLayout.ViewState.LOADING);
        // The three actions run in sequence on an IO thread: the performer's own restart, the
        // clearing of stored progress and answers, then a fresh progress record.
        Completable.complete().doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // A failure in the performer's restart is printed and swallowed so the stored
                // records below are still cleared.
                try {
                    topicModePerformer.doRestartOnIoThread();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {

                //清除上次做题记录，包括对应年份或者是章节信息,该信息包含了上次做题的位置
                final IUserInfoManager.IUserInfo userInfo = AppComponent.obtain(getApplication()).getAppInfoBridge().getUserInfo();
                final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplication());
                // Removes the saved chapter record, including the last position, for this user,
                // record type and serialize id.
                databaseHelper.getChapterRecordStore().delete(userInfo.getUsername(), topicModePerformer.getDoTopicInfoSerializeType(), topicModePerformer.getSerializeId());
                //清除上次已经提交过的答案
                databaseHelper.getAnswerDao().deleteAnswers(topicModePerformer.getSerializeId(), topicModePerformer.getTopicAnswerSerializeType());

            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // A new record starts from its default position, with its topic count taken from
                // the list already in memory.
                currentDoTopicInfo = new DoTopicInfo(topicModePerformer.getSerializeId());
                currentDoTopicInfo.setTopicCount(topicEntities.size());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
            // Placed after observeOn, so it runs on the main thread whether the chain completes or
            // fails; the view returns to CONTENT and in-memory answers are wiped either way.
            @Override
            public void run() throws Exception {
                viewStateData.setValue(StateFrameLayout.ViewState.CONTENT);
                for (TopicEntity topicEntity : topicEntities) {
                    topicEntity.setUserAnswer(null);
                }
                topicEntitiesData.setValue(topicEntities);
                topicModePerformer.onAfterRestart();
            }
        })

                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Errors are ignored here because doOnTerminate has already restored the view.
                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Steps run in order on an IO thread: performer start hook, progress restore, answer download
     * if needed, topic query, then sorting, chapter stats and grouping of the result, before
     * delivery on the main thread.
     */
    public void loadData() {
        Completable.complete().doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                topicModePerformer.onStartLoadData();
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {

                String username = UserInfoManager.getInstance(getApplication()).getUserInfo().getUsername();
                ChapterRecordStore chapterRecordStore = DatabaseHelper.getInstance(getApplication()).getChapterRecordStore();
                // Restores the saved record for this user and mode; when there is none, a fresh
                // record with default position is used.
                currentDoTopicInfo = chapterRecordStore.load(username, topicModePerformer.getDoTopicInfoSerializeType(), topicModePerformer.getSerializeId());
                if (currentDoTopicInfo == null) {
                    currentDoTopicInfo = new DoTopicInfo(topicModePerformer.getSerializeId());
                }

            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                //如果没有下载过答案，便下载答案并保存
                AnswerRecordStore answerRecordStore = DatabaseHelper.getInstance(getApplication()).getAnswerDao();
                // Downloads only when no answers are stored for this serialize id and type; a null
                // or empty download saves nothing, so the next load tries again.
                if (answerRecordStore.getAnswerCount(topicModePerformer.getSerializeId(), topicModePerformer.getTopicAnswerSerializeType()) == 0) {
                    List<AnswerBean> answerBeans = topicModePerformer.downloadAnswer();
                    if (CollectionUtils.isNotEmpty(answerBeans)) {
                        answerRecordStore.saveAnswers(answerBeans, topicModePerformer.getTopicAnswerSerializeType(), topicModePerformer.getSerializeId(), true);

                    }
                }

            }
        }).toSingle(new Callable<List<TopicEntity>>() {
            @Override
            public List<TopicEntity> call() throws Exception {

                return DatabaseHelper.getInstance(getApplication()).getDataDao().queryTopics(topicModePerformer.getQuestionIds(), topicModePerformer.getTopicAnswerSerializeType(), questionBankId, topicModePerformer.getSerializeId());

            }
        }).doOnSuccess(new Consumer<List<TopicEntity>>() {
            @Override
            public void accept(List<TopicEntity> topicEntities) throws Exception {

                // With a comparator, sortedIndex becomes each entity's position in the sorted
                // list; without one, the query order and sortedIndex are left untouched.
                Comparator<TopicEntity> comparator = topicModePerformer.getTopicEntityComparator();
                if (comparator != null) {
                    Collections.sort(topicEntities, comparator);
                    for (int i = 0; i < topicEntities.size(); i++) {
                        TopicEntity topicEntity = topicEntities.get(i);
                        topicEntity.sortedIndex = i;
                    }

                }

            }
        }).doOnSuccess(new Consumer<List<TopicEntity>>() {
            @Override
            public void accept(List<TopicEntity> topicEntities) throws Exception {
                //装载章节信息到题目实体
                Map<String, ChaperInfoNew.ListBean> chapterInfo = topicModePerformer.queryChapterInfo(topicEntities);
                // Stats are keyed by the question id as a string; an entity with no entry gets
                // null.
                if (!ListUtils.isEmpty(chapterInfo)) {
                    for (TopicEntity topicEntity : topicEntities) {
                        topicEntity.topicStatInfo = chapterInfo.get(String.valueOf(topicEntity.getQuestionId()));

                    }
                }
            }
        }).doOnSuccess(new Consumer<List<TopicEntity>>() {
            @Override
            public void accept(List<TopicEntity> topicEntities) throws Exception {
                //分组统计
                SparseArray<List<TopicEntity>> topicGroupArray = new SparseArray<>();
                List<TopicEntity> group;
                for (TopicEntity topicEntity : topicEntities) {
                    group = topicGroupArray.get(topicEntity.getQuestionId());
                    if (group == null) {
                        group = new ArrayList<>();
                        topicGroupArray.put(topicEntity.getQuestionId(), group);
                    }
                    group.add(topicEntity);
                }

                //设置分组信息到实体
                for (int i = 0; i < topicGroupArray.size(); i++) {
                    group = topicGroupArray.valueAt(i);
                    for (TopicEntity topicEntity : group) {
                        topicEntity.groupTopicEntities.clear();
                        topicEntity.groupTopicEntities.addAll(group);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<TopicEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(List<TopicEntity> topicEntities) {
                // An empty or null result shows EMPTY and keeps whatever list and count were there
                // before.
                if (ListUtils.isEmpty(topicEntities)) {
                    viewStateData.setValue(StateFrameLayout.ViewState.EMPTY);
                    return;
                }
                // Replaced under the lock so queryTopics on the serializer thread never sees a
                // half-filled list.
                synchronized (TopicActivityViewModel.this.topicEntities) {
                    TopicActivityViewModel.this.topicEntities.clear();
                    TopicActivityViewModel.this.topicEntities.addAll(topicEntities);
                }
                currentDoTopicInfo.setTopicCount(TopicActivityViewModel.this.topicEntities.size());
                // Clamps a saved position to the last index, e.g. a saved 40 with 30 topics
                // becomes 29.
                currentDoTopicInfo.setPosition(Math.min(TopicActivityViewModel.this.topicEntities.size() - 1, currentDoTopicInfo.getPosition()));
                // Publishes the freshly queried list object, not the shared synchronized one.
                topicEntitiesData.setValue(topicEntities);
                viewStateData.setValue(StateFrameLayout.ViewState.CONTENT);
                topicModePerformer.onFinishLoadData();

            }

            @Override
            public void onError(Throwable e) {
                // Any exception from the steps above ends here and shows the error state.
                viewStateData.setValue(StateFrameLayout.ViewState.OTHER_ERROR);
                e.printStackTrace();
            }
        });

    }


    @Override
    protected void onCleared() {
        super.onCleared();

        // Disposes pending loads and restarts so their main-thread callbacks do not run.
        disposables.clear();
        // Uses quitSafely on API 18 and later and quit on older versions.
        if (Build.VERSION.SDK_INT >= 18) {
            getTopicAnswerThread().quitSafely();
        } else {
            getTopicAnswerThread().quit();
        }


        // Sent with the application context after a 200 ms delay and delivered synchronously to
        // local receivers on the main thread.
        AppExecutors.mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcastSync(new Intent("topic_page_destroy"));
            }
        }, 200L);
    }


}
