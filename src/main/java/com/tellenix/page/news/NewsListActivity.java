/*
 * Hosts one news channel's list under a toolbar. onCreate reads the channelId and title extras
 * from the launching intent, then setupToolbar shows the title, wires back navigation and adds a
 * NewsListFragment for that channel. Selecting a menu item opens NewsSearchActivity for the same
 * channel id.
 */
package com.tellenix.page.news;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.ui.activity.NewsSearchActivity;
import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

@Route(path = "/news/channel",name = "资讯栏目页面" ,extras = 1)
public class NewsListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Autowired(name = "channelId",required = true)
    String channelId;
    @Autowired(name = "title",required = true)
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);
        ButterKnife.bind(this);
        // Both fields are assigned here from the intent extras, so the values used below come from
        // the intent whether or not injection already set them; either is null when its extra is
        // absent.
        channelId = getIntent().getStringExtra("channelId");
        title = getIntent().getStringExtra("title");
        setupToolbar();
    }

    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.inflateMenu(R.menu.news_search_menu);
        // A null or empty title falls back to the fixed default text; otherwise surrounding
        // whitespace is trimmed, e.g. " Sports " shows as "Sports".
        String toolbarTitle = TextUtils.isEmpty(title) ? "详情" : title.trim();
        mToolbar.setTitle(toolbarTitle);
        setSupportActionBar(mToolbar);
        //设置返回按钮事件
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tag lookup stops a second list fragment being added when the activity is recreated,
        // because the fragment manager restores the earlier one under the same "list" tag.
        if (getSupportFragmentManager().findFragmentByTag("list") == null){
            NewsListFragment fragment = NewsListFragment.newInstance(channelId);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout,fragment,"list").commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_search_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any selected options item opens search for the current
        // channel; returning true marks the event as handled.
        NewsSearchActivity.openDoor(this,channelId);
        return true;
    }
}
