/*
 * Dialog that collects a user name and password and passes them, once both are non-empty after
 * trimming, to the host activity's doLogin. onAttach requires the host to implement LoginListener
 * and stores it for the login click. The toolbar's navigation button hides the soft keyboard and
 * dismisses the dialog. The password field shows the visibility toggle only while it has focus and
 * shows a leading icon otherwise.
 */
package com.tellenix.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.func.login.LoginListener;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

public class NotPhoneNumberLoginDialog extends BaseDialogFragment {
    public static final String TAG = "NotPhoneNumberLoginDialog";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tilPassword)
    TextInputLayout tilPassword;
    @BindView(R.id.tilRegisterPwd)
    TextInputLayout tilRegisterPwd;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.mEtUserName)
    AppCompatEditText mEtUserName;
    @BindView(R.id.mEtPassword)
    AppCompatEditText mEtPassword;
    Unbinder unbinder;
    private LoginListener loginPerformer;


    public static NotPhoneNumberLoginDialog newInstance() {
        Bundle args = new Bundle();
        NotPhoneNumberLoginDialog fragment = new NotPhoneNumberLoginDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without LoginListener fails at attach time, not later at the first login click.
        if (getActivity() instanceof LoginListener) {
            loginPerformer = (LoginListener) getActivity();
        } else {
            throw new RuntimeException("activity must implements " + LoginListener.class.getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // fullScreen is inherited from BaseDialogFragment and is called here in onStart, after the
        // dialog has been created.
        fullScreen();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the content is set, so they are set here before
        // the layout is inflated and returned. The background is fully transparent and the window
        // uses the popup animation style.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimation);
        View view = inflater.inflate(R.layout.dialog_not_phone_number_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Both inputs are trimmed, so input made only of spaces counts as empty in onLoginClick.
     */
    public String getInputUserName(){
        return mEtUserName.getText().toString().trim();
    }
    public String getInputPassword(){
        return mEtPassword.getText().toString().trim();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyBroad();
                dismiss();
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setPasswordToggleButtonEnable(hasFocus);
            }
        });

    }


    /**
     * The toggle and the leading icon swap: while focused, drawable id 0 removes the icon so the
     * toggle shows alone; when focus leaves, the toggle goes away and ic_password_blue returns.
     */
    private void setPasswordToggleButtonEnable(boolean isEnable) {
        tilPassword.setPasswordVisibilityToggleEnabled(isEnable);
        mEtPassword.setCompoundDrawablesWithIntrinsicBounds(isEnable ? 0 : R.drawable.ic_password_blue, 0, 0, 0);
    }


    private void closeSoftKeyBroad() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The user name field's window token identifies the dialog window, so the keyboard is
        // hidden whichever field has focus.
        imm.hideSoftInputFromWindow(mEtUserName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.login_btn)
    public void onLoginClick() {
        String userName = getInputUserName();
        String password = getInputPassword();
        // The user name is checked first, so at most one toast is shown per click, and doLogin
        // runs only when both values are non-empty.
        if (StringUtils.isEmpty(userName)) {
            ToastUtil2.show("用户名不能为空", 0);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil2.show("密码不能为空", 0);
        } else {
            loginPerformer.doLogin(userName, password);
        }
    }
}
