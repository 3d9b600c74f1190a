/*
 * Hosts the order list page. It binds a toolbar whose navigation button finishes the activity, and
 * it places one StuffOrderFragment in the frame layout. oepnDoor starts it from another activity
 * with a plain explicit intent.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.StuffOrderFragment;
import com.sytatia.escode.R;

/**
 * 订单页面
 */

@Route(name = "图书订单",path = "/shop/book_order")
public class OrderListActivity extends BaseActivity {

    /**
     * Passes no extras; the fragment is created without arguments.
     */
    public static void oepnDoor(Activity activity) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }


    @BindView(2131493758)
    Toolbar mToobar;
    @BindView(R.id.frame_layout)
    FrameLayout mFrameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        showOrderFragment();
    }

    private void showOrderFragment() {
        mToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tag check stops a duplicate when the activity is recreated and the fragment manager
        // has already restored the fragment.
        if (getSupportFragmentManager().findFragmentByTag("StuffOrderFragment") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_layout, StuffOrderFragment.newInstance(), "StuffOrderFragment")
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
