/*
 * Shows the user's daily-test wrong-answer set read-only, fetched once from the network. It takes
 * no launch parameters: the URL is built from the product type, the user name and a fixed value of
 * 15. loadTest caches the parsed TopicTest, so question ids and answers come from a single
 * successful request. It uses the same answer type and review serialize type as
 * DailyTrainingReviewPerformer but has no serialize id.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.topic.TopicTest;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 每日一测，错题集回顾
 */
public class WrongSetReviewPerformer extends ReadOnlyTopicPerformer {

    private static final String logTag = "DAILY_TRAINING_REVIEW_WRONG_SET";
    private volatile TopicTest cachedTest;
    private final IAppInfoBridge appInfoBridge;


    public WrongSetReviewPerformer(AppCompatActivity mActivity, Bundle params, TopicPageContract topicInfoHost) {
        super(mActivity, params, topicInfoHost);
        appInfoBridge = AppComponent.obtain(mActivity).getAppInfoBridge();
    }

    /**
     * Returns the cache if it is set, else fetches with the network only. An empty or failed
     * response, or an exception, returns null and leaves the cache empty, so each later call
     * retries the request.
     */
    private TopicTest loadTest() {
        if (cachedTest != null) {
            return cachedTest;
        }
        try {
            final String url_submitTestResult = ApiUrls.getWrongsUrl(
                    appInfoBridge.getProductInfo().getProductType(),
                    appInfoBridge.getUserInfo().getUsername(),
                    15
            );

            final String result = NetUtil.getInstance(getContext()).fetchString(NetUtil.CacheType.NetOnly, url_submitTestResult);

            if (TextUtils.isEmpty(result) || !Code.isSuccess(result)) {
                return null;
            }
            cachedTest = TopicTest.objectFromData(result);
        } catch (Exception e) {
            LogUtil.error(logTag, e);
        }
        return cachedTest;
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return getContext().getResources().getString(R.string.dt_test_wrongset);
    }

    @Nullable
    @Override
    public String getSerializeId() {
        return null;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.DAILY_TRAINING;
    }

    @NonNull
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.DAILY_TRAINING_REVIEW;
    }


    @Override
    public String getQuestionIds() {
        final TopicTest topicTest = loadTest();
        return topicTest != null ? topicTest.getQuestions() : null;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        final TopicTest topicTest = loadTest();
        return topicTest != null ? topicTest.getAnswers() : null;
    }

    public static void startWrongSetPage(final Context context) {
        // Empty Bundle, since the constructor reads nothing from it.
        final Bundle params = new Bundle();
        TopicModePerformer.startTopicPage(context, params, WrongSetReviewPerformer.class);
    }

    @Override
    public String getEmptyMessage() {
        return "";
    }
}
