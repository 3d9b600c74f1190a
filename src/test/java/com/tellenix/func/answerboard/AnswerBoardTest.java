/*
 * Checks the board's question list and its chapter filter. After the board opens, the subject's
 * questions are listed; picking 内科学 and then 呼吸系统疾病 in the chapter dialog cuts the list to one
 * matching question, shows the chosen unit and chapter in the header, and drops the question that
 * does not match. The test then selects every tab in turn and checks that the pager follows the
 * tab selected last.
 */
package com.tellenix.func.answerboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class AnswerBoardTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theBoardListsTheSubjectsQuestionsAndFiltersThemByChapter() throws Exception {
        AnswerBoardActivity board = AnswerBoardPerson.open(device);
        assertTrue(Screens.texts(board).contains("血清和血浆的区别是什么？"));

        // Tapping the selected-class label opens the chapter dialog that chooseChapter works
        // through.
        board.findViewById(device.id("tv_selected_class")).performClick();
        AnswerBoardPerson.chooseChapter("内科学", "呼吸系统疾病");
        assertTrue(AnswerBoardPerson.waitForText(board, "共提问1个问题"));
        assertTrue(Screens.texts(board).contains("大叶性肺炎的典型痰液是什么颜色？"));
        assertTrue(Screens.texts(board).contains("内科学 呼吸系统疾病"));
        assertFalse(Screens.texts(board).contains("血清和血浆的区别是什么？"));

        // the tabs 我的收藏, 全部问题 and 我的提问, as a person goes from one to another and back
        TabLayout tabs = board.findViewById(device.id("tab_layout"));
        // The order 2, 0, 1 visits each tab once and ends on index 1; a second of main-looper time
        // after each selection lets the pager switch before the next tab is selected.
        for (int tab : new int[]{2, 0, 1}) {
            tabs.getTabAt(tab).select();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The pager must stand on the tab selected last, index 1.
        assertEquals(1, ((ViewPager) board.findViewById(device.id("view_pager"))).getCurrentItem());
    }
}
