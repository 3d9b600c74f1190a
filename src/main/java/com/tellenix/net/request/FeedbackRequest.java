package com.tellenix.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.bean.Code;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import okhttp3.FormBody;

/**
 * 意见反馈。Blocks on the network, so it runs off the main thread.
 */
public class FeedbackRequest {
    private static final String TAG = "FeedbackRequest";

    private final Context context;
    private final String content;
    private final String phoneNumber;

    /**
     * @param content     the feedback, as JSON
     * @param phoneNumber the contact number, the login name of the user
     */
    public FeedbackRequest(Context context, String content, String phoneNumber) {
        this.context = context.getApplicationContext();
        this.content = content;
        this.phoneNumber = phoneNumber;
    }

    /**
     * @return true when the server accepted the feedback
     */
    public boolean submit() {
        FormBody.Builder params = new FormBody.Builder()
                .add("username", UserInfoManager.getInstance(context).getUsername2())
                .add("meId", UserInfoManager.getInstance(context).getUserDeviceId())
                .add("productType", AppProductManager.getInstance(context).getCurrentProduct().getProductType())
                .add("phone", TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber)
                .add("content", content);
        String result = NetUtil.getInstance(context).postForm(ApiUrls.submitAdviceUrl, params);
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            return Code.jsonToObject(result).isSuccess();
        } catch (Exception e) {
            LogUtil.error(TAG, e);
            return false;
        }
    }
}
