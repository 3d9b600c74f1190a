package com.tellenix.shell_basic.bean;

import android.util.Pair;

/**
 * 预约直播的结果。ret is one of the codes below; each pair gives the code and its message.
 */
public class LiveReservation {
    public static final Pair<String, String> SUCCESS_CODE_MSG_PAIR = Pair.create("200", "预约成功");
    public static final Pair<String, String> NEED_BUY_CODE_MSG_PAIR = Pair.create("201", "购买课程后才能预约");
    public static final Pair<String, String> HAS_ORDER_CODE_MSG_PAIR = Pair.create("202", "您已经预约过了");
    public static final Pair<String, String> NEED_SHARE_CODE_MSG_PAIR = Pair.create("203", "分享后才能预约");
    public static final Pair<String, String> NET_ERROR_CODE_MSG_PAIR = Pair.create("500", "网络错误，请稍后重试");

    public String ret;
    public String msg;
}
