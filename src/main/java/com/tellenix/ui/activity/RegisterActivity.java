/*
 * Registration screen that verifies a phone number through SMSSDK and then creates the account.
 * The user asks for a text or voice code, which starts a countdown on the code button. Pressing
 * register checks the fields and submits the code to SMSSDK. Results arrive in smsEventHandler,
 * which moves to the UI thread. A confirmed code triggers submitRegister, which runs
 * UserRegisterTask and, on success, returns the username and password to the caller. The handler
 * is registered in onCreate and unregistered in onDestroy, where the countdown is also cancelled.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.oblelio.views.LoadingDialog;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.UserLoginTask;
import com.tellenix.net.UserRegisterTask;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.dialog.ChatWithServiceDialog;
import com.tellenix.util.Hashes;
import com.tellenix.util.ListUtils;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.tools.CountDownButton;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

import org.json.JSONObject;

@Route(path = "/user/register", name = "用户注册页面")
public class RegisterActivity extends BaseActivity {

	public final static String PHONE_NUMBER_PREFIX_CHINA = "";
	/**
	 * finishWithAccount sets this result code; start launches the screen with request code 2 so a
	 * caller can receive it.
	 */
	public final static int RESULT_CODE_REGISTER_SUCCESS = 200;
	/**
	 * ARouter.inject in onCreate fills this from the "username" extra, and it is used only to
	 * prefill the phone field.
	 */
	@Autowired(name = "username", desc = "")
	String username;
	@BindView(R.id.et_register_user)
	AppCompatEditText mEtRegisterUser;
	@BindView(R.id.et_register_identify)
	AppCompatEditText mEtRegisterIdentify;
	@BindView(R.id.et_register_pwd)
	AppCompatEditText mEtRegisterPwd;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.scrollView)
	ScrollView mScrollView;
	@BindView(R.id.btn_identify)
	Button mIdentify;
	@BindView(R.id.tv_voice)
	TextView tvVoice;
	@BindView(R.id.til_register_user)
	TextInputLayout mTilRegisterUser;
	@BindView(R.id.til_register_identify)
	TextInputLayout mTilRegisterIdentify;
	@BindView(R.id.til_register_pwd)
	TextInputLayout mTilRegisterPwd;
	@BindView(R.id.btn_register)
	Button mRegisterBtn;
	/**
	 * At most one countdown exists at a time: startCountDown cancels the previous one and
	 * onDestroy cancels the last.
	 */
	private CountDownButton countDown;
	private EventHandler smsEventHandler;
	/**
	 * Reassigned on each code request and each submit, and dismissed by the SMS handler whenever
	 * any event arrives.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Counts presses of the text-message code button only; onSendVerifyCodeClick uses it to decide
	 * when to offer a voice code.
	 */
	private int identifyRequestCount = 0;

	/**
	 * 跳转到注册界面
	 */
	public static void start(Activity context, @Nullable String username) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("username", username);
		// Started for a result so the calling activity receives RESULT_CODE_REGISTER_SUCCESS
		// together with the account extras.
		context.startActivityForResult(intent, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, which reads the injected username. ButterKnife.bind must also
		// come before initViews, which uses the bound views.
		ARouter.getInstance().inject(this);
		setContentView(R.layout.activity_register);
		ButterKnife.bind(this);
		initViews();
		registerSmsHandler();
	}

	private void initViews() {
		setSupportActionBar(mToolbar);// 支持标题属性
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DensityUtil.hideSoftInput(RegisterActivity.this);
				mActivity.finish();
			}
		});
		mEtRegisterUser.requestFocus();
		if (ListUtils.isNotEmpty(username)) {
			mEtRegisterUser.setText(username.trim());
		}
		// Each field clears its TextInputLayout error on focus and after every edit, so an error
		// set by validation lasts only until the user touches that field.
		mEtRegisterUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTilRegisterUser.setErrorEnabled(false);
				}
			}
		});
		mEtRegisterUser.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mTilRegisterUser.setErrorEnabled(false);
			}
		});
		mEtRegisterIdentify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTilRegisterIdentify.setErrorEnabled(false);
				}
			}
		});
		mEtRegisterIdentify.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mTilRegisterIdentify.setErrorEnabled(false);
			}
		});
		mEtRegisterPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTilRegisterPwd.setErrorEnabled(false);
				}
				// While the password field has focus, the visibility toggle is shown and the left
				// icon removed. When focus is lost, the toggle is disabled and ic_password_blue
				// comes back.
				setPasswordVisible(hasFocus);
			}

			private void setPasswordVisible(boolean visible) {
				mTilRegisterPwd.setPasswordVisibilityToggleEnabled(visible);
				mEtRegisterPwd.setCompoundDrawablesWithIntrinsicBounds(visible ? 0 : R.drawable.ic_password_blue, 0, 0, 0);
			}
		});
		mEtRegisterPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mTilRegisterPwd.setErrorEnabled(false);
			}
		});
	}

	private void registerSmsHandler() {
		smsEventHandler = new EventHandler() {
			@Override
			public void afterEvent(final int event, final int result, final Object data) {
				// afterEvent is re-posted with runOnUiThread so that handleEvent, which touches
				// dialogs and views, always runs on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleEvent(event, result, data);
					}
				});
			}

			@MainThread
			private void handleEvent(int event, int result, Object data) {
				// The loading dialog is dismissed for every event, whatever its type or result.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					if (result == SMSSDK.RESULT_COMPLETE) {
						ToastUtil2.show("", Toast.LENGTH_SHORT);
						// Only a confirmed verification code leads to account creation.
						submitRegister();
					} else if (result == SMSSDK.RESULT_ERROR) {
						showError((Throwable) data, "");
						mEtRegisterIdentify.requestFocus();
						// When the code is rejected, the code field is cleared and focused so it
						// can be entered again.
						mEtRegisterIdentify.setText(null);
					}
				} else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
					if (result == SMSSDK.RESULT_COMPLETE) {
						ToastUtil2.show("", Toast.LENGTH_SHORT);
					} else if (result == SMSSDK.RESULT_ERROR) {
						showError((Throwable) data, "");
					}
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					if (result == SMSSDK.RESULT_COMPLETE) {
						ToastUtil2.show("", Toast.LENGTH_SHORT);
					} else if (result == SMSSDK.RESULT_ERROR) {
						showError((Throwable) data, "");
						// A failed text-message request also offers the voice-code dialog.
						showVoiceCodeDialog();
					}
				}
			}

			// Expects data to be the SDK's error Throwable and shows the "detail" field of its
			// message parsed as JSON. If data is null or the message isn't JSON, the exception is
			// caught and message stays null. The toast sits in finally, so one is shown in every
			// case.
			private void showError(Throwable data, String defaultMessage) {
				String message = null;
				try {
					data.printStackTrace();
					message = new JSONObject(data.getMessage()).optString("detail");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Falls back to the default message when the server gave no detail
					ToastUtil2.show(StringUtils.isEmpty(message)
							? org.apache.commons.lang3.ObjectUtils.defaultIfNull(defaultMessage, "") : message, Toast.LENGTH_LONG);
				}
			}

			/**
			 * 提交注册信息
			 */
			private void submitRegister() {

				// The fields are read again when the SDK confirms the code, so any edits made
				// while the check was pending are what get registered.
				final String password = getPassword();
				final String username = getUsername();

				// Only the hash of the password goes into the credentials, together with the
				// device id from UserInfoManager.
				UserLoginTask.LoginCredentials userInfo = new UserLoginTask.LoginCredentials(username,
						Hashes.hash(password),
						UserInfoManager.getDefaultInstance().getUserDeviceId());
				InfiniteAsyncTask registerTask = new UserRegisterTask(mActivity, userInfo, new UserRegisterTask.RegisterCallback() {

					@Override
					public void onRegisterSuccess() {
						ToastUtil2.showMessage("", Toast.LENGTH_SHORT);
						// The plain password captured above, not its hash, is handed back through
						// finishWithAccount.
						finishWithAccount(username, password);
					}

					@Override
					public void onUserExists() {
						showSnackbar(R.string.Register_UserExists);
					}

					@Override
					public void onParametersError() {
						showSnackbar(R.string.Register_ParamtersError);
					}

					@Override
					public void onNetError() {
						showSnackbar(R.string.Register_NetError);
					}

					@Override
					public void onServerError() {
						showSnackbar(R.string.Register_ServiceError);
					}

					@Override
					public void onRegisterFinished(boolean success) {

					}
				}).startWork();

				getOnDestoryCencelHelper().addTask(registerTask);
			}
		};
		// Registered once per onCreate; onDestroy unregisters this same instance.
		SMSSDK.registerEventHandler(smsEventHandler);
	}

	private void finishWithAccount(String username, String password) {
		Intent data = new Intent();
		data.putExtra("username", username);
		data.putExtra("password", password);
		setResult(RESULT_CODE_REGISTER_SUCCESS, data);
		finish();
	}

	private void cancelCountDown() {
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}
	}

	private void showSnackbar(@StringRes int message) {
		// The indefinite Snackbar's action listener does nothing itself, but tapping a Snackbar
		// action dismisses it, so the action works as a close button.
		Snackbar.make(mScrollView, message, Snackbar.LENGTH_INDEFINITE)
				.setAction("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_help) {
			ChatWithServiceDialog.newInstance().show(getSupportFragmentManager());
		}

		// Returns true for every item, so all menu selections are treated as handled here.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps SMSSDK from calling back into a destroyed activity, and the running
		// countdown is cancelled with it.
		super.onDestroy();
		if (smsEventHandler != null) {
			SMSSDK.unregisterEventHandler(smsEventHandler);
		}
		cancelCountDown();
	}

	private String getUsername() {
		return mEtRegisterUser.getText().toString().trim();
	}

	private String getIdentifyCode() {
		return mEtRegisterIdentify.getText().toString().trim();
	}

	private String getPassword() {
		return mEtRegisterPwd.getText().toString().trim();
	}


	@OnClick(R.id.tv_user_rule)
	public void onUserRuleClick() {
		EsBrowserActivity.start(this, "file:///android_asset/service.html");
	}

	@OnClick({R.id.btn_identify, R.id.tv_voice})
	public void onSendVerifyCodeClick(View view) {
		DensityUtil.hideSoftInput(RegisterActivity.this);
		String phoneNumber = getUsername();
		// Both buttons need a non-empty phone number. Without one, an error is shown on the phone
		// field and nothing is sent or counted.
		if (!ListUtils.isNotEmpty(phoneNumber)) {
			mTilRegisterUser.setError(getString(R.string.input_number));
			return;
		}
		switch (view.getId()) {
			case R.id.tv_voice:// 使用语音验证码
				requestVerifyCode(phoneNumber, true);
				break;
			case R.id.btn_identify://使用短信验证码
				// Worked sequence: presses 1 and 2 send text codes (count becomes 1, then 2).
				// Press 3 shows the voice dialog instead (count 3). From press 4 on, text codes
				// are sent again, since the count never returns to 2. Voice presses leave the
				// count unchanged.
				if (identifyRequestCount == 2) {
					showVoiceCodeDialog();
				} else {
					requestVerifyCode(phoneNumber, false);
				}
				++identifyRequestCount;
				break;
		}
	}

	private void showVoiceCodeDialog() {
		new AlertDialog.Builder(mActivity).setCancelable(false)
											  .setMessage("短信验证码收不到？试试语音验证码")
											  .setNegativeButton(android.R.string.cancel, null)
											  .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
												  @Override
												  public void onClick(DialogInterface dialog, int which) {
													  requestVerifyCode(getUsername(), true);
												  }
											  })
											  .show();
	}

	@OnClick(R.id.btn_register)
	public void onRegisterClick(View view) {
		DensityUtil.hideSoftInput(RegisterActivity.this);
		String phoneNumber = getUsername();
		String password = getPassword();
		String identifyCode = getIdentifyCode();

		// The checks run in order, and only the first failing field gets focus and an error; for
		// example, a filled phone with an empty code flags only the code field.
		if (!ListUtils.isNotEmpty(phoneNumber)) {
			mEtRegisterUser.requestFocus();
			mTilRegisterUser.setError(getString(R.string.input_number));
		} else if (TextUtils.isEmpty(identifyCode)) {
			mEtRegisterIdentify.requestFocus();
			mTilRegisterIdentify.setError(getString(R.string.input_identify));
		} else if (TextUtils.isEmpty(password)
				|| password.length() < 6
				|| password.length() > 16) {
			mEtRegisterPwd.requestFocus();
			mTilRegisterPwd.setError(getString(R.string.place_holder_register_password));
		} else {
			// Registration itself waits for the SDK's submit result in handleEvent.
			loadingDialog = LoadingDialog.show(this);
			SMSSDK.submitVerificationCode(PHONE_NUMBER_PREFIX_CHINA,
					phoneNumber,
					identifyCode);
		}
	}

	/**
	 * 发送短信或者语音验证码到指定手机号码
	 */
	private void requestVerifyCode(String phoneNumber, boolean useVoice) {
		// The loading dialog and the countdown start right after the request is made, for either
		// channel.
		if (useVoice) {
			SMSSDK.getVoiceVerifyCode(PHONE_NUMBER_PREFIX_CHINA, phoneNumber);
		} else {
			SMSSDK.getVerificationCode(PHONE_NUMBER_PREFIX_CHINA, phoneNumber);
		}
		loadingDialog = LoadingDialog.show(RegisterActivity.this);
		startCountDown();
	}


	private void startCountDown() {
		// Cancels any earlier countdown first so that two timers never drive mIdentify at once.
		cancelCountDown();
		countDown = new CountDownButton(mIdentify, getString(R.string.get_again), 35, 1);
		countDown.setOnFinishListener(new CountDownButton.OnFinishListener() {
			@Override
			public void onFinish() {
				tvVoice.setEnabled(true);
			}
		});
		countDown.start();
		// tvVoice stays disabled for the whole countdown and is re-enabled only by onFinish; a
		// cancelled countdown doesn't re-enable it.
		tvVoice.setEnabled(false);
	}

}
