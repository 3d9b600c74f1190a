/*
 * Turns a link whose "params" query holds Base64-encoded, AES-encrypted JSON into the same link
 * with plain query parameters. decodeUri calls extractParams, then decryptParams, then copies the
 * decrypted key/value pairs back onto the URI. Any failure along that path makes decodeUri return
 * null. sceneToUri builds a URI from a MobLink Scene's path and params.
 */
package com.tellenix.func.link;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.mob.moblink.Scene;
import com.mob.tools.utils.Data;
import com.tellenix.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class MobLinkUtil {
    private static final String TAG = "ESMobLinkUtil";

    @Nullable
    public static Uri decodeUri(Uri bridgeUri) {
        try {
            // If the link has no "params" value, or decryption fails, a null string reaches new
            // JSONObject below and throws, so the catch returns null.
            String secretParams = extractParams(bridgeUri);
            String decryptedParams = decryptParams(secretParams);
            Uri.Builder builder = bridgeUri.buildUpon();

            // If the JSON has no "params" object, opt gives null and keys() throws, which also
            // ends in a null return.
            JSONObject encodedParamJo = (JSONObject) new JSONObject(decryptedParams).opt("params");

            // Drops the encrypted query so that only the decrypted pairs appear. Scheme, host and
            // path are kept from the incoming link.
            builder.clearQuery();

            Iterator<String> stringKeys = encodedParamJo.keys();

            while (stringKeys.hasNext()) {
                String key = stringKeys.next();
                String value = encodedParamJo.optString(key);
                // Values are taken with optString, so a nested JSON value is appended as its
                // string form.
                builder.appendQueryParameter(key, value);
            }

            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static String extractParams(Uri bridgeUri) {
        String secretParams = bridgeUri.getQueryParameter("params");
        if (secretParams != null) {
            // 因为链接中的非安全字符 被替换成了空格，这里需要还原
            secretParams = secretParams.replace(" ", "+");
        }
        return secretParams;
    }

    @Nullable
    static String decryptParams(String secretParams) {
        String decryptedParams;
        try {
            LogUtil.logMessage(TAG, "secretParams:" + secretParams);
            // Decodes the Base64 text without line wrapping, then AES-128 decrypts the bytes with
            // the key from getSecretKey.
            decryptedParams = Data.AES128Decode(getSecretKey(), Base64.decode(secretParams, Base64.NO_WRAP));
            System.out.println("devuser:" + decryptedParams);
        } catch (Throwable t) {
            t.printStackTrace();
            decryptedParams = null;
        }
        return decryptedParams;
    }

    static String getSecretKey() {
        return "MOBLINK_AES_KEY_PLACEHOLDER";
    }

    /**
     * 将scene转换成真正的Uri
     */
    @NonNull
    public static Uri sceneToUri(Scene scene) {
        String realScheme = scene.source;
        String realPath = scene.path;
        // The scheme is always "everstar" whatever scene.source holds; only the path and query
        // come from the scene.
        Uri.Builder builder = new Uri.Builder().scheme("everstar").path(realPath);
        HashMap<String, Object> params = scene.params;
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = "";
                if (params.containsKey(key)) {
                    // Each value is added as its toString form, one query parameter per map entry.
                    value = params.get(key).toString();
                }


                builder.appendQueryParameter(key, value);
            }
        }

        return builder.build();
    }
}
