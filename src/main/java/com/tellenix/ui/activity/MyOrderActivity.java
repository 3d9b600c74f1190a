package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.page.courseorder.CourseOrderFragment;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.TabFragmentAdapter;
import com.tellenix.ui.fragment.StuffOrderFragment;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：资料（图书）订单和课程订单两个标签页
 */
public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Starts the page with no extras. The book orders tab comes first, because the page is opened
     * from the success dialog of a book order.
     */
    public static void oepnDoor(Activity activity) {
        Intent intent = new Intent(activity, MyOrderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        mToolbar.setTitle(R.string.my_order_title);
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPages();
    }

    private void initPages() {
        List<Pair<CharSequence, Fragment>> pages = new ArrayList<>();
        pages.add(new Pair<CharSequence, Fragment>(getString(R.string.my_order_tab_stuff), StuffOrderFragment.newInstance()));
        pages.add(new Pair<CharSequence, Fragment>(getString(R.string.my_order_tab_course), CourseOrderFragment.newInstance()));
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(adapter);
        // Both lists stay alive, so switching tabs does not load them again.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        // Must follow setAdapter: the tabs take their titles from the adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
