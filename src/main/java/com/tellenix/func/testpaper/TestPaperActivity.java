/*
 * Hosts the daily-practice screen: a ViewPager filled by TestPaperPagerAdapter and tied to a
 * TestPaperIndicator, opened through start with a Uri as the intent data. The daily fragment
 * passes this activity to its presenter as a TestPaperRenderListener, and each onRenderView keeps
 * the previous today-state so it can spot a change from not joined to joined. Each render also
 * rebuilds the toolbar menu around the newest bean.
 */
package com.tellenix.func.testpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.func.testpaper.dialog.MedalGetDialog;
import com.tellenix.func.testpaper.dialog.MedalWallDialog;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.view.TestPaperIndicator;
import com.sytatia.escode.R;

@Route(path = "/tiku/meiriyilian", name = "每日一练",
    extras = 1)
public class TestPaperActivity extends BaseActivity implements TestPaperRenderListener {

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.test_paper_ic) TestPaperIndicator mTestPaperIndicator;
  @BindView(R.id.view_pager) ViewPager mViewPager;
  /** Whether today's paper was taken at the last render, null before the first. */
  private Boolean joinedToday;


  public static void start(Context context, Uri uri) {
    Intent intent = new Intent(context, TestPaperActivity.class);
    intent.setData(uri);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_testpaper2);
    ButterKnife.bind(this);

    TestPaperPagerAdapter adapter = new TestPaperPagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(adapter);
    mTestPaperIndicator.setViewPager(mViewPager);
  }

  @Override public void onRenderView(final TestPaperBean bean) {
    // A medal won on today's paper, taken from this screen, is announced when the list comes back.
    boolean joined = bean.getTodayState();
    // Boolean.FALSE.equals is false while joinedToday is still null, so the first render never
    // shows the dialog, even if today's paper is already taken; only a render with false followed
    // by one with true and a goal above 0, such as 3, does.
    if (Boolean.FALSE.equals(joinedToday) && joined && bean.getLastr() != null && bean.getLastr().getGoal() > 0) {
      MedalGetDialog.getInstance(bean).show(getSupportFragmentManager(), MedalGetDialog.TAG);
    }
    joinedToday = joined;
    // Clearing before inflating keeps each render from adding a second copy of the menu items, and
    // the new listener captures this call's bean, so the medal wall shows the latest data.
    mToolbar.getMenu().clear();
    mToolbar.inflateMenu(R.menu.paper_test);
    mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state; returning false reports the click as not consumed.
        getSupportFragmentManager().beginTransaction()
            .add(MedalWallDialog.getInstance(bean), MedalWallDialog.TAG)
            .commitAllowingStateLoss();
        return false;
      }
    });
  }
}
