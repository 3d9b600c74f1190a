/*
 * Shows a finished daily test read-only, fetching the test once from the network and taking both
 * its question ids and its recorded answers from that one result. loadTest caches the parsed
 * TopicTest, so getQuestionIds and downloadAnswer share a single request after the first success.
 * The page reports the same answer type and the same serialize id, the test id, that
 * DailyTrainingTestPerformer uses for the same test. startReviewPage is the entry point and must
 * put the test id under the key the constructor reads.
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
 * 每日一测回顾
 */
public class DailyTrainingReviewPerformer extends ReadOnlyTopicPerformer {

    private static final String logTag = "DAILY_TRAINING_REVIEW";
    private final String testId;
    /**
     * volatile so that a test cached on one thread is visible to calls made on another.
     */
    private volatile TopicTest cachedTest;
    private final IAppInfoBridge appInfoBridge;


    public DailyTrainingReviewPerformer(AppCompatActivity mActivity, Bundle params, TopicPageContract topicInfoHost) {
        super(mActivity, params, topicInfoHost);
        testId = params.getString("test_id");
        appInfoBridge = AppComponent.obtain(mActivity).getAppInfoBridge();
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return getContext().getResources().getString(R.string.dt_test_record);
    }

    @Nullable
    @Override
    public String getSerializeId() {
        // Keyed by test id, matching what DailyTrainingTestPerformer returns for the same test.
        return testId;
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


    /**
     * Returns the cached test if there is one; otherwise it builds the paper URL from the product
     * type, the test id, the user name and the daily-training answer type id. It then fetches with
     * the network only, skipping any cache. An empty or unsuccessful response, or any exception,
     * returns null without caching, so the next call makes the request again.
     */
    private TopicTest loadTest() {
        if (cachedTest != null) {
            return cachedTest;
        }
        try {
            final String url_submitTestResult = ApiUrls.getPaperTypeUrl(
                    appInfoBridge.getProductInfo().getProductType(),
                    testId,
                    appInfoBridge.getUserInfo().getUsername(),
                    TopicAnswerSerializeType.DAILY_TRAINING.getId()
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
    public List<AnswerBean> downloadAnswer() {
        final TopicTest topicTest = loadTest();
        return topicTest != null ? topicTest.getAnswers() : null;
    }

    public static void startReviewPage(final Context context, final String testId) {
        final Bundle params = new Bundle();
        // Stored under test_id, which the constructor reads back with getString.
        params.putSerializable("test_id", testId);
        TopicModePerformer.startTopicPage(context, params, DailyTrainingReviewPerformer.class);
    }
}
