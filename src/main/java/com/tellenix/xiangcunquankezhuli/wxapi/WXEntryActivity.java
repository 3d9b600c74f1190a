package com.tellenix.xiangcunquankezhuli.wxapi;

import com.tellenix.ixbebex.wechat.BaseWXEntryActivity;

/**
 * The subclass that {@link BaseWXEntryActivity}'s {@code @GenerateSubclass} asks for: WeChat looks
 * the entry activity up by this fixed name in the application's package. All handling is in the
 * base class.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
