/*
 * Turns JSON text into an object of a given class with Gson; empty or unparseable text yields null
 * instead of an exception, and a parse failure is logged.
 */
package xzh.com.addresswheel_master.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to object with Gson.
 */
public class JsonUtil {

    /**
     * Null for empty or malformed text.
     */
    public static <T> T parseJson(String json, Class<T> type) {
        // Null and the empty string both count as empty here.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e("addresswheel", "cannot parse " + type.getSimpleName(), e);
            return null;
        }
    }
}
