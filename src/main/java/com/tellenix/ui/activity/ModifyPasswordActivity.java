/*
 * Collects an account, the old password, a new password and its confirmation, checks them on the
 * device, and then posts the hashed passwords in a background task whose reply code decides what
 * the page does next. onCreate fills the account field before any input: with the logged-in name,
 * locked, or with the last stored user name, left editable. onSubmitClick clears the earlier
 * errors and checks the fields in screen order, stopping at the first one that fails. Only when
 * all checks pass does it start ModifyPasswordTask. On success the task updates the stored
 * password if the changed account is the logged-in one, then closes the page. Codes 11 and 10 mark
 * a field with an error, and any other code only shows a toast.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.bean.Code;
import com.tellenix.global.UserInfo;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.net.async.ProgressAsyncTask;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.Hashes;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import okhttp3.FormBody;

/**
 * 修改密码的页面：原密码和新密码提交到服务器。
 * <p>
 * Opened from the user info page (the logged-in account) and from a failed unbind with a wrong
 * password (no one logged in yet; the account is typed in).
 */
public class ModifyPasswordActivity extends BaseActivity {

    /**
     * Reply codes, as the unbind reply uses them.
     */
    private static final int CODE_SUCCESS = 1;
    /**
     * In onResult, code 10 marks the account field and code 11 marks the old-password field. Any
     * other code except 1 only shows the generic failure toast.
     */
    private static final int CODE_USER_NOT_EXISTS = 10;
    private static final int CODE_WRONG_PASSWORD = 11;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.til_account)
    TextInputLayout mTilAccount;
    @BindView(R.id.et_account)
    AppCompatEditText mEtAccount;
    @BindView(R.id.til_old_password)
    TextInputLayout mTilOldPassword;
    @BindView(R.id.et_old_password)
    AppCompatEditText mEtOldPassword;
    @BindView(R.id.til_new_password)
    TextInputLayout mTilNewPassword;
    @BindView(R.id.et_new_password)
    AppCompatEditText mEtNewPassword;
    @BindView(R.id.til_confirm_password)
    TextInputLayout mTilConfirmPassword;
    @BindView(R.id.et_confirm_password)
    AppCompatEditText mEtConfirmPassword;

    /**
     * No extras are passed. Whether the account field is locked depends on the login state that
     * onCreate finds, not on the caller.
     */
    public static void openDoor(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open over the page
                // underneath.
                DensityUtil.hideSoftInput(ModifyPasswordActivity.this);
                finish();
            }
        });
        UserInfoManager userInfoManager = UserInfoManager.getInstance(this);
        if (userInfoManager.hasLogin2()) {
            // A logged-in user changes the password of his own account only.
            mEtAccount.setText(userInfoManager.getLoginName());
            mEtAccount.setEnabled(false);
            // The account is already filled and disabled, so typing starts in the old-password
            // field.
            mEtOldPassword.requestFocus();
        } else {
            // When no one is logged in, the last stored user name is only a starting value, and
            // another account can be typed over it.
            mEtAccount.setText(new LastUserNameStore(getApplicationContext()).getLastUserName());
        }
    }

    /**
     * Trimming means a password made only of spaces counts as empty, and leading or trailing
     * spaces never reach the hash.
     */
    private static String textOf(AppCompatEditText editText) {
        return editText.getText().toString().trim();
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClick() {
        DensityUtil.hideSoftInput(this);
        // Errors from the last submit are cleared first, so only the first failed check of this
        // submit is shown.
        mTilAccount.setErrorEnabled(false);
        mTilOldPassword.setErrorEnabled(false);
        mTilNewPassword.setErrorEnabled(false);
        mTilConfirmPassword.setErrorEnabled(false);

        String account = textOf(mEtAccount);
        String oldPassword = textOf(mEtOldPassword);
        String newPassword = textOf(mEtNewPassword);
        String confirmPassword = textOf(mEtConfirmPassword);
        // The checks stop at the first failure. For example, an empty old password together with a
        // 3-character new password shows only the old-password error.
        if (TextUtils.isEmpty(account)) {
            mEtAccount.requestFocus();
            mTilAccount.setError(getString(R.string.modify_password_input_account));
        } else if (TextUtils.isEmpty(oldPassword)) {
            mEtOldPassword.requestFocus();
            mTilOldPassword.setError(getString(R.string.modify_password_input_old));
        } else if (newPassword.length() < 6 || newPassword.length() > 16) {
            mEtNewPassword.requestFocus();
            mTilNewPassword.setError(getString(R.string.place_holder_register_password));
        } else if (!newPassword.equals(confirmPassword)) {
            mEtConfirmPassword.requestFocus();
            mTilConfirmPassword.setError(getString(R.string.modify_password_not_same));
        } else {
            // Only the hashes are handed to the task, and the plain passwords stay local to this
            // method.
            InfiniteAsyncTask<Void, Void, Integer> task =
                    new ModifyPasswordTask(account, Hashes.hash(oldPassword), Hashes.hash(newPassword)).startWork();
            // The started task is handed to the helper from getOnDestoryCencelHelper, the same way
            // the topic feedback page registers its task.
            getOnDestoryCencelHelper().addTask(task);
        }
    }

    /**
     * Posts the hashes of the old and the new password, as login and registration send the
     * password hashed. Returns the reply code, or -1 when the request fails.
     */
    private final class ModifyPasswordTask extends ProgressAsyncTask<Void, Void, Integer> {
        private final String account;
        private final String oldPasswordHash;
        private final String newPasswordHash;

        ModifyPasswordTask(String account, String oldPasswordHash, String newPasswordHash) {
            super(ModifyPasswordActivity.this, getString(R.string.modify_password_submitting));
            this.account = account;
            this.oldPasswordHash = oldPasswordHash;
            this.newPasswordHash = newPasswordHash;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // If posting or reading the reply throws, -1 stays as the result, and onResult then
            // falls through to the generic failure toast.
            int returnCode = -1;
            try {
                FormBody.Builder formBody = new FormBody.Builder()
                        .add("username", account)
                        .add("phoneId", UserInfoManager.getInstance(context).getUserDeviceId())
                        .add("oldPassword", oldPasswordHash)
                        .add("newPassword", newPasswordHash);
                String result = NetUtil.getInstance(context).postForm(ApiUrls.getModifyPasswordUrl(), formBody);
                LogUtil.debug(ModifyPasswordActivity.class, result);
                // Code.getCode is given -1 as its fallback, the same value the catch leaves.
                returnCode = Code.getCode(result, -1);
            } catch (Exception e) {
                LogUtil.error(ModifyPasswordActivity.class, e);
            }
            return returnCode;
        }

        @Override
        protected void onResult(Integer result) {
            // A null result is handled like a failed request (-1).
            int code = result == null ? -1 : result;
            if (code == CODE_SUCCESS) {
                // The stored password is what the silent re-login sends, so it follows the change.
                UserInfoManager userInfoManager = UserInfoManager.getInstance(context);
                // Both conditions must hold. Changing some other account's password, or changing
                // one while logged out, leaves the stored user info untouched.
                if (userInfoManager.hasLogin2() && account.equals(userInfoManager.getLoginName())) {
                    UserInfo userInfo = userInfoManager.getUserInfo();
                    // The hash is stored, the same value that was just sent as newPassword.
                    userInfo.setPassword(newPasswordHash);
                    userInfoManager.setUserInfo(userInfo);
                }
                ToastUtil2.show(getString(R.string.modify_password_success), Toast.LENGTH_SHORT);
                // Only success closes the page. After codes 10, 11 or any other code the fields
                // keep their text so the user can correct them and submit again.
                finish();
            } else if (code == CODE_WRONG_PASSWORD) {
                mEtOldPassword.requestFocus();
                mTilOldPassword.setError(getString(R.string.modify_password_wrong_old));
            } else if (code == CODE_USER_NOT_EXISTS) {
                mEtAccount.requestFocus();
                mTilAccount.setError(getString(R.string.modify_password_user_not_exists));
            } else {
                ToastUtil2.show(getString(R.string.modify_password_failed), Toast.LENGTH_SHORT);
            }
        }
    }
}
