/*
 * Re-logs in the stored user with the saved login name, password and device id, and the choice of
 * result listener depends on whether a product switch triggered the task. Both listeners log the
 * user out and show a non-cancelable dialog whose button opens the welcome page. The error handler
 * does this only for an invalid audition account or a need-to-unbind result. The failure handler
 * does it for whatever result it receives.
 */
package com.tellenix.func.home;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.AppComponent;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.UserLoginTask;
import com.sytatia.escode.R;

class ReLoginTask extends UserLoginTask {

    /**
     * Static because it is evaluated inside the super(...) call, before this instance exists.
     */
    private static LoginCredentials buildLoginParams(Context context) {
        UserInfoManager manager = UserInfoManager.getInstance(context);
        return new LoginCredentials(manager.getLoginName(), manager.getPassword2(), manager.getUserDeviceId());
    }


    public ReLoginTask(AppCompatActivity activity, boolean isSwitchProduct) {
        // false selects LoginErrorHandler and true selects LoginFailureHandler; neither has
        // anything to do in onLoginStart or onLoginFailed.
        super(activity, buildLoginParams(activity), isSwitchProduct ? new LoginFailureHandler(activity) : new LoginErrorHandler(activity));
    }

    /**
     * 当重新登录失败时，需要引导用户重新登录。
     */
    static final class LoginErrorHandler implements LoginListener {
        private final AppCompatActivity activity;

        LoginErrorHandler(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoginStart() {

        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginResult(@NonNull LoginResult result) {
            // Every other result, including success, is left alone, so the user stays logged in.
            if (LoginResult.ERROR_AUDITION_ACCOUNT_INVALID == result) {
                // The logout happens before the dialog is shown, so the stored login is cleared
                // even if the user never presses the button.
                UserInfoManager.getInstance(activity).logout(0);
                // Because the dialog is not cancelable, the relogin button is the only way to
                // dismiss it.
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(R.string.auditionInvalied)
                        .setMessage(R.string.auditionAccountLoginTimeout)
                        .setPositiveButton(R.string.relogin, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Obtains the component again from the activity at click time to
                                // navigate to the welcome page.
                                AppComponent.obtain(activity).getPageNavigator().startWelcome(activity);
                            }
                        })
                        .show();

            } else if (LoginResult.ERROR_NEED_UNBIND == result) {
                UserInfoManager.getInstance(activity).logout(0);
                new AlertDialog.Builder(activity).setCancelable(false)
                        .setTitle(R.string.loginWarn)
                        .setMessage(R.string.yourAccountHasLoginOnOthersDevice)
                        .setPositiveButton(R.string.relogin, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppComponent.obtain(activity).getPageNavigator().startWelcome(activity);
                            }
                        }).show();
            }

        }
    }

    /**
     * Used after a product switch, where any reported result is handled as a failed login.
     */
    static final class LoginFailureHandler implements LoginListener {

        private final AppCompatActivity activity;

        LoginFailureHandler(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoginStart() {

        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginResult(@NonNull LoginResult result) {
            // Runs without checking the result value, so the logout and the retry prompt follow
            // every call.
            UserInfoManager.getInstance(activity).logout(0);
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage("登录失败，请重试")
                    .setPositiveButton(R.string.relogin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppComponent.obtain(activity).getPageNavigator().startWelcome(activity);
                        }
                    })
                    .show();
        }
    }

}
