/*
 * Builds signed request URLs. It copies the caller's pairs, adds the account key as userid
 * together with format=json, sorts the pairs by key and URL-encodes the values, then appends a
 * timestamp in seconds and an MD5 hex hash of the query, the time and the secret. The secret is
 * never placed in the URL; it appears only in the hashed input.
 */
package com.tellenix.contract.bokecc;

import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.Validate;

class BokeccUrlParser {

    private final String bokeccApiKey;
    private final String bokeccApiSecret;

    BokeccUrlParser(String bokeccApiKey, String bokeccApiSecret) {
        Validate.notNull(bokeccApiKey);
        Validate.notNull(bokeccApiSecret);
        this.bokeccApiKey = bokeccApiKey;
        this.bokeccApiSecret = bokeccApiSecret;
    }

    public String getFullUrl(@Nullable String urlWithoutParams, @Nullable Map<String, String> pairs) {
        Validate.notNull(urlWithoutParams);
        Validate.notNull(pairs);

        // Copies the caller's map so it is not modified; any userid or format entry the caller
        // passes is overwritten.
        Map<String, String> params = new HashMap<>(pairs);
        params.put("userid", bokeccApiKey);
        params.put("format", "json");
        String queryString = createHashedQueryString(params
                , System.currentTimeMillis()
                , bokeccApiSecret);
        return urlWithoutParams + "?" + queryString;
    }

    private String createHashedQueryString(Map<String, String> queryParameters,
                                                  long currentTimeMillis,
                                                  String salt) {
        // TreeMap sorts by key so the hashed text has a fixed order; for example, pairs
        // {roomid=r1} become format=json&roomid=r1&userid=K.
        String queryString = createQueryString(new TreeMap<>(queryParameters));
        if (queryString == null) return null;

        // Milliseconds to whole seconds, for example 1700000000123 becomes 1700000000.
        long time = currentTimeMillis / 1000;

        // Hash input is the query followed by &time=T&salt=S, while the returned string carries
        // &time=T&hash=H in place of the salt, so the server can recompute the hash from the query
        // and time.
        String hash = Md5Encrypt.md5(String.format(Locale.getDefault(), "%s&time=%d&salt=%s",
                queryString, time, salt)).toLowerCase();

        return String.format(Locale.getDefault(), "%s&time=%d&hash=%s", queryString, time, hash);
    }

    private String createQueryString(Map<String, String> queryParameters) {
        if (queryParameters == null) return null;

        try {
            StringBuilder queryBuffer = new StringBuilder();
            for (Map.Entry<String, String> e : queryParameters.entrySet()) {
                // Pairs with a null value are skipped, so they appear neither in the URL nor in
                // the hash input.
                if (e.getValue() == null) continue;
                String query = String.format("%s=%s&", e.getKey().trim(),
                        URLEncoder.encode(e.getValue().trim(),
                                "utf-8"));
                queryBuffer.append(query);
            }
            // Cuts the trailing ampersand; an empty map gives substring(0, -1), which throws and
            // is turned into null, but getFullUrl always adds two pairs first.
            return queryBuffer.substring(0, queryBuffer.length() - 1);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class Md5Encrypt {

        public static String md5(String string) {
            return digest(string, "MD5");
        }

        public static String byte2hex(byte[] bytes) {
            if (bytes == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            String temp;
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF keeps negative bytes from printing as ffffffxx; for example,
                // byte -1 becomes ff and byte 10 becomes a, which is then padded to 0a.
                temp = Integer.toHexString(bytes[i] & 0XFF);
                if (temp.length() == 1) {
                    sb.append("0" + temp);
                } else {
                    sb.append(temp);
                }
            }
            // Returns uppercase hex, and createHashedQueryString lowercases it again before use.
            return sb.toString().toUpperCase();
        }

        private static String digest(String strSrc, String encName) {
            MessageDigest md = null;
            String strDes = null;

            byte[] bt = strSrc.getBytes();
            try {
                md = MessageDigest.getInstance(encName);
                md.update(bt);
                strDes = byte2hex(md.digest());
            } catch (NoSuchAlgorithmException e) {
                // Returns null when the named algorithm is not available.
                return null;
            }
            return strDes;
        }

    }

}
