/*
 * Unbinds a phone from an account on a background thread, then turns the server's numeric reply
 * into a dialog. doInBackground requests the unbind URL built from the username and password,
 * parses the reply into a Code and returns its code, or -1 when there is no reply or any
 * exception. onResult maps that code: 1 offers to log in again through the LoginListener with the
 * same credentials, -1 and 2 show the network timeout message, 10, 11 and 12 each have their own
 * message, with 11 offering to open ModifyPasswordActivity, and any other value shows a general
 * failure.
 */
package com.tellenix.net.async;

import android.app.Activity;

import com.tellenix.bean.Code;
import com.tellenix.func.login.LoginListener;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.ModifyPasswordActivity;
import com.tellenix.ui.widget.ConfirmDialog;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;

public class UnbindTelephoneTask extends ProgressAsyncTask<String, Void, Integer> {

	public static final String TAG="UnbindTelephoneTask";
	private final Activity activity;
	private final String username;
	private final String password;
	private final LoginListener loginHelper;
	public UnbindTelephoneTask(Activity activity, LoginListener loginHelper,String username,String password) {
		super(activity, "正在解绑...");
		this.activity=activity;
		this.loginHelper=loginHelper;
		this.username=username;
		this.password=password;
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String result = null;
			Integer errorCode = -1;
			NetUtil util = NetUtil.getInstance(activity.getApplicationContext());

			String url = ApiUrls.getUnbindUrl(username, password);
			result = util.fetchString(NetUtil.CacheType.NetOnly, url);
			// A null reply from fetchString counts as a network failure and maps to -1, just as an
			// exception does.
			if (null == result)
				return -1;

			Code code = Code.jsonToObject(result);
			errorCode = code.getCode();
			return errorCode;
		} catch (Exception e) {
			LogUtil.error(TAG, e);
		}
		return -1;
	}

	@Override
	protected void onResult(Integer result) {
		if(result==null || result==-1){
			showNetworkTimeoutDialog();
			return;
		}
		// result is an Integer; comparing it with an int literal unboxes it, so these checks
		// compare values, not references.
		if (result==1) {
			ConfirmDialog.show(activity, "", "手机解绑定成功！解绑次数有限，请不要频繁更换手机。", "马上登录", "确定", new Runnable() {
				
				@Override
				public void run() {
					loginHelper.doLogin(username, password);
				}
			});
        } else if(result==2){
            showNetworkTimeoutDialog();
        }else if(result==10) {
        	ConfirmDialog.show(activity, "", "该用户名不存在，请重新注册", "确定", "",null);
        }
        else if(result==11) {
        	ConfirmDialog.show(activity, "", "密码错误", "修改密码", "确定", new Runnable() {

				@Override
				public void run() {
					ModifyPasswordActivity.openDoor(activity);
				}
			});
        }
        else if(result==12){
        	ConfirmDialog.show(activity, "", "手机解绑定次数已用完", "确定", "",null);
        }
        else{
        	ConfirmDialog.show(activity, "", "手机解绑定失败", "确定", "",null);
        }
	}

	private void showNetworkTimeoutDialog() {
		ConfirmDialog.show(activity, "", "网络超时，请连接网络", "确定", "", null);
	}

}
