/*
 * Base for self-directed practice pages. Answers are shown only for topics already answered, the
 * topic card marks right and wrong, there is no top view, and leaving asks for confirmation.
 * Subclasses supply the topics, and this class fixes the behaviour the pages share.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.business.topic.TopicPageContract;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 练习模式的抽象类(自己主动练习）
 */

public abstract class PracticeTopicPerformer extends TopicModePerformer {

    public PracticeTopicPerformer(AppCompatActivity mActivity, Bundle params, TopicPageContract topicInfoHost) {
        super(mActivity, params, topicInfoHost);
    }

    @Override
    public ShowAnswerType getDefaultShowAnswerType() {
        return ShowAnswerType.SHOW_ONLY_HAVE_ANSWER;
    }

    @Nullable
    @Override
    public View getTopView(ViewGroup viewParent) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        new AlertDialog.Builder(getContext())
                .setMessage("不再学会儿，确定退出？")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                topicPageHost.finishPage();
                            }
                        })
                .show();
        return true;
    }

    @Override
    @NonNull
    public TopicCardType getTopicCardType() {
        return TopicCardType.SHOW_RIGHT_OR_WRONG;
    }

    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup viewParent) {
        // The order sets the bottom bar: collection first, then a placeholder, then the topic
        // card.
        return Arrays.asList(createCollectionFunctionView(viewParent),
                createPlaceHolderFunctionView(viewParent),
                createTopicCardFunctionView(viewParent));
    }

    @Override
    protected void onLastTopicOptionClick() {

    }

    @Override
    public int getHandleOptionClickType(int currentPosition) {
        super.getHandleOptionClickType(currentPosition);
        return 1;
    }
}
