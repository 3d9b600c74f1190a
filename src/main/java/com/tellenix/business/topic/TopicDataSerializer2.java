/*
 * Moves saving of answers, wrong-topic records, notes and favourites onto its own background
 * thread: each callback method posts a message to workHandler, and handleMessage on that thread
 * hands the data to a TopicDataSerializer and updates the in-memory TopicEntity copies that share
 * the question id. Saving a judgeable answer also works out its wrong status, which enqueues a
 * further wrong-record message and posts the entity to mainHandler for the WrongStatusListener.
 * start must run before any callback, since workHandler is created there. quit lets queued wrong
 * records finish, then notifies the wrong-count URI and starts uploads for what was written.
 */
package com.tellenix.business.topic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.db.schema.TopicWrongSetTable;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.AnswerSyncTask;
import com.tellenix.net.ChapterRecorderSyncTask;
import com.tellenix.net.FavoriteSyncTask;
import com.tellenix.net.SyncDataTask;
import com.tellenix.net.TopicNoteSyncTask;

import java.util.List;
import java.util.concurrent.FutureTask;

@SuppressWarnings("all")
public class TopicDataSerializer2 extends HandlerThread implements Handler.Callback, TopicCallbacks.AllTopicCallbacks {
    private static final String THREAD_NAME = "TopicDataSerializerThread";

    public static final String HANDLER_THREAD_NAME = "TopicDataSerializerHandlerThread";


    /**
     * Only ever invoked on the main thread, and only for entities that still carry wrong info.
     */
    private WrongStatusListener listener;
    /**
     * Receives every write; syncAndQuit reads its counters to decide which uploads to start.
     */
    private final TopicDataSerializer dataWriter;
    /**
     * 记录是否错题的回调,运行在主线程
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the entity posted at the end of updateWrongStatus; when that call cleared
            // its wrong info, the listener is skipped.
            switch (msg.what) {
                case MessageWhat.WHAT_SAVE_ANSWER:
                    TopicEntity topicEntity = (TopicEntity) msg.obj;
                    TopicWrongBean topicWrongBean = topicEntity.getTopicWrongInfo();
                    if (null != listener && null != topicWrongBean) {
                        listener.onWrongStatusChanged(topicEntity,
                                topicWrongBean.getCurrentTopicWrongStatus());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stays null until start; the callback methods post to it without a check.
     */
    private Handler workHandler;
    private final TopicEntityProvider topicProvider;
    private final TopicAnswerSerializeType answerSerializeType;
    private Context context;

    public interface WrongStatusListener {
        void onWrongStatusChanged(TopicEntity topicEntity, int topicErrorStatus);
    }

    private interface MessageWhat {
        /**
         * 保存答案
         */
        int WHAT_SAVE_ANSWER = 0;
        /**
         * 保存错题
         */
        int WHAT_SAVE_WRONG = 1;
        /**
         * 保存做题信息
         */
        int WHAT_SAVE_DO_TOPIC = 2;
        /**
         * 标出做对的错题
         */
        int WHAT_MARK_DELETED = WHAT_SAVE_DO_TOPIC + 1;
        /**
         * 保存笔记
         */
        int WHAT_SAVE_FAVORITE = WHAT_MARK_DELETED + 1;
        /**
         * 清空笔记
         */
        int WHAT_CLEAR_NOTES = WHAT_SAVE_FAVORITE + 1;
        /**
         * 保存收藏的题目
         */
        int WHAT_SAVE_FAVORITE_TOPIC = WHAT_CLEAR_NOTES + 1;
    }

    private interface SerializerConstants {
        int DEFAULT = 0;
    }

    /**
     * 按题号查询对应的{@link TopicEntity}列表
     */
    public interface TopicEntityProvider {
        /**
         * Returns every entity in the session with the given question id; handleMessage loops over
         * the result directly, so it must not return null there.
         */
        List<TopicEntity> queryTopics(int id);
    }

    /**
     * @param context
     * @param sessionId           做题session的sessionId
     * @param answerSerializeType
     * @param topicProvider       题目提供者
     */
    public TopicDataSerializer2(Context context, long sessionId,
                                TopicAnswerSerializeType answerSerializeType
        , TopicEntityProvider topicProvider
    ) {
        super(THREAD_NAME);
        this.context = context;
        dataWriter = new TopicDataSerializer();
        // The numeric session id is kept as startTime and given to each new TopicWrongBean; the
        // string sessionId set later is what answer writes receive.
        startTime = sessionId;
        this.answerSerializeType = answerSerializeType;
        this.topicProvider = topicProvider;
    }

    public void setListener(WrongStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (null == workHandler) {
            // getLooper waits until the thread has prepared its looper, so this handler is bound
            // to the worker thread and handleMessage runs there.
            workHandler = new Handler(getLooper(), this);
        }
    }


