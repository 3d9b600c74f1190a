/*
 * Asks the user to log in, either through a direct newInstance call or by resolving the ARouter
 * path declared on the class. The dialog cannot be cancelled by back press or an outside touch, so
 * the user must pick one of its two buttons. Both buttons dismiss the dialog; the login button
 * also opens Login2Activity.
 */
package com.tellenix.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.view.PressAlphaTextView;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

/**
 * 提示用户登录的对话框
 */
@Route(path = "/user/remind_login", name = "提示登录")
public class RemindLoginDialog extends DialogFragment {
	public static final String TAG = "RemindLoginDialog";


	@BindView(R.id.tv_remind_forgot_cancel)
	PressAlphaTextView mRefuse;//取消
	@BindView(R.id.tv_remind_forgot_set_password)
	PressAlphaTextView mStar;//登录

	Unbinder unbinder;
	@BindView(R.id.tv_title)
	TextView mUpdateInfo;

	/**
	 * DialogFragment needs a public no-argument constructor so the framework can recreate it after
	 * a configuration change or process death.
	 */
	public RemindLoginDialog() {
	}

	/**
	 * The arguments bundle is empty; it is attached only so that getArguments does not return
	 * null.
	 */
	public static RemindLoginDialog newInstance() {
		Bundle args = new Bundle();
		RemindLoginDialog fragment = new RemindLoginDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Validate.notNull throws NullPointerException here if the dialog has no window, before
		// any of the window calls below.
		Validate.notNull(getDialog().getWindow());
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setWindowAnimations(R.style.PopupAnimation);
		// Turns off dismissal by the back key and by outside touches, leaving the two buttons as
		// the only way out.
		setCancelable(false);
		View view = inflater.inflate(R.layout.dialog_remind_login, container);
		unbinder = ButterKnife.bind(this, view);

		mRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		mStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// requireActivity throws IllegalStateException if the fragment is no longer
				// attached to an activity when the click is handled.
				dismiss();
				Login2Activity.openDoor(requireActivity());
			}
		});


		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check covers the case where onCreateView failed before ButterKnife.bind ran.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

}
