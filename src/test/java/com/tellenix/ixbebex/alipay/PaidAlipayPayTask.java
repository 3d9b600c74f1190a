package com.tellenix.ixbebex.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Test code only: the payment service as it answers a paid order. It sends the server its payment
 * notice (to the notify URL of the merchant parameters, as the service does) and reports success.
 * A test sets it with {@code @Config(shadows = PaidAlipayPayTask.class)}.
 */
@Implements(AlipayPayTask.class)
public class PaidAlipayPayTask {

    private AlipayParams params;
    private AlipayOrder order;
    private AlipayPayTask.AlipayCallback callback;

    @Implementation
    protected void __constructor__(Activity activity, AlipayParams params, AlipayOrder order, AlipayPayTask.AlipayCallback callback) {
        this.params = params;
        this.order = order;
        this.callback = callback;
    }

    @Implementation
    protected void start() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(params.notifyUrl).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(order.outTradeNo, "UTF-8")
                    + "&total_amount=" + order.totalAmount + "&body=" + URLEncoder.encode(order.body, "UTF-8")).getBytes("UTF-8"));
        }
        if (!"success".equals(new java.util.Scanner(connection.getInputStream(), "UTF-8").next())) {
            throw new AssertionError("the server refused the payment notice");
        }
        new Handler(Looper.getMainLooper()).post(callback::onPaySuccess);
    }
}
