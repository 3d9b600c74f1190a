/*
 * Opens the topic page in read-only mode over the questions that have notes for one topic source,
 * then jumps to a given question. The source and position travel through the Bundle built in
 * start. getQuestionIds reads the noted ids from the log DAO. After loading, the page moves to the
 * stored position.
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

public final class NotesTopicPerformer extends ReadOnlyTopicPerformer {


    /**
     * The Bundle keys here must stay in step with those read in the constructor.
     */
    public static void start(Context context, TopicSource source, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("source", source);
        bundle.putInt("position", position);
        startTopicPage(context, bundle, NotesTopicPerformer.class);
    }

    private final int position;
    private final TopicSource source;

    public NotesTopicPerformer(AppCompatActivity activity, Bundle bundle, TopicPageContract topicPageHost) {
        super(activity, bundle, topicPageHost);
        position = bundle.getInt("position");
        source = (TopicSource) bundle.getSerializable("source");
    }


    @Override
    public String getQuestionIds() {
        return DatabaseHelper.getInstance(getContext()).getLogDao().getNoteIds(source);
    }

    @Override
    public @Nullable
    List<AnswerBean> downloadAnswer() {
        // Returns null, so this mode supplies no answer list.
        return null;
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        // This is called after the base class finishes, so the position applies to the already
        // loaded questions.
        topicPageHost.setPosition(position, false);
    }

    @Override
    public @Nullable
    CharSequence getTitle() {
        return "我的笔记";
    }
}
