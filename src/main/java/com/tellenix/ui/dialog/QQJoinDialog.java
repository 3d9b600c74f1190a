/*
 * Decides at launch whether to invite the user into a QQ study group, and shows that invitation.
 * showDialogIfNeed checks a stored last-shown date, a five-day interval and a join count kept
 * under TopicId, then adds the fragment. Creating the view stores today's date, so a second launch
 * on the same day is rejected by the date comparison. The buttons either reset the count to 0 or
 * raise it by one; once it reaches MAX_JOINED_COUNT, the launch check no longer shows the dialog.
 */
package com.tellenix.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.func.qq.QqConsultHelper;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.DiscountFormatter;
import com.tellenix.util.SharedPrefsUtil;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 达成分享进入QQ群，弹出此对话框
 */
public class QQJoinDialog extends BaseDialogFragment {

	/**
	 * Topic id under which TopicRoleType keeps this dialog's join count; both the launch check and
	 * the click handlers read and write that count through it.
	 */
	public static final int TopicId = 99;
	public static final String TAG = "QQJoinDialog";
	@BindView(R.id.tv_share)
	TextView tvShare;
	@BindView(R.id.tv_joined)
	TextView tvJoined;
	@BindView(R.id.ib_close_dialog)
	ImageButton ibCloseDialog;
	@BindView(R.id.tv_congratulate)
	TextView tvCongratulate;

	private Unbinder unBinder;

	/**
	 * Instance formatter used when the dialog records the date it was shown; the static launch
	 * check cannot reach it, so it builds its own with the same pattern.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * 启动时显示该对话框
	 */
	public static void showDialogIfNeed(@NonNull AppCompatActivity activity) {
		// The stored date is written only in onCreateView. Until the dialog has been shown once,
		// the fallback date is used, so the five-day check can pass on the first launch.
		String lastDateStr = SharedPrefsUtil.getString("LastLauncherData", "2016-10-1");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String currentDateStr = format.format(new Date(System.currentTimeMillis()));
		// Plain string equality works because both sides come from the same yyyy-MM-dd pattern and
		// default locale.
		boolean isToday = lastDateStr.equals(currentDateStr);
		if (!isToday && DiscountFormatter.isDaysPassed(lastDateStr, 5)//每隔5天出现一次对话框
				//只有当前已分享次数小于2次时才弹出
				&& TopicRoleType.getShareCountInsp(activity, TopicId) < MAX_JOINED_COUNT) {
			String qqGroup = UserInfoManager.getDefaultInstance().getQq2();
			String webDomainUrl = UserInfoManager.getDefaultInstance().getKey2();

			// Both user-info values must be non-empty; otherwise nothing is shown and no date is
			// stored, so the check runs again on the next launch.
			if(!TextUtils.isEmpty(qqGroup) && !TextUtils.isEmpty(webDomainUrl)){
				QQJoinDialog dialog = QQJoinDialog.getInstance(qqGroup);
				// commitAllowingStateLoss lets the add go through even after the activity has
				// saved its state, at the cost that the dialog may be lost if that state is
				// restored.
				activity.getSupportFragmentManager().beginTransaction().add(dialog, dialog.getClass().getName()).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Join count at which the launch check stops showing the dialog; the count must be strictly
	 * below this value for the dialog to appear.
	 */
	public static final int MAX_JOINED_COUNT = 2;

	public static QQJoinDialog getInstance(String qqGroup) {
		Bundle args = new Bundle();
		args.putString("qq_group", qqGroup);
		QQJoinDialog fragment = new QQJoinDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null root means the layout's own root layout parameters are not
		// applied; the dialog window sizes the view instead.
		View view = inflater.inflate(R.layout.dialog_join_qq, null);

		// Window features must be requested before the dialog sets its content, which
		// DialogFragment does after onCreateView returns.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		//窗口背景透明
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		unBinder = ButterKnife.bind(this, view);
		// Recording the date here, rather than in showDialogIfNeed, means the interval restarts
		// only when the view is actually created.
		SharedPrefsUtil.putString("LastLauncherData", sdf.format(new Date(System.currentTimeMillis())));
		initView();
		return view;
	}

	private void initView() {
		// Builds the message in three parts: a plain prefix with the current product's Chinese
		// name, the group number from the "qq_group" argument set by getInstance and coloured
		// yellow, then a plain suffix.
		String productName = "你的学习表现不错哦！小星为您提供了"
				+ AppProductManager.getDefaultInstance().getCurrentProduct().getProductCnName()
				+ "学习群:";
		SpannableStringBuilder builder = new SpannableStringBuilder(productName);
		builder.append(StringUtils.getColoredText(getArguments().getString("qq_group"), ContextCompat.getColor(getActivity(), R.color.textColorYellow)))
				.append(",快来加入和专业老师们一起学习吧。");
		tvCongratulate.setText(builder);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife view bindings so the fragment does not keep the destroyed view
		// alive.
		unBinder.unbind();
	}


	@OnClick({R.id.tv_share, R.id.tv_joined, R.id.ib_close_dialog})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_share:
				// The group opened here comes from EverStarApplication's user info, not from the
				// "qq_group" argument shown in the text. If that value is empty, the dialog is
				// still dismissed and the count still reset.
				String qq = EverStarApplication.getUserInfo().getKey2();
				if (!TextUtils.isEmpty(qq))
					QqConsultHelper.openQqGroup(getActivity(), qq);
				dismiss();
				TopicRoleType.clearShareCountInSp(getContext(), TopicId, 0);
				break;
			case R.id.tv_joined:
				int count = TopicRoleType.getShareCountInsp(getContext(), TopicId);
				// The pre-increment passes the stored count plus one; for example, a count of 1 is
				// written as 2, which equals MAX_JOINED_COUNT, so later launch checks skip the
				// dialog.
				TopicRoleType.addShareCountInSp(getContext(), TopicId, ++count);
				dismiss();
				break;
			case R.id.ib_close_dialog:
				// Closing resets the count to 0, so after another five days the dialog becomes
				// eligible again.
				TopicRoleType.clearShareCountInSp(getContext(), TopicId, 0);
				dismiss();
				break;
		}
	}
}
