/*
 * Shows and edits the signed-in user's profile (account, nickname, gender and avatar), all read
 * from the UserInfoManager singleton. Nickname and gender edits are held in the userName and
 * gender fields and are sent only through the submit button, which is visible while they differ
 * from the stored values and launches UpdateUserInfoTask; a server code of 1 writes them back to
 * the manager and closes the page. Picking a photo calls onSelected, which uploads it as Base64
 * text and stores the returned avatar URL. A change listener registered in setupViews and removed
 * in onDestroy reloads the avatar whenever the manager reports a change.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.squareup.picasso.Picasso;
import com.tellenix.bean.Code;
import com.tellenix.func.image.ImageSelectionDialogFragment;
import com.tellenix.global.UserInfo;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.net.async.ProgressAsyncTask;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.widget.ConfirmDialog;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.DensityUtil;
import com.oblelio.views.LoadingDialog;
import com.sytatia.escode.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 修改个人信息的页面
 */
@Route(path = "/user/modify", name = "用户信息")
public class UserInfoActivity extends BaseActivity implements ImageSelectionDialogFragment.OnPhotoSelectedCallback {

    public static void openDoor(Context context) {
        Intent intent = new Intent(context,UserInfoActivity.class);
        context.startActivity(intent);
    }


    @BindView(R.id.toolbar_userinfo)
    Toolbar mToolbarUserinfo;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.rl_user_icon)
    RelativeLayout mRlUserIcon;
    @BindView(R.id.rl_account)
    RelativeLayout mRlAccount;
    @BindView(R.id.rl_nickname)
    RelativeLayout mRlNickname;
    @BindView(R.id.rl_gender)
    RelativeLayout mRlGender;
    @BindView(R.id.rl_update_password)
    RelativeLayout mRlUpdatePassword;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_gender)
    TextView mTvGender;
    @BindView(R.id.user_icon)
    ImageView mUserIcon;

    /**
     * On any profile change only the avatar is reloaded; the account, nickname and gender rows are
     * not refreshed by this listener.
     */
    UserInfoManager.UserInfoChangeListener userInfoListener = new UserInfoManager.UserInfoChangeListener() {
        @Override
        public void onUserInfoChange(UserInfoManager userInfoManager) {
            loadUserIcon();
        }
    };

    /**
     * With no avatar URL, any pending Picasso load into the view is cancelled first, so a slower
     * earlier request cannot replace the default head image afterwards; otherwise the same default
     * serves as placeholder while loading and as fallback on error.
     */
    private void loadUserIcon() {
        String imageUrl = UserInfoManager.getInstance(this).getAvatarUrl();
        if (TextUtils.isEmpty(imageUrl)) {

            Picasso.with(this).cancelRequest(mUserIcon);
            mUserIcon.setImageResource(R.drawable.user_head_icon);

        } else {

            Picasso.with(mUserIcon.getContext()).load(imageUrl)
                    .placeholder(R.drawable.user_head_icon)
                    .error(R.drawable.user_head_icon)
                    .into(mUserIcon);

        }
    }

    /**
     * Pending nickname and gender: seeded from the manager by refreshUserInfo, changed by the two
     * dialogs, compared with the stored values by updateSubmitButton and posted by requestUpdate.
     */
    private String userName;
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Binding has to come before setupViews, which reads the bound views.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {

        mToolbarUserinfo.setTitle(StringUtils.toColoredText("个人信息", Color.BLACK));
        setSupportActionBar(mToolbarUserinfo);
        mToolbarUserinfo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener is registered before the first load, so later profile changes also refresh
        // the icon.
        UserInfoManager.getInstance(this).addUserInfoChangeListener(userInfoListener);
        refreshUserInfo();
        loadUserIcon();

    }

    /**
     * Overwrites the pending userName and gender with the stored values, discarding any
     * unsubmitted edits, and shows a prompt in the nickname row when the stored name is empty.
     */
    private void refreshUserInfo() {
        UserInfoManager userInfoManager = UserInfoManager.getInstance(this);
        userName = userInfoManager.getName3();
        gender = userInfoManager.getGender2();
        mTvAccount.setText(userInfoManager.getLoginName());
        mTvGender.setText(userInfoManager.getGenderEnum().getDesc());
        mTvUserName.setText(TextUtils.isEmpty(userInfoManager.getName3()) ? "请添加" : userInfoManager.getName3());

    }

    @OnClick({R.id.rl_user_icon, R.id.rl_account, R.id.rl_nickname, R.id.rl_gender, R.id.rl_update_password, R.id.btn_submit})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_user_icon:


                // The chosen image comes back through onSelected, which this activity implements.
                ImageSelectionDialogFragment.newInstance(300, 300).show(getSupportFragmentManager(), "image_selection");

                break;
            case R.id.rl_nickname:
                showNicknameDialog();
                break;
            case R.id.rl_gender:
                showGenderChooseDialog();
                break;
            case R.id.rl_update_password:
                ModifyPasswordActivity.openDoor(this);
                break;
            case R.id.btn_submit:
                submitUserInfo();
                break;
            // The account row is bound for clicks, but its case takes no action.
            case R.id.rl_account:
                break;
        }

    }

    private void showNicknameDialog() {
        final EditText editText = new EditText(this);
        editText.setSingleLine();
        editText.setText(userName);
        // Caps typed input at 20 characters, so an accepted name is 2 to 20 characters after
        // trimming.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setBackgroundColor(Color.TRANSPARENT);

        // The positive button gets a null listener here and its real listener after show(); a
        // listener attached that way replaces the dialog's automatic dismiss, so the dialog stays
        // open while the input fails validation.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(editText, DensityUtil.dp2px(this, 30), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 10))
                .setMessage("请输入新的昵称")
                .setPositiveButton("修改", null)
                .setNegativeButton(R.string.cancle, null)
                .show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run on the trimmed text, so the space check only catches inner spaces: "
                // ab " passes as "ab", while "a b" is rejected.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil2.showToast("用户名不能为空", Toast.LENGTH_SHORT);
                } else if (name.length() < 2) {
                    ToastUtil2.showToast("长度过短", Toast.LENGTH_SHORT);
                } else if (name.contains(" ")) {
                    ToastUtil2.showToast("用户名不能含有空格", Toast.LENGTH_SHORT);
                } else {
                    // An accepted name updates only the row and the pending field; nothing is sent
                    // until submit.
                    mTvUserName.setText(name);
                    userName = name;
                    dialog.dismiss();
                    updateSubmitButton();
                }
            }
        });
    }

    public void showGenderChooseDialog() {
        CharSequence[] list = {"男", "女"};
        new AlertDialog.Builder(this)
                .setTitle("性别")
                .setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item index maps inversely to the stored code: tapping the first item
                        // (index 0) gives gender 1, and the second (index 1) gives 0.
                        int gender2 = which;
                        gender2 = 1 - gender2;
                        if (gender != gender2) {
                            gender = gender2;
                        }

                        // The row text comes from the Gender enum for the chosen code;
                        // updateSubmitButton then shows submit only if the choice differs from the
                        // stored gender.
                        mTvGender.setText(UserInfoManager.Gender.getGener(gender).getDesc());
                        dialog.dismiss();

                        updateSubmitButton();
                    }
                })
                .show();

    }

    private void submitUserInfo() {

        InfiniteAsyncTask<String, Integer, Integer> mInfiniteAsyncTask = new UpdateUserInfoTask().startWork();
        getOnDestoryCencelHelper().addTask(mInfiniteAsyncTask);
    }

    /**
     * Inner, non-static task, so requestUpdate and handleResult read the activity's pending
     * userName and gender fields directly and can call finish, refreshUserInfo and
     * updateSubmitButton.
     */
    public class UpdateUserInfoTask extends InfiniteAsyncTask {

        LoadingDialog pd;

        @Override
        protected Object doInBackground(Object[] params) {

            return requestUpdate();
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is created before the request and dismissed first thing in
            // handleResult.
            pd = new LoadingDialog(mActivity);
            pd.show("正在修改...");
        }

        protected void handleResult(Integer result) {
            if (pd != null) {
                pd.dismiss();
            }

            // A null result counts as -1. Code 1 copies the pending gender and name into the
            // manager's UserInfo and finishes with no toast; 19 reports a duplicate nickname;
            // anything else, including -1 from a failed request, shows a generic failure message.
            if (result == null) {
                result = -1;
            }

            String infoString = "";
            switch (result) {
                case 1:
                    UserInfoManager userInfoManager = UserInfoManager.getInstance(mActivity);
                    UserInfo userInfo = userInfoManager.getUserInfo();
                    userInfo.setGender(gender);
                    userInfo.setName(userName);
                    userInfoManager.setUserInfo(userInfo);
                    finish();
                    return;
                case 19:
                    infoString = "昵称重复，请更换昵称后重试";
                    break;
                default:
                    infoString = "修改失败，请稍候再试";
                    break;

            }
            ToastUtil2.showToast(infoString, Toast.LENGTH_SHORT);

            // After a failure, refreshUserInfo resets the pending fields to the stored values, so
            // updateSubmitButton then finds no difference and hides the button.
            refreshUserInfo();
            updateSubmitButton();
        }

        protected Integer requestUpdate(String... params) {

            // Starts at -1 so an exception from building the form, posting or reading the reply
            // leads to the generic failure path; Code.getCode is also given -1 as its fallback
            // value.
            Integer returnCode = -1;
            try {
                FormBody.Builder formBody = new FormBody.Builder();
                UserInfoManager userInfoManager = UserInfoManager.getInstance(mActivity);
                // The form carries the login name and device id together with the pending gender,
                // sent as its decimal string, and the pending nickname.
                formBody.add("username", userInfoManager.getLoginName())
                        .add("phoneId", userInfoManager.getUserDeviceId())
                        .add("gender", gender + "")
                        .add("name", userName);
                String result = NetUtil.getInstance(mActivity).postForm(ApiUrls.getModifyInfoUrl(), formBody);
                LogUtil.debug(UserInfoActivity.class, result);
                returnCode = Code.getCode(result, -1);
            } catch (Exception e) {
                LogUtil.error(UserInfoActivity.class, e);
            }
            return returnCode;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupViews, so the manager no longer holds this
        // activity's listener once it is destroyed.
        UserInfoManager.getInstance(this).removeUserInfoChangeListener(userInfoListener);
    }

    /**
     * Submit is visible only while the pending gender or nickname differs from the stored one; for
     * example, changing gender from 1 to 0 shows it, and picking 1 again hides it.
     * TextUtils.equals counts two nulls as equal.
     */
    private void updateSubmitButton() {
        if (gender == UserInfoManager.getInstance(this).getGender2()
                && TextUtils.equals(userName, UserInfoManager.getInstance(this).getName3())) {

            mBtnSubmit.setVisibility(View.GONE);

        } else {
            mBtnSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelected(@NonNull ImageSelectionDialogFragment.SelectedImage image) {

        // The avatar upload runs on its own; pending nickname or gender edits are not sent with
        // it.
        new UploadUserIconTask(this, image).startWork();

    }

    /**
     * Static, so it holds only the Context passed in rather than the enclosing activity; the
     * manager and NetUtil are reached through the application context.
     */
    static class UploadUserIconTask extends ProgressAsyncTask<Void, Void, Boolean> {
        public static final String TAG = "UploadUserIconTask2";

        private final ImageSelectionDialogFragment.SelectedImage selection;

        public UploadUserIconTask(Context c, ImageSelectionDialogFragment.SelectedImage selection) {
            super(c, "上传中...");
            this.selection = selection;
        }

        /**
         * Compresses the bitmap at JPEG quality 100 into memory and encodes the bytes with Base64
         * DEFAULT flags, which break the text into lines; a null bitmap or an IOException gives a
         * null result.
         */
        private String encodeBitmapToBase64(Bitmap bitmap) {
            String result = null;
            if (bitmap != null) {
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    baos.flush();
                    baos.close();
                    byte[] bitmapBytes = baos.toByteArray();
                    result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (baos != null) {
                        try {
                            baos.flush();
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Everything after loading the bitmap sits in one try, so a failed load, a request
                // error, or a reply that is not JSON or has no url field all end as false.
                final Bitmap bitmap = selection.loadBitmap();
                final String base64Text = encodeBitmapToBase64(bitmap);

                UserInfoManager userInfoManager = UserInfoManager.getInstance(context.getApplicationContext());
                FormBody.Builder formBody = new FormBody.Builder()
                        .add("username", userInfoManager.getLoginName())
                        .add("phoneId", userInfoManager.getUserDeviceId())
                        .add("imageStr", base64Text)
                        .add("filename", "a.png");

                String response = NetUtil.getInstance(context.getApplicationContext()).postForm("http://www.tutoring.example/member/uploadAvatar.do", formBody);
                // The reply must be a JSON object with a string url; that URL is stored as the
                // user's image through the manager.
                JSONObject jsonObject = new JSONObject(response);
                String url = jsonObject.getString("url");

                LogUtil.info(TAG, jsonObject.toString());

                UserInfoManager manager = UserInfoManager.getInstance(context.getApplicationContext());
                UserInfo userInfo = manager.getUserInfo();
                userInfo.setImg(url);
                manager.setUserInfo(userInfo);
                LogUtil.debug("头像上传成功", "userIcon url:" + url);
                return true;
            } catch (Exception e) {
                LogUtil.error(TAG, e);
                return false;
            }
        }

        @Override
        protected void onResult(Boolean aBoolean) {
            // Boolean.TRUE.equals also treats a null result as failure, which shows a confirm
            // dialog instead of a toast.
            if (Boolean.TRUE.equals(aBoolean)) {
                ToastUtil2.showToast("上传成功", Toast.LENGTH_SHORT);
            } else {
                ConfirmDialog.show(context, "上传错误，请稍后重试");
            }
        }
    }


}
