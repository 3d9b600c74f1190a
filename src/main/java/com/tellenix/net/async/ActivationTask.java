/*
 * Redeems an activation code. doInBackground posts a form with the user's name, device id, current
 * product type and the code, and reduces the server's answer to one result code. ProgressAsyncTask
 * shows the loading message meanwhile and hands that code to onResult on the main thread. onResult
 * upgrades the user on success and turns every code into a dialog message.
 */
package com.tellenix.net.async;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.tellenix.bean.Code;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import okhttp3.FormBody;

/**
 * 激活码：sends an activation code for the current product. An accepted code makes the user a
 * topic VIP.
 */
public class ActivationTask extends ProgressAsyncTask<Void, Void, Integer> {
    private static final String TAG = "ActivationTask";

    private final Activity activity;
    private final String activationCode;

    public ActivationTask(Activity activity, CharSequence message, String activationCode) {
        super(activity, message);
        this.activity = activity;
        this.activationCode = activationCode;
    }

    /**
     * @return the server's result code, or {@link Code.CONST#NETWORK_ERROR} when there is no answer
     */
    @Override
    protected Integer doInBackground(Void... params) {
        // Read when the task runs, so the form carries whoever is logged in at that moment, not
        // when the task was built.
        UserInfoManager userInfoManager = UserInfoManager.getInstance(context);
        FormBody.Builder builder = new FormBody.Builder()
                .add("username", userInfoManager.getUsername2())
                .add("meId", userInfoManager.getUserDeviceId())
                .add("productType", AppProductManager.getInstance(context).getCurrentProduct().getProductType())
                .add("code", activationCode);
        String result = NetUtil.getInstance(context).postForm(ApiUrls.websiteUrl + "/xtk/activate.do", builder);
        // An empty or null answer counts as no connection rather than as a refused code.
        if (TextUtils.isEmpty(result)) {
            return Code.CONST.NETWORK_ERROR;
        }
        try {
            // Any exception while reading the answer is logged and also reported as NETWORK_ERROR,
            // so a malformed answer shows the network message.
            return Code.jsonToObject(result).getCode();
        } catch (Exception e) {
            LogUtil.error(TAG, e);
            return Code.CONST.NETWORK_ERROR;
        }
    }

    @Override
    protected void onResult(Integer code) {
        String message;
        if (code != null && code == Code.CONST.SUCCESS) {
            UserInfoManager.getInstance(context).becomeTopicVip();
            message = "激活成功";
        } else if (code == null || code == Code.CONST.NETWORK_ERROR) {
            message = "网络异常，请检查网络";
        } else if (code == Code.CONST.REPEAT_SUBMIT) {
            message = "该激活码已被使用";
        } else if (code == Code.CONST.NO_PRODUCT) {
            message = "激活码不属于当前科目";
        } else {
            message = "激活码无效";
        }
        // The VIP upgrade above has already run; only the dialog is skipped when the page is
        // closing.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