    /**
     * The returned value only says whether the shutdown runnable was posted; the thread stops
     * later. The runnable re-posts itself to the end of the queue while WHAT_SAVE_WRONG messages
     * remain, because handling an answer can enqueue more of them. Without a handler, syncAndQuit
     * runs at once.
     */
    @Override
    public boolean quit() {
        if (null != workHandler) {
            // Runs on the worker thread after the queued writes, including wrong records they add.
            return workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (workHandler.hasMessages(MessageWhat.WHAT_SAVE_WRONG)) {
                        workHandler.post(this);
                        return;
                    }
                    syncAndQuit();
                }
            });
        }
        return syncAndQuit();
    }

    private boolean syncAndQuit() {
        // Drops listener notifications not yet delivered, so none arrive after shutdown.
        mainHandler.removeCallbacksAndMessages(null);

        if (dataWriter.getWrongCount() > 0) {
            context.getContentResolver().notifyChange(TopicWrongSetTable.buildCountChangeUri(), null);
        }

        // Each upload starts only when this writer stored that kind of data; it is wrapped in a
        // FutureTask on the network executor and not awaited. The chapter record upload below
        // always starts.
        if (dataWriter.getAnswerCount() > 0) {
            AppExecutors.networkIO().execute(
                    new FutureTask<>(new AnswerSyncTask(context, SyncDataTask.SyncType.UPLOAD))

            );
        }
        if (dataWriter.getFavoriteCount() > 0) {
            AppExecutors.networkIO().execute(
                    new FutureTask<>(new FavoriteSyncTask(context, SyncDataTask.SyncType.UPLOAD))
            );
        }
        if (dataWriter.getFavoriteInfoCount() > 0) {
            AppExecutors.networkIO().execute(
                    new FutureTask<>(new TopicNoteSyncTask(context, SyncDataTask.SyncType.UPLOAD))
            );
        }

        AppExecutors.networkIO().execute(
                new FutureTask<>(new ChapterRecorderSyncTask(context, SyncDataTask.SyncType.UPLOAD))
        );

        // Quits the looper, which discards any messages still queued.
        return super.quit();
    }

    /**
     * 当前session的id
     */
    private long startTime;
    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Runs on the worker thread and reports every message as handled, so the Handler never falls
     * back to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MessageWhat.WHAT_SAVE_ANSWER:
                dataWriter.onAnswerSaved((TopicEntity) msg.obj
                        , answerSerializeType,
                        sessionId);
                // The answer is written first; recordAnswer may then enqueue wrong-record messages
                // that run after this one.
                recordAnswer((TopicEntity) msg.obj);
                break;
            case MessageWhat.WHAT_SAVE_WRONG:
                TopicWrongBean bean = (TopicWrongBean) msg.obj;
                dataWriter.onWrongTopicAdded(bean);
                // The current session id is copied into the last one only after the record has
                // been written.
                bean.setLastSessionId(bean.getCurrentSessionId());
                break;
            case MessageWhat.WHAT_MARK_DELETED:
                dataWriter.onWrongStatusChanged(
                        msg.getData().getInt("questionId"),
                        msg.getData().getBoolean("deleted")
                );
                break;
            case MessageWhat.WHAT_SAVE_FAVORITE:
                FavoriteTopicInfo saveBean = (FavoriteTopicInfo) msg.obj;
                // Every duplicate of the question gets the new note in memory before the note is
                // written.
                for (TopicEntity topicEntity : topicProvider.queryTopics(saveBean.getTestID())) {
                    topicEntity.setMyNote(saveBean.testnote);
                }
                dataWriter.onFavoriteAdded(saveBean);
                break;
            case MessageWhat.WHAT_CLEAR_NOTES:
                int clearID = (int) msg.obj;
                for (TopicEntity topicEntity : topicProvider.queryTopics(clearID)) {
                    topicEntity.setMyNote(null);
                }
                dataWriter.onFavoriteRemoved((Integer) msg.obj);
                break;
            case MessageWhat.WHAT_SAVE_FAVORITE_TOPIC:
                TopicEntity tmp = (TopicEntity) msg.obj;
                // The changed entity's favourite flag is copied onto all entities with its
                // question id, then the entity itself is written.
                for (TopicEntity topicEntity : topicProvider.queryTopics(tmp.getQuestionId())) {
                    topicEntity.setMyFavorite(tmp.isMyFavorite());
                }
                dataWriter.onTopicUpdated((TopicEntity) msg.obj);
                break;
        }
        return true;
    }

    /**
     * Only entities with isEnableJudgeType are scored. When the provider returns more than one
     * entity for the question, the group rule decides the status for all of them; otherwise the
     * entity's own correctness does.
     */
    private void recordAnswer(TopicEntity entity) {
        if (entity.isEnableJudgeType()) {
            // 找到相同的重复题
            List<TopicEntity> mSameTopics = topicProvider.queryTopics(entity.getQuestionId());
            if (null != mSameTopics && mSameTopics.size() > 1) {
                // 共享作答结果
                recordGroupAnswers(mSameTopics);
            } else {
                boolean answerCorrect = entity.isAnswerCorrect(true);
                updateWrongStatus(entity, answerCorrect);
            }
        }
    }

    /**
     * 更新题目的对错状态
     *
     * @param entity
     * @param answerCorrect
     */
    private void updateWrongStatus(TopicEntity entity, boolean answerCorrect) {
        // A correct answer with no wrong record changes nothing. A first wrong answer creates a
        // bean stamped with startTime. A correct answer to a wrong topic of this same session
        // whose last-session status is 0 removes the record: the removal goes straight to
        // dataWriter, as this already runs on the worker thread, and the entity's wrong info is
        // cleared. Every other case passes the result to increaseWrongStatus and enqueues the bean
        // as a WHAT_SAVE_WRONG message.
        TopicWrongBean wrongBean = entity.getTopicWrongInfo();
        /**
         * 当存在错误记录或现在答错时，才去处理数据
         */
        if (null != wrongBean || !answerCorrect) {
            if (null == wrongBean) {
                wrongBean = new TopicWrongBean(entity, startTime);
                entity.setTopicWrongInfo(wrongBean);
            }
            // 做对的题目，需要进行消错处理
            if (wrongBean.isSameSession()
                    && answerCorrect && wrongBean.getLastSessionStatus() == 0) {
                dataWriter.onWrongStatusChanged(entity.getQuestionId(), true);
                entity.setTopicWrongInfo(null);
            } else {
                wrongBean.increaseWrongStatus(answerCorrect);
                this.onWrongTopicAdded(wrongBean);
            }
            mainHandler.obtainMessage(MessageWhat.WHAT_SAVE_ANSWER, entity).sendToTarget();
        }
    }

    /**
     * 处理重复题的作答结果，只有所有重复题都已作答时才更新对错状态
     *
     * @param mSameTopics 每次重复题的作答结果
     */
    private void recordGroupAnswers(final List<TopicEntity> mSameTopics) {
        // Returns without touching any entity until every duplicate is judgeable and answered.
        // correct ends as false at the first wrong duplicate, otherwise true, and that one result
        // is applied to all: with duplicates A right, B wrong, C right, the loop stops at B and
        // all three are marked wrong.
        boolean correct = true;
        // 判断是否重复题都已答完、都答对
        for (TopicEntity entity : mSameTopics) {
            if (!entity.isEnableJudgeType() || !entity.userHasAnswer()) {
                return;
            }
            correct = entity.isAnswerCorrect(true);
            if (correct == false) {
                break;
            }
        }
        for (TopicEntity entity : mSameTopics) {
            updateWrongStatus(entity, correct);
        }
    }

    @Override
    public void onWrongStatusChanged(int questionId, boolean deleted) {
        // The id and flag travel in the message's data Bundle and are read back under the same
        // keys in handleMessage.
        Message message = workHandler.obtainMessage(MessageWhat.WHAT_MARK_DELETED);
        message.getData().putInt("questionId", questionId);
        message.getData().putBoolean("deleted", deleted);
        message.sendToTarget();
    }

    @Override
    public void onWrongTopicAdded(TopicWrongBean bean) {
        workHandler.obtainMessage(MessageWhat.WHAT_SAVE_WRONG, bean).sendToTarget();
    }

    @Override
    public void onAnswerSaved(TopicEntity topicEntity, TopicAnswerSerializeType type, String sessionId) {
        // Answers with NOT_SAVE are dropped. type and sessionId are not passed on; the worker uses
        // the answerSerializeType and sessionId fields instead.
        if (type != TopicAnswerSerializeType.NOT_SAVE) {
            workHandler.obtainMessage(MessageWhat.WHAT_SAVE_ANSWER, topicEntity).sendToTarget();
        }
    }

    @Override
    public void onDoTopicInfoSaved(final String courseId, final String chapterId, final DoTopicInfo doTopicInfo, final DoTopicInfoSerializeType serializeType) {
        if (serializeType != DoTopicInfoSerializeType.NOT_SAVE) {
            workHandler.obtainMessage(MessageWhat.WHAT_SAVE_DO_TOPIC, doTopicInfo).sendToTarget();
            // The write itself is a runnable queued after the message, so it runs on the worker
            // thread after every write queued earlier.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    dataWriter.onDoTopicInfoSaved(courseId, chapterId, doTopicInfo, serializeType);
                }
            });
        }
    }

    @Override
    public void onFavoriteAdded(FavoriteTopicInfo bean) {
        workHandler.obtainMessage(MessageWhat.WHAT_SAVE_FAVORITE, bean).sendToTarget();
    }

    @Override
    public void onFavoriteRemoved(int favoriteID) {
        workHandler.obtainMessage(MessageWhat.WHAT_CLEAR_NOTES, favoriteID).sendToTarget();
    }

    @Override
    public void onTopicUpdated(TopicEntity topicEntity) {
        workHandler.obtainMessage(MessageWhat.WHAT_SAVE_FAVORITE_TOPIC, topicEntity).sendToTarget();
    }
}
