/*
 * Runs the settings screen. On creation it binds the views, sets the sync switch from shared
 * preferences, works out the cache size off the main thread, shows the resource version, and shows
 * the logout row only for logged-in users. One click handler sends each row, by view id, to a
 * dialog, a background task or another screen. The log-upload and activation tasks are added to
 * the helper from getOnDestoryCencelHelper so they are tied to the activity's lifetime. A resource
 * reset refreshes the version text, and a cache clear re-queries the cache size, so those rows
 * match the new state.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.business.ChapterCacheManager;
import com.tellenix.contract.AppComponent;
import com.tellenix.func.resource.ResetResourceTask;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.async.ActivationTask;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.net.async.ProgressAsyncTask;
import com.tellenix.net.LogoutSyncTask;
import com.tellenix.net.LogUploader;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.CacheDirProvider;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.LogUtil;
import com.tellenix.util.SharedPrefsUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.util.NetworkUtil;
import com.sytatia.escode.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置页面
 */
@Route(path = "/other/setting",
        name = "设置页面",
        extras = 3
)
public class SettingActivity3 extends BaseActivity {

    @BindView(R.id.toolbar_setting)
    Toolbar mToolbarSetting;
    @BindView(R.id.switch_sync_cloud)
    SwitchCompat mSwitchSyncCloud;
    @BindView(R.id.Tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R.id.Tv_reset_topic_resource_detail)
    TextView mTvResetTopicResourceDetail;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.rl_sync_cloud)
    RelativeLayout mRlSyncCloud;
    @BindView(R.id.rl_clear_cache)
    RelativeLayout mRlClearCache;
    @BindView(R.id.rl_about_soft)
    RelativeLayout mRlAboutSoft;
    @BindView(R.id.rl_soft_feedback)
    RelativeLayout mRlSoftFeedback;
    @BindView(R.id.rl_reset_topic_resource)
    RelativeLayout mRlResetTopicResource;
    @BindView(R.id.rl_upload_log)
    RelativeLayout mRlUploadLog;
    @BindView(R.id.rl_login_out)
    RelativeLayout mRlLoginOut;
    @BindView(R.id.rl_register_topic_vip)
    RelativeLayout mRlRegisterTopicVip;

    /**
     * Starts the screen with a plain explicit intent and no extras, leaving the caller on the back
     * stack beneath it.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity3.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting3);
        // Binding must follow setContentView, because ButterKnife looks the ids up in the layout
        // just inflated; initViews and setupDebugButton then rely on the bound fields.
        ButterKnife.bind(this);
        initViews();
        setupDebugButton();
    }

    /**
     * The debug screen is looked up by class name only when the button is clicked, so this class
     * has no compile-time reference to it. If that class is not present, the
     * ClassNotFoundException is caught and a short toast is shown instead.
     */
    private void setupDebugButton() {
        View btnDebug = findViewById(R.id.btn_debug);
        btnDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(SettingActivity3.this, Class.forName("com.tellenix.debug.DebugActivity"));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    Toast.makeText(mActivity, "调试页面找不到", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Visibility is only ever raised here; when the static config is not debug, the button
        // keeps whatever visibility the layout gives it.
        if(AppComponent.obtain(this).getAppStaticConfig().isDebug()){
            btnDebug.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Public and re-entrant: computing the size runs on the io scheduler, and the resulting string
     * is delivered on the main thread before it touches the TextView. It is called again after a
     * cache clear so the figure is refreshed.
     */
    public void showCacheSize() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(CacheDirProvider.getInstance().getCacheSize(getBaseContext()));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String cacheSize) {
                        mTvCacheSize.setText(cacheSize);
                    }
                });


    }

    private void showVersion() {
        try {
            // The version is formatted into the R.string.version template; any exception from the
            // cache manager is logged and the text is left unchanged.
            mTvResetTopicResourceDetail.setText(getString(R.string.version, ChapterCacheManager.getInstance(getApplicationContext()).getVersion()));
        } catch (Exception e) {
            LogUtil.e(getClass(), e);
        }
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon simply finishes this activity.
                mActivity.finish();
            }
        });
        // Reads the same "sync_cloud" key that the sync row writes, defaulting to off when it has
        // never been stored.
        boolean isSyncCloud = SharedPrefsUtil.getBoolean(getApplication(), "sync_cloud",
                false);
        mSwitchSyncCloud.setChecked(isSyncCloud);
        showCacheSize();
        showVersion();

        // Login state is read once here, so the logout row does not change while the screen stays
        // open.
        mRlLoginOut.setVisibility(UserInfoManager.getDefaultInstance().hasLogin2() ? View.VISIBLE : View.GONE);

    }

    /**
     * ButterKnife attaches this single method to all listed ids, and the branches below dispatch
     * on the clicked view's id.
     */
    @OnClick({R.id.rl_register_topic_vip, R.id.rl_reset_topic_resource, R.id.rl_sync_cloud, R.id.rl_clear_cache,
            R.id.rl_upload_log, R.id.rl_lab_function, R.id.rl_soft_feedback, R.id.rl_about_soft,
            R.id.rl_share_app, R.id.btn_login_out})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.rl_register_topic_vip) {
            // Existing topic VIPs only get a toast; everyone else is passed through
            // Login2Activity.doSomeThingIfLogin, which receives the activation dialog as a
            // Runnable and decides when it runs.
            if (UserInfoManager.getDefaultInstance().isTopicVip2()) {
                ToastUtil2.show("您已经是题库VIP，无需激活", true);
            } else {
                Login2Activity.doSomeThingIfLogin(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        showActivationDialog();
                    }
                });
            }

        } else if (i == R.id.rl_reset_topic_resource) {
            new AlertDialog.Builder(this)
                    .setMessage("确定重新获取题库数据?")
                    .setNegativeButton(R.string.cancle, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The anonymous subclass routes onPostExecute into showResult with a
                            // cast, and showResult calls super before showVersion, so the version
                            // row shows the version after the reset.
                            new ResetResourceTask(SettingActivity3.this) {

                                @Override
                                protected void onPostExecute(Result o) {
                                    showResult((ResetResourceTask.Result) o);
                                }

                                @Override
                                protected void showResult(Result result) {
                                    super.showResult(result);
                                    showVersion();
                                }
                            }.startWork();
                        }
                    })
                    .show();
        } else if (i == R.id.rl_sync_cloud) {
            // The row, not the switch, is the click target, so the value is flipped in code and
            // stored before the switch is updated. For example, checked true is saved as false and
            // the switch is then unchecked.
            boolean isSyncCloud = mSwitchSyncCloud.isChecked();
            isSyncCloud = !isSyncCloud;

            SharedPrefsUtil.putBoolean(getApplicationContext(), "sync_cloud", isSyncCloud);
            mSwitchSyncCloud.setChecked(isSyncCloud);

        } else if (i == R.id.rl_clear_cache) {

            new AlertDialog.Builder(this)
                    .setTitle("确定清除")
                    .setMessage("将会删除网络缓存和图片")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // clearCache runs directly in the dialog click on the main thread. Its
                            // boolean picks the snackbar text, and showCacheSize then re-queries
                            // the new size.
                            boolean result = CacheDirProvider.getInstance().clearCache(getApplicationContext());
                            Snackbar.make(mLlMain, result ? "清除成功" : "操作失败", Snackbar.LENGTH_SHORT).show();
                            showCacheSize();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else if (i == R.id.rl_upload_log) {
            // The upload runs in doInBackground behind a progress dialog. In onResult, code 0
            // means no logs, 1 means uploaded and 2 means the upload failed.
            InfiniteAsyncTask<Void, Void, Integer> task = new ProgressAsyncTask<Void, Void, Integer>(this, "上传中...") {
                @Override
                protected Integer doInBackground(Void... params) {
                    return new LogUploader(getApplicationContext()).upload();
                }

                @Override
                protected void onResult(Integer integer) {
                    String msg = null;
                    switch (integer) {
                        case 0:
                            msg = "暂无日志";
                            break;
                        case 1:
                            msg = "上传成功";
                            break;
                        case 2:
                            msg = "上传失败";
                            break;
                    }
                    Snackbar.make(mLlMain, msg, Snackbar.LENGTH_LONG).show();
                }
            }.startWork();
            // The task is registered right after startWork so it is cancelled along with the
            // activity.
            getOnDestoryCencelHelper().add(task);


        } else if (i == R.id.rl_lab_function) {
            LabActivity.start(this);
        } else if (i == R.id.rl_soft_feedback) {
            SoftFeedbackActivity.openDoor(this);
        } else if (i == R.id.rl_about_soft) {
            AboutActivity.start(this);

        } else if (i == R.id.rl_share_app) {
            ShareManager.getInstance((Context) this).shareApp(this);
        } else if (i == R.id.btn_login_out) {

            // The network check comes before the confirmation dialog, so with no connection the
            // user only sees a toast.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil2.show("请设置网络连接，保证网络畅通", Toast.LENGTH_SHORT);
            } else {
                new AlertDialog.Builder(mActivity)
                        .setMessage("确定退出登录?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback ignores isSuccess: whether or not logout succeeds,
                                // it opens the welcome page through the page navigator and
                                // finishes this screen.
                                new LogoutSyncTask(mActivity, new LogoutSyncTask.LogoutCallback() {
                                    @Override
                                    public void onLogoutResult(boolean isSuccess) {
                                        AppComponent.obtain(SettingActivity3.this)
                                                .getPageNavigator()
                                                .startWelcome(SettingActivity3.this);
                                        finish();
                                    }
                                }).run();
                            }
                        })
                        .show();
            }

        }
    }

    /**
     * Builds the input in code: single line, at most 20 characters, transparent background.
     * Spacing of 30, 10, 20 and 10 dp (left, top, right, bottom) is converted to pixels for the
     * current density.
     */
    private void showActivationDialog(){
        final EditText registrationNumber = new EditText(this);
        registrationNumber.setSingleLine();
        registrationNumber.setHint("注册码");
        registrationNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        registrationNumber.setBackgroundColor(Color.TRANSPARENT);
        new AlertDialog.Builder(this)
                .setMessage("请输入星题库激活码")
                .setView(registrationNumber, DensityUtil.dpToPx(this,30), DensityUtil.dpToPx(this, 10),
                        DensityUtil.dpToPx(this, 20), DensityUtil.dpToPx(this, 10))
                .setPositiveButton("激活", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed input is passed as the code to ActivationTask, and the
                        // started task is registered for cancellation on destroy.
                        String clipboard = registrationNumber.getText().toString().trim();
                        InfiniteAsyncTask<Void, Void, Integer> integerAsyncTask = new ActivationTask(mActivity, "正在提交...", clipboard).startWork();
                        getOnDestoryCencelHelper().add(integerAsyncTask);
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .show();
    }
}
