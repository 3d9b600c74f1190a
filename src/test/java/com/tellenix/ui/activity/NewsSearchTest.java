/*
 * Searches news from the search screen. A keyword with no hits must switch ChangingFaces to its
 * empty view. A keyword with hits shows the success view with a first page of six. Pulling up at
 * the end of the list loads the seventh hit, and one more pull gives the no-more toast. The
 * results list is taken from the success view once, then reused as pages arrive.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.oblelio.views.ChangingFaces;
import com.oblelio.views.ViewStatus;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    /** 考试 is in the title or summary of seven articles: a page of six and one of one. */
    @Test
    public void aSearchFindsTheArticlesHoldingTheKeywordPageByPage() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "资讯");
        Screens.waitFor(10_000, () -> Screens.find(main.getWindow().getDecorView(), "考试动态") != null);
        Screens.tap(main.getWindow().getDecorView(), "搜索资讯");
        assertEquals(Collections.singletonList(NewsSearchActivity.class), device.openStartedActivities(10_000));
        Activity search = device.top();
        ChangingFaces faces = search.findViewById(device.id("changeFaces"));
        // The results list sits inside the success face, so it is looked up there rather than in
        // the activity.
        View list = faces.getView(ViewStatus.SuccessView);
        RecyclerView results = list.findViewById(device.id("rv_news_search"));

        ((EditText) search.findViewById(device.id("et_search"))).setText("牙科");
        Screens.tap(search.getWindow().getDecorView(), "搜索");
        // The current status comes back as the enum's name, so it is compared with name().
        Screens.waitFor(10_000, () -> ViewStatus.EmptyView.name().equals(faces.getCurrentViewStatus()));
        assertEquals(ViewStatus.EmptyView.name(), faces.getCurrentViewStatus());

        ((EditText) search.findViewById(device.id("et_search"))).setText("考试");
        Screens.tap(search.getWindow().getDecorView(), "搜索");
        // The adapter is set once results arrive, so its presence marks the first page as loaded.
        Screens.waitFor(10_000, () -> results.getAdapter() != null);
        assertEquals(ViewStatus.SuccessView.name(), faces.getCurrentViewStatus());
        assertEquals(6, results.getAdapter().getItemCount());

        pullUp(results);
        // Seven hits at six a page: the second page adds one row.
        Screens.waitFor(10_000, () -> results.getAdapter().getItemCount() > 6);
        assertEquals(7, results.getAdapter().getItemCount());
        pullUp(results);
        // With all seven rows shown, the next pull finds nothing more and shows a toast.
        Screens.waitFor(10_000, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    /** Scrolls to the end of the list and pulls it up. */
    private static void pullUp(RecyclerView results) {
        // Scrolls to the last row, at index count minus one (5 when six rows are shown), so that
        // the pull starts at the end.
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        // The condition never holds, so this only gives the scroll half a second to settle.
        Screens.waitFor(500, () -> false);
        // The pull is made on the list's parent, not on the list; true asks for a pull up.
        Screens.pull((View) results.getParent(), true);
    }
}
