/*
 * Drives the Q&A board end to end: it opens the board as the logged-in user, taps a listed
 * question to reach its detail screen, and checks the category line, the answerer's number and the
 * answer text. It then favourites the question, moves the same board to its favourites page, and
 * removes the favourite through that page's close control and confirm dialog, so the count goes
 * from 1 to 0. The webPages helper walks the view tree and collects what each WebView was last
 * given through loadDataWithBaseURL, so text shown by a web view can be checked.
 */
package com.tellenix.func.answerboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class AnswerBoardDetailTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aPostShowsTheTeachersAnswerAndIsFavouritedAndUnfavourited() throws Exception {
        AnswerBoardActivity board = AnswerBoardPerson.open(device);
        Screens.tap(AnswerBoardPerson.screen(device), "静息电位和K离子平衡电位为什么不完全相等？");
        device.openStartedActivities(10_000);
        AnswerBoardDetailActivity detail = (AnswerBoardDetailActivity) device.top();
        assertTrue(AnswerBoardPerson.waitForText(detail, "题目分类: 生理学 > 细胞的基本功能"));
        assertTrue(Screens.texts(detail).contains("13900000002"));
        // The viewer here did not write this post, so the ask-on button must not be offered;
        // AskQuestionTest checks the author's side.
        assertFalse("only the author asks on", Screens.texts(detail).contains("继续提问"));
        // One entry is collected per WebView that has loaded data, and toString joins them, so the
        // check passes whichever web view holds the answer.
        List<String> pages = new ArrayList<>();
        webPages(detail.getWindow().getDecorView(), pages);
        assertTrue(pages.toString(), pages.toString().contains("少量内流使静息电位略小于K离子平衡电位"));

        // The collect view is taken before the tap so its selected state can be polled afterwards;
        // waitFor retries for up to 10 seconds.
        View collect = detail.findViewById(device.id("tv_collect"));
        Screens.tap(detail.getWindow().getDecorView(), "收藏");
        assertTrue(Screens.waitFor(10_000, collect::isSelected));
        // Closing the finished detail screen leaves the board instance held in board on top, and
        // the steps below use that instance.
        detail.finish();
        device.closeFinished();

        ((ViewPager) board.findViewById(device.id("view_pager"))).setCurrentItem(2);
        assertTrue(AnswerBoardPerson.waitForText(board, "共收藏1个问题"));
        assertTrue(Screens.texts(board).contains("静息电位和K离子平衡电位为什么不完全相等？"));
        // The favourite is taken back from the list of favourites.
        for (Fragment page : board.getSupportFragmentManager().getFragments()) {
            // Each fragment of the board is checked, and only the one with extra_type 2 gets the
            // close tap; every fragment here needs arguments or getArguments returns null and this
            // line throws.
            if (page.getArguments().getInt("extra_type") == 2) {
                page.getView().findViewById(device.id("close_tab")).performClick();
            }
        }
        // The close tap only asks for confirmation; tapping 确认 in the latest dialog removes the
        // favourite, and the count then drops to 0.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(AnswerBoardPerson.waitForText(board, "共收藏0个问题"));
    }

    /**
     * Depth-first over the tree; the loop condition fails at once for a view that is not a
     * ViewGroup, so leaves end the recursion.
     */
    private static void webPages(View view, List<String> pages) {
        if (view instanceof WebView && Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            pages.add(Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webPages(((ViewGroup) view).getChildAt(i), pages);
        }
    }
}
