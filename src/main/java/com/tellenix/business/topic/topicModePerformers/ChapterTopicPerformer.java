/*
 * Opens a read-only page for one chapter's topics, taking its question ids from the launch Bundle
 * and its answers and chapter info from a HasChapterTopicHelper. startChapterPage packs the
 * chapter id, the question id string and the answer type into a Bundle, and the constructor reads
 * them back under the same keys and builds the helper from them. Unlike its read-only parent, it
 * reports the answer type the caller chose rather than a fixed one. A restart does the parent's
 * restart work first and then clears the saved answers of that type.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 章节练习等，根据题目类型进行抽象
 */

public class ChapterTopicPerformer extends ReadOnlyTopicPerformer {


    /**
     * Bundle key shared by startChapterPage and the constructor; both sides must use it, or the
     * answer type comes back as null.
     */
    private static final String answerTypeKey = "topic_answer_serialize_type";
    private final int chapterId;
    private final String questionIds;
    private final TopicAnswerSerializeType answerType;
    private final HasChapterTopicHelper dataLoader;


    public ChapterTopicPerformer(AppCompatActivity mActivity, Bundle params, TopicPageContract topicInfoHost) {
        super(mActivity, params, topicInfoHost);
        // A missing chapter_id reads back as 0 and a missing answer type as null, and both go
        // straight into the helper.
        chapterId = params.getInt("chapter_id");
        questionIds = params.getString("question_ids");
        answerType = (TopicAnswerSerializeType) params.getSerializable(answerTypeKey);
        dataLoader = new HasChapterTopicHelper(getContext(), answerType, chapterId);
    }

    public static void startChapterPage(@NonNull Context context,
                                        int chapterId,
                                        @NonNull String questionIds,
                                        @NonNull TopicAnswerSerializeType answerType) {

        Bundle params = new Bundle();
        params.putInt("chapter_id", chapterId);
        params.putString("question_ids", questionIds);
        params.putSerializable(answerTypeKey, answerType);

        TopicModePerformer.startTopicPage(context, params, ChapterTopicPerformer.class);
    }

    @Override
    public String getQuestionIds() {
        return questionIds;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        return dataLoader.downloadAnswers();
    }

    @Override
    public Map<String, ChaperInfoNew.ListBean> queryChapterInfo(List<TopicEntity> topicEntityList) {
        return dataLoader.loadChapterTopics();
    }

    @Nullable
    @Override
    public View getTopView(ViewGroup viewParent) {
        return null;
    }


    @Override
    public CharSequence getTitle() {
        return "";
    }

    @NonNull
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.NOT_SAVE;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        // Overrides the parent's fixed answer type with the one passed at launch, so answers are
        // handled under the caller's type.
        return answerType;
    }

    @Override
    public void doRestartOnIoThread() throws Exception {
        super.doRestartOnIoThread();
        dataLoader.resetAnswers(answerType);
    }
}
