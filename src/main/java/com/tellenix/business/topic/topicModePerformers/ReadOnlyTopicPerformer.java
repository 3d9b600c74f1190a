/*
 * Base for read-only review pages: all answers are shown, restart is off, nothing is saved by
 * default, and the topic card only displays. The final methods fix the answer display, restart and
 * bottom bar for every subclass. Serialize id and both serialize types stay overridable, as the
 * chapter and daily-training review pages do.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 只读模式抽象类
 */

public abstract class ReadOnlyTopicPerformer extends TopicModePerformer {

    public ReadOnlyTopicPerformer(AppCompatActivity mActivity, Bundle params, TopicPageContract topicInfoHost) {
        super(mActivity, params, topicInfoHost);
    }

    @Override
    public final ShowAnswerType getDefaultShowAnswerType() {
        return ShowAnswerType.SHOW_ALL;
    }

    @Nullable
    @Override
    public String getSerializeId() {
        // No serialize id unless a subclass returns one, as the daily-training review returns its
        // test id.
        return null;
    }

    @Override
    public final boolean enableReStart() {
        return false;
    }

    @NonNull
    @Override
    public final List<FunctionView> getBottomFunctionViews(ViewGroup viewParent) {
        return Arrays.asList(createCollectionFunctionView(viewParent),
                createPlaceHolderFunctionView(viewParent),
                createTopicCardFunctionView(viewParent));
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.NOT_SAVE;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.NOT_SAVE;
    }

    @NonNull
    @Override
    public TopicCardType getTopicCardType() {
        return TopicCardType.SHOW_ONLY;
    }
}
