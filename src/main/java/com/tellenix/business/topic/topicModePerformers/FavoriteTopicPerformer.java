/*
 * Opens the topic page in read-only mode over the questions saved as favorites for one topic
 * source, then jumps to a given question. start packs the source and position into a Bundle, and
 * the constructor reads them back under the same keys. getQuestionIds asks the topic DAO for the
 * favorite ids of that source. onFinishLoadData moves the page to the saved position once loading
 * ends.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.bean.AnswerBean;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.TopicSource;

import java.util.List;

public final class FavoriteTopicPerformer extends ReadOnlyTopicPerformer {

    /**
     * The keys "source" and "position" must match the ones the constructor reads back.
     */
    public static void start(Context context, TopicSource source, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("source", source);
        bundle.putInt("position", position);
        startTopicPage(context, bundle, FavoriteTopicPerformer.class);
    }


    private final int position;
    private final TopicSource source;

    public FavoriteTopicPerformer(AppCompatActivity activity, Bundle bundle, TopicPageContract topicPageHost) {
        super(activity, bundle, topicPageHost);
        position = bundle.getInt("position");
        source = (TopicSource) bundle.getSerializable("source");
    }


    @Override
    public String getQuestionIds() {
        return DatabaseHelper.getInstance(getContext()).getTopicDao().getFavoriteIds(source);
    }

    @Override
    public @Nullable
    List<AnswerBean> downloadAnswer() {
        // Returns null, so no answer list is supplied in this mode.
        return null;
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        // Runs after the base class has finished loading, so the position is set on the loaded
        // questions.
        topicPageHost.setPosition(position, false);
    }

    @Override
    public @Nullable
    CharSequence getTitle() {
        return "我的收藏";
    }

}
