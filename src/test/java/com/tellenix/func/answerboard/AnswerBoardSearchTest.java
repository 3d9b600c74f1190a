/*
 * Checks the board's search: from a question's detail screen the search field opens the search
 * activity, and a query of 电位 with spaces around it is submitted. Only questions holding the word
 * may then be listed: the matching question must show and the unrelated one must not.
 */
package com.tellenix.func.answerboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class AnswerBoardSearchTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theSearchFindsTheQuestionsHoldingTheWords() throws Exception {
        AnswerBoardPerson.open(device);
        Screens.tap(AnswerBoardPerson.screen(device), "血清和血浆的区别是什么？");
        device.openStartedActivities(10_000);
        device.top().findViewById(device.id("et_search")).performClick();
        device.openStartedActivities(10_000);
        AnswerBoardSearchActivity search = (AnswerBoardSearchActivity) device.top();

        ((EditText) search.findViewById(device.id("editText"))).setText(" 电位 ");
        Screens.tap(search.getWindow().getDecorView(), "搜索");
        assertTrue(AnswerBoardPerson.waitForText(search, "静息电位和K离子平衡电位为什么不完全相等？"));
        // If the unrelated question still shows, the failure message prints every text on the
        // screen.
        assertFalse(Screens.texts(search).toString(), Screens.texts(search).contains("血清和血浆的区别是什么？"));
    }
}
