/*
 * Shows a read-only list of questions whose ids the caller hands in as one string, with no
 * database or network lookup for them. start bundles the ids, a position to open at, and an index
 * that picks the title. After loading, the page jumps to that position. No top view is shown, and
 * the loaded questions are sorted with a comparator built from the same id string.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.business.topic.QuestionIdComparator;
import com.tellenix.business.topic.TopicPageContract;
import com.sytatia.escode.R;

import java.util.Comparator;
import java.util.List;

public final class RankingTopicPerformer extends ReadOnlyTopicPerformer {

    public static void start(Context context, String questionIds, int position, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("question_ids", questionIds);
        bundle.putInt("position", position);
        bundle.putInt("index", index);
        startTopicPage(context, bundle, RankingTopicPerformer.class);
    }


    private final int position, index;
    private final String questionIds;

    public RankingTopicPerformer(AppCompatActivity activity, Bundle bundle, TopicPageContract topicPageHost) {
        super(activity, bundle, topicPageHost);
        questionIds = bundle.getString("question_ids");
        position = bundle.getInt("position");
        index = bundle.getInt("index");
    }


    @Override
    public String getQuestionIds() {
        // The ids come straight from the bundle passed to start.
        return questionIds;
    }

    @Override
    public @Nullable
    List<AnswerBean> downloadAnswer() {
        return null;
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        // Jumps to the position given to start once the questions are loaded.
        topicPageHost.setPosition(position, false);
    }

    @Override
    public @Nullable
    View getTopView(ViewGroup parent) {
        return null;
    }

    @Override
    public @Nullable
    Comparator<TopicEntity> getTopicEntityComparator() {
        // Builds the comparator from the same id string the questions were loaded from.
        return new QuestionIdComparator(questionIds);
    }

    // index 0 means the wrong-question ranking, anything else the favorites ranking
    @Override
    public @Nullable
    CharSequence getTitle() {
        return index == 0 ? "错题排行榜" : "收藏排行榜";
    }

    @Override
    public int getGuideImgRes() {
        return R.drawable.img_topic_gaopin_guide;
    }
}
