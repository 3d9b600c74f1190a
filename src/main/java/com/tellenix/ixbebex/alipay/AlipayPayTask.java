package com.tellenix.ixbebex.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 支付宝支付。The Alipay payment service cannot be reached from this build, so every payment ends
 * unpaid: start() answers onPayFail with Alipay's "order not paid" code. Nothing is ever reported
 * as paid.
 */
public class AlipayPayTask {
    /**
     * 支付宝结果码：订单支付失败
     */
    public static final String CODE_PAY_FAILED = "4000";

    private final Activity activity;
    private final AlipayOrder order;
    private final AlipayCallback callback;

    public interface AlipayCallback {
        void onPaySuccess();

        void onPayFail(String code, String message);

        void onNetworkError();
    }

    public AlipayPayTask(Activity activity, AlipayParams params, AlipayOrder order, AlipayCallback callback) {
        this.activity = activity;
        this.order = order;
        this.callback = callback;
    }

    /**
     * The answer is posted to the main thread, like a real payment result, and dropped when the
     * activity has finished.
     */
    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                callback.onPayFail(CODE_PAY_FAILED, "支付宝支付不可用，订单" + order.outTradeNo + "未支付");
            }
        });
    }
}
