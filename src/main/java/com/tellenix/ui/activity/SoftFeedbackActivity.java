/*
 * Collects app feedback. Six checkboxes report through onCheckedChanged, which keeps a set of the
 * checked boxes' label texts. Submit is refused until at least one tag is chosen. It then builds a
 * JSON body from the joined tags, advice text, version name, email, app id and login name, and
 * hands it to SendFeedbackTask. That task submits in the background, toasts the outcome and runs
 * the activity's finish action through a weak reference.
 */
package com.tellenix.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.contract.util.ToastUtil;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.net.async.ProgressAsyncTask;
import com.tellenix.net.request.FeedbackRequest;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.AppInfoUtil;
import com.tellenix.util.StatusBarUtil;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftFeedbackActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.checkbox_1)
    AppCompatCheckBox mCheckbox1;
    @BindView(R.id.checkbox_2)
    AppCompatCheckBox mCheckbox2;
    @BindView(R.id.checkbox_3)
    AppCompatCheckBox mCheckbox3;
    @BindView(R.id.checkbox_4)
    AppCompatCheckBox mCheckbox4;
    @BindView(R.id.checkbox_5)
    AppCompatCheckBox mCheckbox5;
    @BindView(R.id.checkbox_6)
    AppCompatCheckBox mCheckbox6;
    @BindView(R.id.iv_submit)
    TextView mTvSubmit;
    @BindView(R.id.et_advice)
    AppCompatEditText mEtAdvice;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.et_email)
    AppCompatEditText mEtEmail;
    @BindView(R.id.ll_softFeedBack)
    LinearLayout ll_softFeedBack;
    /**
     * The task holds this only weakly, so this field is what keeps the runnable reachable while
     * the activity exists.
     */
    private final Runnable finishAction = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * Keyed by label text. Because it is a HashSet, the order of the joined tags is not fixed:
     * checking boxes labelled A and B can send "A,B" or "B,A".
     */
    private final Set<String> selectedTags=new HashSet<>();

    public static void openDoor(Activity activity) {
        activity.startActivity(new Intent(activity,SoftFeedbackActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_softfeedback);
        // The status bar colour is set after the content view, once the window is in place.
        StatusBarUtil.setStatusBarColor(this, Color.BLACK);
        ButterKnife.bind(this);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCheckbox1.setOnCheckedChangeListener(this);
        mCheckbox2.setOnCheckedChangeListener(this);
        mCheckbox3.setOnCheckedChangeListener(this);
        mCheckbox4.setOnCheckedChangeListener(this);
        mCheckbox5.setOnCheckedChangeListener(this);
        mCheckbox6.setOnCheckedChangeListener(this);
    }

    public void send2Service() {
        JSONObject object = new JSONObject();
        try {
            // The tags are joined with commas into a single string value.
            object.put("evaluateTags", StringUtils.join(selectedTags, ','));
            object.put("evaluateContent", mEtAdvice.getText().toString());
            object.put("apkVersionName", AppInfoUtil.getVersionName(this));
            object.put("email", mEtEmail.getText().toString());
            object.put("appId", AppInfoUtil.getAppId(this));
            object.put("phoneNumber", UserInfoManager.getInstance(getApplicationContext()).getLoginName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // startWork returns the running task, which is registered so it is cancelled when the
        // activity is destroyed.
        InfiniteAsyncTask<Void, Void, Boolean> cancelableTaskV2 = new SendFeedbackTask(this, object.toString(),finishAction).startWork();
        getOnDestoryCencelHelper().add(cancelableTaskV2);

    }

    @OnClick(R.id.iv_submit)
    public void onclick() {
        // At least one tag is required; free text or email alone does not allow a submit.
        if(selectedTags.isEmpty()){
            ToastUtil2.showError("请对软件进行评价",Toast.LENGTH_SHORT);
            return;
        }
        send2Service();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Tags are added and removed by label. If two boxes shared a label, unchecking one would
        // remove the tag for both.
        if (buttonView.isChecked()) {
            selectedTags.add(buttonView.getText().toString());
        } else {
            selectedTags.remove(buttonView.getText().toString());
        }
    }
    /**
     * Being a static nested class, it has no implicit outer reference; the finish action is
     * reached only through the weak reference.
     */
    private static final class SendFeedbackTask extends ProgressAsyncTask<Void, Void, Boolean> {

        @SuppressLint("StaticFieldLeak")
        private final Context hostContext;
        private final String feedbackJson;
        private final WeakReference<Runnable> finishActionRef;

        SendFeedbackTask(Context context, String data, Runnable action) {
            super(context, "正在提交...");
            hostContext = context;
            this.feedbackJson=data;
            finishActionRef=new WeakReference<>(action);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The login name is read again on the background thread and passed to FeedbackRequest
            // alongside the JSON body.
            String phoneNumber = UserInfoManager.getInstance(context).getLoginName();
            return new FeedbackRequest(context,feedbackJson,phoneNumber).submit();
        }

        @Override
        protected void onResult(Boolean success) {
            // A null result is treated as failure, the same as false.
            if (success != null && success) {
                ToastUtil.show(hostContext, "反馈成功，感谢您的支持");
            } else {
                ToastUtil.show(hostContext, "反馈失败，请稍后再试");
            }
            // Whatever the outcome, the activity is finished after the toast, provided the
            // runnable has not been collected.
            if(finishActionRef.get()!=null){
                finishActionRef.get().run();
            }
        }
    }

}
