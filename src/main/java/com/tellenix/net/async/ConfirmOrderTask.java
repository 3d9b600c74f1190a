package com.tellenix.net.async;

import android.app.Activity;
import android.text.TextUtils;

import com.tellenix.bean.Code;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

/**
 * Asks the server whether a paid order has been confirmed. The answer goes to onConfirmResult.
 */
public abstract class ConfirmOrderTask extends ProgressAsyncTask<Void, Void, Boolean> {
    private static final String TAG = "ConfirmOrderTask";

    private final String orderNo;

    public ConfirmOrderTask(Activity activity, String orderNo) {
        super(activity, "正在确认订单...");
        this.orderNo = orderNo;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String result = NetUtil.getInstance(context)
                .fetchString(NetUtil.CacheType.NetOnly, ApiUrls.getPreparedOrderUrl(orderNo));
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

    @Override
    protected void onResult(Boolean success) {
        onConfirmResult(Boolean.TRUE.equals(success));
    }

    /**
     * @param success true when the server has the order as paid
     */
    protected abstract void onConfirmResult(boolean success);
}
