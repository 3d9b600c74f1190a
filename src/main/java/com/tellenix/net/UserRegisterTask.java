/*
 * Registers a new account as a ProgressAsyncTask. The background step posts the credentials, the
 * APK channel and the product type to the register endpoint and maps the reply string to a Status.
 * onResult then calls the callback method that matches the status, and finally onRegisterFinished
 * with whether registration succeeded. A null callback skips both calls.
 */
package com.tellenix.net;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.contract.AppComponent;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.async.ProgressAsyncTask;
import com.tellenix.util.NetUtil;

import okhttp3.FormBody;

/**
 * 注册用户
 *
 */
public class UserRegisterTask extends ProgressAsyncTask<String, Integer, UserRegisterTask.Status> {

    enum Status {

        /**
         * 注册成功
         */
        Success,
        /**
         * 用户存在
         */
        UserExists,

        /**
         * 参数异常
         */
        ParametersError,
        /**
         * 网络异常
         */
        NetError,
        /**
         * 服务异常
         */
        ServerError
    }

    private final UserLoginTask.LoginCredentials credentials;
    private RegisterCallback callback;
    private AppComponent appComponent;

    public UserRegisterTask(Context context, UserLoginTask.LoginCredentials credentials, RegisterCallback callback) {
        super(context, "正在注册");
        this.credentials = credentials;
        this.callback = callback;
        // The AppComponent is looked up through getSystemService on the application context, keyed
        // by its class name; it supplies the channel sent with the request.
        this.appComponent = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
    }

    private Status requestRegister() {
        // NetError is the default. An empty or null reply stays NetError, and so does any reply
        // outside the four cases, for example "404".
        Status registerState = Status.NetError;
        FormBody.Builder builder = new FormBody.Builder()
                .add("username", credentials.getUsername())
                .add("password", credentials.getPassword())
                .add("meId", credentials.getMeId())
                .add("d_channel", appComponent.getAppStaticConfig().getApkChannel())
                .add("productType", AppProductManager.getInstance(context).getCurrentProduct().getProductType());
        // A blocking post, run from doInBackground; the reply string is compared exactly, with no
        // trimming.
        String result = NetUtil.getInstance(context).postForm("https://mobile.app.example/mobileUser/register.do", builder);
        if (!TextUtils.isEmpty(result)) {
            switch (result) {
                case "200":
                    registerState = Status.Success;
                    break;
                case "8425":
                    registerState = Status.ParametersError;
                    break;
                case "34684":
                    registerState = Status.UserExists;
                    break;
                case "500":
                    registerState = Status.ServerError;
                    break;
            }

        }
        return registerState;

    }


    @Override
    protected Status doInBackground(String... params) {
        Status status = requestRegister();
        return status;
    }


    @Override
    protected void onResult(Status states) {
        if (callback != null) {
            // Each of the five Status values has a case, so exactly one specific callback runs
            // before onRegisterFinished.
            switch (states) {

                case Success:
                    callback.onRegisterSuccess();
                    break;
                case UserExists:
                    callback.onUserExists();
                    break;
                case NetError:
                    callback.onNetError();
                    break;
                case ServerError:
                    callback.onServerError();
                    break;
                case ParametersError:
                    callback.onParametersError();
                    break;
            }
            // Always called last, with true only for Success, so a caller can close its UI here
            // whatever the outcome.
            callback.onRegisterFinished(states == Status.Success);
        }
    }

    public interface RegisterCallback {
        void onRegisterSuccess();

        void onRegisterFinished(boolean isSuccess);

        void onUserExists();

        void onParametersError();

        void onNetError();

        void onServerError();
    }


}
