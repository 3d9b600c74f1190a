// Stand-in for the Umeng push SDK: a push message read from the JSON the push service sends
// ({"msg_id":..., "display_type": "notification" or "custom", "body":{"title","text","after_open"
// (go_app, go_url, go_activity or go_custom),"url","img",...}, "extra":{...}}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A missing msg_id or body throws JSONException; display_type defaults to notification, after_open
 * to go_app, other body fields to empty strings; extra stays null when absent.
 */
public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String display_type;
    public String after_open;
    public String title;
    public String text;
    public String url;
    public String img;
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.getString("msg_id");
        display_type = json.optString("display_type", "notification");
        JSONObject body = json.getJSONObject("body");
        after_open = body.optString("after_open", "go_app");
        title = body.optString("title");
        text = body.optString("text");
        url = body.optString("url");
        img = body.optString("img");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }
}
