/*
 * Logs a user in as an InfiniteAsyncTask. onPreExecute notifies the listener. doInBackground posts
 * the credentials to the login endpoint, maps the numeric reply to a LoginResult and, on either
 * success code, downloads the user profile and stores it. onPostExecute records the login with
 * UserInfoManager and reports to the listener. A success reply alone does not make the task
 * succeed: a missing profile turns it into ERROR_DOWNLOAD_USER_INFO_ERROR.
 */
package com.tellenix.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.bean.Code;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.LoginCookieSync;
import com.tellenix.global.UserInfo;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

import java.io.Serializable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * 用户登录任务。
 */
public class UserLoginTask extends InfiniteAsyncTask<Void, Void, UserLoginTask.LoginResult> {

    private static final String TAG = "UserLoginTask";
    private final LoginCredentials credentials;
    /**
     * The field is always set to the application context in the constructor, never to an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final LoginListener listener;


    public interface LoginListener {
        /**
         * 登录开始
         */
        void onLoginStart();


        /**
         * 登录未成功时返回结果
         *
         * @param loginResult
         */
        void onLoginResult(@NonNull LoginResult loginResult);

        /**
         * 登录成功时回调
         */
        void onLoginFailed();
    }

    public enum LoginResult {

        /**
         * 登录成功，包含专题VIP登录
         */
        SUCCESS_TOPIC_VIP,

        /**
         * 登录成功,非专题VIP登录
         */
        SUCCESS_NORMAL,

        /**
         * 网络错误
         */
        ERROR_NET_ERROR,

        /**
         * 登陆返回值不认识
         */
        ERROR_SERVICE_ERROR,

        /**
         * 用户不存在
         */
        ERROR_USER_NOT_EXISTS,
        /**
         * 当前账户需在其他手机上解绑
         */
        ERROR_NEED_UNBIND,

        /**
         * 试听账号登录后，已经过期
         */
        ERROR_AUDITION_ACCOUNT_INVALID,
        /**
         * 下载用户数据失败。
         */
        ERROR_DOWNLOAD_USER_INFO_ERROR
    }

    /**
     * Numeric reply bodies from the login endpoint, matched in parseResult; any value not handled
     * there becomes ERROR_SERVICE_ERROR.
     */
    interface LoginResponseCodes {
        /**
         * 专题VIP登录返回码
         */
        int VIP_CODE = 7847;
        /**
         * 普通登录返回码
         */
        int SUCCESS_CODE = 27847;

        int UNKNOWN_CODE = 3572;

        /**
         * 试听账号失效
         */
        int AUDITION_INVALID_CODE = 1234;

        /**
         * 当前账号需在其他手机上解绑后再进行绑定
         */
        int NEED_UNBIND_CODE = 4294;

        /**
         * 用户不存在
         */
        int USER_NOT_EXISTS_CODE = 6687;

        int RETRY_CODE = 500;
    }

    /**
     * 登录信息
     */
    public static class LoginCredentials implements Serializable {

        /**
         * 是否记住密码
         */
        private boolean rememberMe;
        private final String username;
        private final String password;

        private final String meId;

        /**
         * All three values must be non-null, or Validate throws; rememberMe starts false and is
         * set through the chaining setter.
         */
        public LoginCredentials(String username, String password, String meId) {
            Validate.notNull(username);
            Validate.notNull(password);
            Validate.notNull(meId);
            this.username = username;
            this.password = password;
            this.meId = meId;
        }

        public boolean isRememberMe() {
            return rememberMe;
        }

        public LoginCredentials setRememberMe(boolean rememberMe) {
            this.rememberMe = rememberMe;
            return this;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getMeId() {
            return meId;
        }

    }

    public UserLoginTask(Context context, LoginCredentials credentials, LoginListener listener) {
        Validate.notNull(context);
        Validate.notNull(credentials);
        Validate.notNull(listener);
        // The application context is kept because the task outlives the caller's screen while the
        // network calls run.
        this.context = context.getApplicationContext();
        this.credentials = credentials;
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onLoginStart();
    }

    /**
     * Maps the raw body. null or "" gives ERROR_NET_ERROR, and "abc" gives ERROR_SERVICE_ERROR.
     * "27847" gives SUCCESS_NORMAL, and "500" (RETRY_CODE, which has no branch) gives
     * ERROR_SERVICE_ERROR.
     */
    private LoginResult parseResult() {
        String result = requestLogin();
        LoginResult loginResult;
        if (TextUtils.isEmpty(result)) {
            loginResult = LoginResult.ERROR_NET_ERROR;
        } else {
            // isDigitsOnly checks the untrimmed text, so a space or sign makes it a service error.
            // A digit string beyond int range throws NumberFormatException from parseInt, which
            // this method does not catch.
            if (!TextUtils.isDigitsOnly(result)) {
                loginResult = LoginResult.ERROR_SERVICE_ERROR;
            } else {
                int code = Integer.parseInt(result.trim());
                if (code == LoginResponseCodes.SUCCESS_CODE) {
                    loginResult = LoginResult.SUCCESS_NORMAL;
                } else if (code == LoginResponseCodes.VIP_CODE) {
                    loginResult = LoginResult.SUCCESS_TOPIC_VIP;
                } else if (code == LoginResponseCodes.USER_NOT_EXISTS_CODE) {
                    loginResult = LoginResult.ERROR_USER_NOT_EXISTS;
                } else if (code == LoginResponseCodes.NEED_UNBIND_CODE) {
                    loginResult = LoginResult.ERROR_NEED_UNBIND;
                } else if (code == LoginResponseCodes.AUDITION_INVALID_CODE) {
                    loginResult = LoginResult.ERROR_AUDITION_ACCOUNT_INVALID;
                } else {
                    loginResult = LoginResult.ERROR_SERVICE_ERROR;
                }
            }
        }
        return loginResult;
    }

    @Nullable
    @VisibleForTesting
    String requestLogin() {
        try {
            String url = "https://mobile.app.example/mobileUser/login.do";
            FormBody.Builder builder = new FormBody.Builder()
                    .add("username", credentials.getUsername())
                    .add("password", credentials.getPassword())
                    .add("meId", credentials.getMeId())
                    .add("productType", AppProductManager.getCurrentAppProduct2().getProductType());
            Request request = new Request.Builder().post(builder.build()).url(url).build();
            // A blocking call, so it must run off the main thread, as it does from doInBackground.
            Response response = NetUtil.getInstance(context).getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // Only one Set-Cookie value is read and handed to LoginCookieSync, before the body
                // is returned.
                String cookie = response.header("Set-Cookie");
                if (StringUtils.isNotBlank(cookie)) {
                    LoginCookieSync.getInstance(context).setCookie(cookie);
                }
                return response.body().string();
            }
            // A non-2xx response is closed and, like any exception, yields null, which parseResult
            // maps to ERROR_NET_ERROR.
            response.close();

        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return null;

    }


    @Nullable
    @VisibleForTesting
    UserInfo fetchUserInfo() {
        LogUtil.d(TAG, "getUserInfoFromServer");
        try {
            String url = ApiUrls.getXtkUserProfessionUrl(credentials.getUsername(),
                    AppProductManager.getCurrentAppProduct2().getProductType());
            String result = NetUtil.getInstance(context).fetchString(NetUtil.CacheType.NetOnly, url);
            // The body must be non-empty and pass Code.isSuccess before Gson parses it; any
            // failure or exception returns null.
            if (!TextUtils.isEmpty(result) && Code.isSuccess(result)) {
                Gson gson = new Gson();
                return gson.fromJson(result, UserInfo.class);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        LoginResult loginResult = parseResult();
        // Only the two success codes go on to fetch the profile; every error result is returned
        // unchanged.
        boolean loginSuccess = loginResult == LoginResult.SUCCESS_NORMAL || loginResult == LoginResult.SUCCESS_TOPIC_VIP;
        if (loginSuccess) {
            UserInfo userInfo = fetchUserInfo();
            if (userInfo == null) {
                loginResult = LoginResult.ERROR_DOWNLOAD_USER_INFO_ERROR;
            } else {
                boolean topicVip = (loginResult == LoginResult.SUCCESS_TOPIC_VIP);
                // 设置专题VIP
                userInfo.setVIPLevel(topicVip ? "9" : "0");
                // The typed username and password overwrite those fields in the downloaded profile
                // before it is stored.
                userInfo.setUsername(credentials.getUsername());
                userInfo.setPassword(credentials.getPassword());

                UserInfoManager.getInstance(context).setUserInfo(userInfo);

                // becomeTopicVip runs only after the profile has been stored.
                if (topicVip) {
                    UserInfoManager.getInstance(context).becomeTopicVip();
                }

            }
        }
        return loginResult;
    }

    @Override
    protected void onPostExecute(LoginResult loginResult) {
        super.onPostExecute(loginResult);
        boolean loginSuccess = loginResult == LoginResult.SUCCESS_NORMAL
                || loginResult == LoginResult.SUCCESS_TOPIC_VIP;
        // On success, the login is recorded with the rememberMe choice and then onLoginFailed() is
        // called, which takes no result. Every other result, including
        // ERROR_DOWNLOAD_USER_INFO_ERROR, goes to onLoginResult.
        if (loginSuccess) {
            UserInfoManager.getInstance(context).notifyLogin(credentials.isRememberMe());
            listener.onLoginFailed();
        } else {
            listener.onLoginResult(loginResult);
        }
    }


}
