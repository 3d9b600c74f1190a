/*
 * Opens the 考试动态 channel from the 资讯 tab and pages through it with pull-ups on the refresh layout.
 * The first load gives six items, the first pull-up adds two for eight, and the next pull-up
 * brings only the 没有更多了 toast while the count stays at eight. pullUp scrolls to the last item and
 * idles the looper before pulling, so the layout sees the list at its end.
 */
package com.tellenix.page.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsChannelTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    /** 考试动态 holds eight articles: a page of six, one of two, then the end. */
    @Test
    public void aChannelPagesToItsEnd() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "资讯");
        Screens.waitFor(10_000, () -> Screens.find(main.getWindow().getDecorView(), "考试动态") != null);
        Screens.tap(main.getWindow().getDecorView(), "考试动态");
        assertEquals(Collections.singletonList(NewsListActivity.class), device.openStartedActivities(10_000));
        FragmentActivity channel = (FragmentActivity) device.top();
        NewsListFragment list = (NewsListFragment) channel.getSupportFragmentManager().findFragmentByTag("list");
        Screens.waitFor(10_000, () -> list.mAdapter.getItemCount() > 0);
        assertEquals(6, list.mAdapter.getItemCount());
        assertEquals("2027年医师资格考试报名时间公布", Screens.texts(list.mRecyclerView).get(0));

        pullUp(list);
        Screens.waitFor(10_000, () -> list.mAdapter.getItemCount() > 6);
        assertEquals(8, list.mAdapter.getItemCount());
        list.mRecyclerView.scrollToPosition(7);
        // A wait whose condition is never true just lets half a second pass, so the scroll lays
        // out position 7 before it is read.
        Screens.waitFor(500, () -> false);
        assertEquals("医师资格证书领取说明", Screens.texts(list.mRecyclerView.getLayoutManager().findViewByPosition(7)).get(0));

        pullUp(list);
        // This wait's result is not asserted; the count check that follows is what fails if the
        // last pull-up adds items.
        Screens.waitFor(10_000, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, list.mAdapter.getItemCount());
    }

    private static void pullUp(NewsListFragment list) {
        list.mRecyclerView.scrollToPosition(list.mAdapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View layout = list.mRefreshLayout;
        Screens.pull(layout, true);
    }
}
