/*
 * Shows a start screen with login and register entries, registered as a route so it can be opened
 * by path. onCreate wires both buttons to the app's page navigator and subscribes to the user-info
 * stream, and the screen finishes itself as soon as an update reports a logged-in user. The
 * subscription lives until onDestroy, and the back key does nothing here.
 */
package com.tellenix.page.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@Route(path = "/basic_function/welcome",name = "登录注册欢迎页面",extras = 111)
public class WelcomeActivity extends AppCompatActivity {


    /**
     * Assigned in onCreate and released in onDestroy, which relies on it being non-null.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.adaptDensity(this);
        setContentView(R.layout.basic_wecome_activity);
        final IPageNavigator navigator=AppComponent.obtain(this).getPageNavigator();

        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.start_login(WelcomeActivity.this);
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.startRegister(WelcomeActivity.this);
            }
        });
        subscription= AppComponent.obtain(this).getAppInfoBridge()
                .observeUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IUserInfoManager.IUserInfo>() {
            @Override
            public void call(IUserInfoManager.IUserInfo iUserInfo) {
                if(iUserInfo.hasLogin()){
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops user-info callbacks once the activity is gone, so a later login update does not
        // reach a destroyed screen.
        if(!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    /**
     * super is not called, so the default finish on back never happens.
     */
    @Override
    public void onBackPressed() {
        //什么都不做
    }
}
