package com.tellenix.net.api;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tellenix.bean.EbusinessOrderHandleBean;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * Logistics tracking of book orders: the trace of one shipment, asked of the website host
 * ({@link ApiUrls#websiteUrl}) beside the book orders themselves.
 */
public class EbusinessApi {
    private static final String TAG = "EbusinessApi";

    /**
     * GET, with the shipper code and the tracking number; answers an {@link EbusinessOrderHandleBean}.
     */
    public static final String LOGISTICS_URL = ApiUrls.websiteUrl + "/books/logistics.do";

    /**
     * Format of {@link EbusinessOrderHandleBean.RouteMessage#getAcceptTime()}.
     */
    private static final String ACCEPT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private EbusinessApi() {
    }

    /**
     * Asks for the logistics record of one shipment. Blocking: call it off the main thread.
     *
     * @param shipperCode  the code of the logistics company
     * @param logisticCode the tracking number
     * @return the record, or null when the order has not been shipped yet (no codes) or the record
     * could not be had
     */
    @Nullable
    @WorkerThread
    public static EbusinessOrderHandleBean queryEbusinessOrder(Context context, String shipperCode, String logisticCode) {
        if (TextUtils.isEmpty(shipperCode) || TextUtils.isEmpty(logisticCode)) {
            return null;
        }
        String url = HttpUrl.parse(LOGISTICS_URL).newBuilder()
                .addQueryParameter("shipperCode", shipperCode)
                .addQueryParameter("logisticCode", logisticCode)
                .build()
                .toString();
        String json = NetUtil.getInstance(context).fetchString(NetUtil.CacheType.NetOnly, url);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, EbusinessOrderHandleBean.class);
        } catch (JsonParseException e) {
            LogUtil.logException(EbusinessApi.class, e);
            return null;
        }
    }

    /**
     * Readies a record for the list: each trace step gets the time stamp of its accept time, and
     * the steps are sorted newest first. A null record or one without steps is left as it is.
     */
    public static void processOrderHandle(@Nullable EbusinessOrderHandleBean handleBean) {
        if (handleBean == null) {
            return;
        }
        List<EbusinessOrderHandleBean.RouteMessage> traces = handleBean.getTraces();
        if (traces == null || traces.isEmpty()) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat(ACCEPT_TIME_PATTERN, Locale.CHINA);
        for (EbusinessOrderHandleBean.RouteMessage trace : traces) {
            trace.setTimeStamp(parseTime(format, trace.getAcceptTime()));
        }
        Collections.sort(traces);
    }

    /**
     * An empty or unreadable time counts as 0, which sorts the step last.
     */
    private static long parseTime(SimpleDateFormat format, String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return format.parse(time.trim()).getTime();
        } catch (ParseException e) {
            LogUtil.e(TAG, "unreadable accept time: " + time);
            return 0;
        }
    }
}
