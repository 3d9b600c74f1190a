/*
 * Login screen. The typed name and password, trimmed, are checked for emptiness; doLogin then
 * remembers the name, builds credentials from the hashed password and the device id, and starts a
 * UserLoginTask whose outcomes go to LoginResultHandler. The handler shows the single loading
 * dialog on start and dismisses it on each outcome, and onDestroy dismisses it as well.
 * Registration, the not-phone-number dialog and the unbind flow all lead back into doLogin, and
 * onActivityResult logs in with an account RegisterActivity returns.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblelio.views.LoadingDialog;
import com.tellenix.func.login.LoginListener;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.UserLoginTask;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.net.async.UnbindTelephoneTask;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.dialog.NotPhoneNumberLoginDialog;
import com.tellenix.ui.widget.ConfirmDialog;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.Hashes;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

/**
 * 登录页面：手机号（或非手机号账号）加密码登录。
 */
@Route(path = "/user/login", name = "用户登录页面")
public class Login2Activity extends BaseActivity implements LoginListener {

    /**
     * The request code RegisterActivity.start uses.
     */
    private static final int REQUEST_CODE_REGISTER = 2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.til_login_user)
    TextInputLayout mTilLoginUser;
    @BindView(R.id.et_login_user)
    AppCompatEditText mEtLoginUser;
    @BindView(R.id.til_login_pwd)
    TextInputLayout mTilLoginPwd;
    @BindView(R.id.et_login_pwd)
    AppCompatEditText mEtLoginPwd;

    /**
     * initViews reads it to prefill the name field; doLogin writes it.
     */
    private LastUserNameStore lastUserNameStore;
    /**
     * At most one loading dialog at a time; null when none is showing.
     */
    private LoadingDialog loadingDialog;

    public static void openDoor(Context context) {
        Intent intent = new Intent(context, Login2Activity.class);
        context.startActivity(intent);
    }

    /**
     * Runs the action at once when a user is logged in; otherwise opens the login page and the
     * action is not run.
     */
    public static void doSomeThingIfLogin(Context context, Runnable action) {
        if (UserInfoManager.getInstance(context).hasLogin2()) {
            action.run();
        } else {
            openDoor(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        ButterKnife.bind(this);
        lastUserNameStore = new LastUserNameStore(getApplicationContext());
        initViews();
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtil.hideSoftInput(Login2Activity.this);
                finish();
            }
        });
        String lastUserName = lastUserNameStore.getLastUserName();
        // With a remembered name, focus moves to the password, the only field left to type.
        if (!TextUtils.isEmpty(lastUserName)) {
            mEtLoginUser.setText(lastUserName);
            mEtLoginPwd.requestFocus();
        }
    }

    private String getInputUserName() {
        return mEtLoginUser.getText().toString().trim();
    }

    private String getInputPassword() {
        // trim() makes a password of only spaces count as empty and drops outer spaces before
        // hashing, e.g. " abc " logs in as "abc".
        return mEtLoginPwd.getText().toString().trim();
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick() {
        DensityUtil.hideSoftInput(this);
        // Clears earlier errors first, so only the field failing now shows one.
        mTilLoginUser.setErrorEnabled(false);
        mTilLoginPwd.setErrorEnabled(false);
        String userName = getInputUserName();
        String password = getInputPassword();
        // Checks run in order: with both fields empty only the name error is shown, and the
        // password is not looked at.
        if (TextUtils.isEmpty(userName)) {
            mEtLoginUser.requestFocus();
            mTilLoginUser.setError(getString(R.string.input_number));
        } else if (TextUtils.isEmpty(password)) {
            mEtLoginPwd.requestFocus();
            mTilLoginPwd.setError(getString(R.string.login_input_password));
        } else {
            doLogin(userName, password);
        }
    }

    @OnClick(R.id.tv_register)
    public void onRegisterClick() {
        // Passes the typed name so the register page can prefill it; a successful registration
        // comes back through onActivityResult.
        RegisterActivity.start(this, getInputUserName());
    }

    @OnClick(R.id.tv_not_phone_number_login)
    public void onNotPhoneNumberLoginClick() {
        NotPhoneNumberLoginDialog.newInstance().show(this);
    }

    /**
     * Logs in with the plain password as typed; the server is sent its hash, as on registration.
     * Also called by NotPhoneNumberLoginDialog and, after a successful unbind, by
     * UnbindTelephoneTask.
     */
    @Override
    public void doLogin(String userName, String password) {
        // Saved before the request, so the name is kept even if the login then fails.
        lastUserNameStore.saveLastUserName(userName);
        // The credentials carry only the hash, and setRememberMe(true) is set on every login.
        UserLoginTask.LoginCredentials credentials = new UserLoginTask.LoginCredentials(userName,
                Hashes.hash(password),
                UserInfoManager.getInstance(this).getUserDeviceId())
                .setRememberMe(true);
        InfiniteAsyncTask<Void, Void, UserLoginTask.LoginResult> loginTask =
                new UserLoginTask(this, credentials, new LoginResultHandler(userName, password)).startWork();
        // startWork() returns the started task, which is then added to the activity's cancel
        // helper.
        getOnDestoryCencelHelper().addTask(loginTask);
    }

    /**
     * RegisterActivity returns the new account; it is filled in and logged in at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold; a cancelled registration or a missing intent falls through with
        // nothing changed.
        if (requestCode == REQUEST_CODE_REGISTER
                && resultCode == RegisterActivity.RESULT_CODE_REGISTER_SUCCESS
                && data != null) {
            String userName = data.getStringExtra("username");
            String password = data.getStringExtra("password");
            mEtLoginUser.setText(userName);
            mEtLoginPwd.setText(password);
            // The fields are filled even when a value is missing, but a login starts only when
            // both are non-empty.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                doLogin(userName, password);
            }
        }
    }

    private void dismissLoadingDialog() {
        // The null check and the reset make repeated calls harmless, e.g. from onLoginStart and
        // then onDestroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so no dialog stays attached to the window being
        // destroyed.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * UserLoginTask calls onLoginFailed when the login succeeded and onLoginResult with every
     * other result.
     */
    private final class LoginResultHandler implements UserLoginTask.LoginListener {
        /**
         * Kept for follow-ups: userName prefills registration, and both go to UnbindTelephoneTask,
         * which then logs in again through doLogin.
         */
        private final String userName;
        private final String password;

        LoginResultHandler(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        public void onLoginStart() {
            // Any earlier dialog is dismissed first, so a repeated start never stacks two.
            dismissLoadingDialog();
            loadingDialog = LoadingDialog.show(mActivity, getString(R.string.login_logging_in));
        }

        @Override
        public void onLoginFailed() {
            dismissLoadingDialog();
            // Shows the login_success toast, closes the not-phone-number dialog if that was where
            // the login came from, then returns RESULT_OK to a caller that asked for a result.
            ToastUtil2.show(getString(R.string.login_success), Toast.LENGTH_SHORT);
            // findFragmentByTag gives null when that dialog is not open, and the instanceof check
            // then skips the dismiss.
            Fragment dialog = getSupportFragmentManager().findFragmentByTag(NotPhoneNumberLoginDialog.TAG);
            if (dialog instanceof NotPhoneNumberLoginDialog) {
                ((NotPhoneNumberLoginDialog) dialog).dismissAllowingStateLoss();
            }
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onLoginResult(@NonNull UserLoginTask.LoginResult loginResult) {
            dismissLoadingDialog();
            // Net, download and service errors each get a toast, the others a confirm dialog;
            // ERROR_SERVICE_ERROR shares the default branch, so any result not listed also shows
            // login_failed.
            switch (loginResult) {
                case ERROR_NET_ERROR:
                    ToastUtil2.show(getString(R.string.network_error), Toast.LENGTH_SHORT);
                    break;
                case ERROR_USER_NOT_EXISTS:
                    // Offers registration with the name that was just tried.
                    ConfirmDialog.show(mActivity, "", getString(R.string.login_user_not_exists),
                            getString(R.string.login_register), getString(R.string.cancle), new Runnable() {
                                @Override
                                public void run() {
                                    RegisterActivity.start(mActivity, userName);
                                }
                            });
                    break;
                case ERROR_NEED_UNBIND:
                    ConfirmDialog.show(mActivity, getString(R.string.loginWarn), getString(R.string.login_need_unbind),
                            getString(R.string.login_unbind), getString(R.string.cancle), new Runnable() {
                                @Override
                                public void run() {
                                    // Unbinds with the name and plain password of the failed
                                    // attempt, with this activity as the task's LoginListener.
                                    InfiniteAsyncTask<String, Void, Integer> unbindTask = new UnbindTelephoneTask(mActivity,
                                            Login2Activity.this, userName, password).startWork();
                                    getOnDestoryCencelHelper().addTask(unbindTask);
                                }
                            });
                    break;
                case ERROR_AUDITION_ACCOUNT_INVALID:
                    // Passes an empty negative label and no action, leaving only the OK button's
                    // text.
                    ConfirmDialog.show(mActivity, getString(R.string.auditionInvalied),
                            getString(R.string.auditionAccountLoginTimeout),
                            getString(android.R.string.ok), "", null);
                    break;
                case ERROR_DOWNLOAD_USER_INFO_ERROR:
                    ToastUtil2.show(getString(R.string.login_download_user_info_error), Toast.LENGTH_SHORT);
                    break;
                case ERROR_SERVICE_ERROR:
                default:
                    ToastUtil2.show(getString(R.string.login_failed), Toast.LENGTH_SHORT);
                    break;
            }
        }
    }
}
