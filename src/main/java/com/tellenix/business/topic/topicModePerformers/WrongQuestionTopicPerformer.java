/*
 * Shows, read-only, the questions a user got wrong in one power-up stage or in all stages,
 * together with the answers the server returns for them. getReviewInfo fetches the wrong-question
 * set once and caches it. getQuestionIds joins its question codes, and downloadAnswer converts its
 * questions into answers, so both share one network request. Answers are stored under the POWER_UP
 * type and progress under POWER_UP_REVIEW, keyed by the stage as text.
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
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.page.powerup.PowerUpAnswerItem;
import com.tellenix.page.powerup.QuestionSet;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class WrongQuestionTopicPerformer extends ReadOnlyTopicPerformer {
    // Stage value that requests the wrong questions of every stage
    public static final int ALL_STAGES = -1;
    private final IAppInfoBridge appInfoBridge;
    private final int stage;
    /**
     * Caches the fetched set. It stays null until getReviewInfo gets a non-null result.
     */
    QuestionSet reviewInfo;

    public static void start(Context context, int stage) {
        Bundle bundle = new Bundle();
        bundle.putInt("stage", stage);
        startTopicPage(context, bundle, WrongQuestionTopicPerformer.class);
    }


    public WrongQuestionTopicPerformer(AppCompatActivity activity, Bundle bundle, TopicPageContract topicPageHost) {
        super(activity, bundle, topicPageHost);
        this.stage = bundle.getInt("stage");
        appInfoBridge = AppComponent.obtain(activity).getAppInfoBridge();
    }

    @Override
    public String getQuestionIds() {
        return getReviewInfo() != null ? getReviewInfo().joinQuestionCodes() : null;
    }

    @Override
    public @Nullable
    List<AnswerBean> downloadAnswer() {
        // Returns null when the set is missing or has no questions, so an empty review supplies no
        // answers.
        return getReviewInfo() != null && CollectionUtils.isNotEmpty(getReviewInfo().questions) ? PowerUpAnswerItem
                .toAnswerBeans(getReviewInfo().questions) : null;
    }

    @Override
    public @Nullable
    View getTopView(ViewGroup parent) {
        return null;
    }

    @Override
    public @Nullable
    CharSequence getTitle() {
        return "我的错题";
    }

    /**
     * Fetched lazily and blocking the calling thread. Because the check is on null, a null result
     * is fetched again on the next call. ALL_STAGES sends a null stage: -1 gives null, while stage
     * 2 gives "2".
     */
    QuestionSet getReviewInfo() {
        if (reviewInfo == null) {
            reviewInfo = ServiceFactory.getMobileService().fetchWrongQuestionSet(appInfoBridge.getProductInfo()
                    .getProductType(), appInfoBridge.getUserInfo().getUsername(), stage == ALL_STAGES ? null : String
                    .valueOf(stage)).toBlocking().value();

        }
        return reviewInfo;
    }

    @Override
    public String getEmptyMessage() {
        return "暂无错题";
    }

    @Override
    public @Nullable String getSerializeId() {
        // ALL_STAGES gives the key "-1", which stays apart from each single stage's key.
        return String.valueOf(stage);
    }

    @Override
    public @NonNull
    TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.POWER_UP;
    }

    @Override
    public @Nullable
    DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.POWER_UP_REVIEW;
    }
}
