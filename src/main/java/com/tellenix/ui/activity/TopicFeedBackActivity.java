/*
 * Lets a user report errors in one question. The question id comes in the intent, the user checks
 * one or more error types and may write details, and submitting sends a JSON report in the
 * background through FeedbackRequest. onCreate reads the id and shows it. onSubmitClick requires
 * at least one checked type, builds the report from the checked labels, the detail text and the
 * app version name, and starts SendTopicFeedbackTask registered with the activity's helper. The
 * task attaches the login name and shows a toast depending on whether the submit succeeded.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.global.UserInfoManager;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.net.async.ProgressAsyncTask;
import com.tellenix.net.request.FeedbackRequest;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.AppInfoUtil;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目纠错：选择错误类型、填写说明，通过意见反馈接口提交。
 */
public class TopicFeedBackActivity extends BaseActivity {

    /**
     * openDoor writes the id under this key and onCreate reads it back.
     */
    private static final String EXTRA_QUESTION_ID = "questionId";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_question_id)
    TextView mTvQuestionId;
    @BindView(R.id.cb_error_stem)
    AppCompatCheckBox mCbErrorStem;
    @BindView(R.id.cb_error_option)
    AppCompatCheckBox mCbErrorOption;
    @BindView(R.id.cb_error_answer)
    AppCompatCheckBox mCbErrorAnswer;
    @BindView(R.id.cb_error_analysis)
    AppCompatCheckBox mCbErrorAnalysis;
    @BindView(R.id.cb_error_other)
    AppCompatCheckBox mCbErrorOther;
    @BindView(R.id.et_feedback_detail)
    AppCompatEditText mEtFeedbackDetail;

    private int questionId;

    public static void openDoor(Context context, int questionId) {
        Intent intent = new Intent(context, TopicFeedBackActivity.class);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_feedback);
        ButterKnife.bind(this);
        // A missing extra gives 0, which is then both shown and sent as the question id.
        questionId = getIntent().getIntExtra(EXTRA_QUESTION_ID, 0);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtil.hideSoftInput(TopicFeedBackActivity.this);
                finish();
            }
        });
        // The id is shown so the user can see which question the report is about.
        mTvQuestionId.setText(getString(R.string.topic_feedback_question_id, questionId));
    }

    /**
     * The visible texts of the checked boxes, in layout order.
     */
    private List<String> getSelectedTypes() {
        List<String> types = new ArrayList<>();
        // The array's order fixes the order of the joined tags. Checking "other" and "stem" still
        // gives the stem label first.
        for (AppCompatCheckBox checkBox : new AppCompatCheckBox[]{mCbErrorStem, mCbErrorOption,
                mCbErrorAnswer, mCbErrorAnalysis, mCbErrorOther}) {
            if (checkBox.isChecked()) {
                // The displayed label itself is sent, so the tag values follow the text of the
                // check boxes' string resources.
                types.add(checkBox.getText().toString());
            }
        }
        return types;
    }

    @OnClick(R.id.btn_submit_feedback)
    public void onSubmitClick() {
        List<String> types = getSelectedTypes();
        // With no type checked, a toast is shown and nothing is sent.
        if (types.isEmpty()) {
            ToastUtil2.showError(getString(R.string.topic_feedback_choose_type), Toast.LENGTH_SHORT);
            return;
        }
        // The keyboard is hidden only once validation has passed. After the empty-type toast it
        // stays as it was.
        DensityUtil.hideSoftInput(this);
        JSONObject report = new JSONObject();
        try {
            // For example, with stem and answer checked this becomes one string, "<stem
            // label>,<answer label>".
            report.put("evaluateTags", TextUtils.join(",", types));
            report.put("questionId", questionId);
            // The detail is optional and is sent trimmed, possibly as an empty string.
            report.put("reportDetail", mEtFeedbackDetail.getText().toString().trim());
            report.put("apkVersionName", AppInfoUtil.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The report is turned into text on the calling thread, and the task carries only that
        // string.
        InfiniteAsyncTask<Void, Void, Boolean> task = new SendTopicFeedbackTask(report.toString()).startWork();
        getOnDestoryCencelHelper().addTask(task);
    }

    /**
     * The page closes after a successful report and stays open after a failed one.
     */
    private final class SendTopicFeedbackTask extends ProgressAsyncTask<Void, Void, Boolean> {
        private final String reportJson;

        SendTopicFeedbackTask(String reportJson) {
            super(TopicFeedBackActivity.this, getString(R.string.topic_feedback_submitting));
            this.reportJson = reportJson;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The login name is passed to FeedbackRequest in its phone-number argument.
            String phoneNumber = UserInfoManager.getInstance(context).getLoginName();
            return new FeedbackRequest(context, reportJson, phoneNumber).submit();
        }

        @Override
        protected void onResult(Boolean success) {
            // A null result is counted as a failure, so the page stays open.
            if (success != null && success) {
                ToastUtil2.show(getString(R.string.topic_feedback_success), Toast.LENGTH_SHORT);
                finish();
            } else {
                ToastUtil2.show(getString(R.string.topic_feedback_failed), Toast.LENGTH_SHORT);
            }
        }
    }
}
