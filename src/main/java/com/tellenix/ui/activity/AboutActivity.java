/*
 * About screen: start() opens it from any Activity. onCreate inflates the layout, binds the views,
 * makes the toolbar's navigation button finish the screen, and fills the app name and company from
 * AppComponent's IAppStaticConfig and the version from AppInfoUtil.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.AppInfoUtil;
import com.sytatia.escode.R;

/**
 * 关于软件：应用名称、版本号和公司名称。
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;
    @BindView(R.id.tv_company)
    TextView mTvCompany;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, since the @BindView fields are looked up in the inflated
        // layout; before this call they are null.
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IAppStaticConfig staticConfig = AppComponent.obtain(this).getAppStaticConfig();
        mTvAppName.setText(staticConfig.getApkProductName());
        // The installed package's version, as the feedback page reports it.
        mTvAppVersion.setText(getString(R.string.about_version, AppInfoUtil.getVersionName(this)));
        mTvCompany.setText(staticConfig.getCompany());
    }
}
