// Stand-in for SMSSDK: a local verification-code service. Asking for a code for a phone number
// makes a random 4-digit code and "sends" it by writing it to the log (tag SMSSDK), since no SMS
// gateway can be had; submitting the code for that number completes, anything else fails with the
// SDK's JSON error message. Every outcome goes to all registered EventHandlers on the SDK's thread.
package cn.smssdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final int STATUS_WRONG_CODE = 468;
    private static final int STATUS_BAD_PHONE = 603;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    private static final Map<String, String> SENT_CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ExecutorService SDK_THREAD = Executors.newSingleThreadExecutor();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            if (!HANDLERS.contains(handler)) {
                HANDLERS.add(handler);
            }
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            HANDLERS.remove(handler);
        }
    }

    /** Sends a new code to the number by SMS. */
    public static void getVerificationCode(String country, String phone) {
        sendCode(EVENT_GET_VERIFICATION_CODE, country, phone, "SMS");
    }

    /** Sends a new code to the number by a voice call. */
    public static void getVoiceVerifyCode(String country, String phone) {
        sendCode(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone, "voice call");
    }

    private static void sendCode(int event, String country, String phone, String channel) {
        if (!isValidPhone(country, phone)) {
            deliver(event, RESULT_ERROR, error(STATUS_BAD_PHONE, "请填写正确的手机号码"));
            return;
        }
        String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        synchronized (SENT_CODES) {
            SENT_CODES.put(key(country, phone), code);
        }
        Log.i(TAG, channel + " to +" + country + " " + phone + ": verification code " + code);
        deliver(event, RESULT_COMPLETE, Boolean.FALSE);
    }

    /** Checks the code last sent to the number; a matching code is used up. */
    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (SENT_CODES) {
            sent = SENT_CODES.get(key(country, phone));
            if (sent != null && sent.equals(code)) {
                SENT_CODES.remove(key(country, phone));
            }
        }
        if (sent == null || !sent.equals(code)) {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(STATUS_WRONG_CODE, "需要校验的验证码错误"));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    private static boolean isValidPhone(String country, String phone) {
        if (phone == null || !phone.matches("\\d+")) {
            return false;
        }
        return !"86".equals(country) || phone.matches("1\\d{10}");
    }

    private static String key(String country, String phone) {
        return country + ":" + phone;
    }

    private static Throwable error(int status, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("detail", detail);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Throwable(json.toString());
    }

    private static void deliver(final int event, final int result, final Object data) {
        final List<EventHandler> handlers;
        synchronized (HANDLERS) {
            handlers = new ArrayList<>(HANDLERS);
        }
        SDK_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
