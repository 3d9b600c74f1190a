package com.tellenix.util;

import com.tellenix.contract.AppComponent;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Counts user events in the analytics service.
 */
public class AnalyticsUtil {

    public static void onEvent(String eventId, Map<String, String> attributes) {
        try {
            MobclickAgent.onEvent(AppComponent.getInstance().getContext(), eventId, attributes);
        } catch (RuntimeException e) {
            // Analytics must never break the page that reports the event.
            LogUtil.error("AnalyticsUtil", e);
        }
    }
}
