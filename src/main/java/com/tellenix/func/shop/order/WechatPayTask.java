package com.tellenix.func.shop.order;

import android.app.Activity;

import com.tellenix.net.async.InfiniteAsyncTask;

/**
 * 微信支付。WeChat Pay's merchant service cannot be reached from this build, so the task never
 * reports a payment: it always ends in onPayFail, and the order stays unpaid.
 */
public class WechatPayTask extends InfiniteAsyncTask<Void, Void, Boolean> {

    public interface PlayerControllerClickListener {
        void onPaySuccess();

        void onPayFail();

        void onPayCancel();
    }

    private final Activity activity;
    private final PlayerControllerClickListener listener;

    public WechatPayTask(Activity activity, String orderNo, double amount, String orderJson, PlayerControllerClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * No payment service: the order is not paid.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        return false;
    }

    @Override
    protected void onPostExecute(Boolean paid) {
        if (activity.isFinishing()) {
            return;
        }
        listener.onPayFail();
    }
}
