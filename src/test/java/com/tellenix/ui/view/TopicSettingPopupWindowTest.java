/*
 * Reads the question stem's text size, switches to the large font from the settings popup, and
 * checks the size grows by a factor of 1.2. It then reopens the chapter to check that the choice
 * persists. The new practice screen must start with the large size too.
 */
package com.tellenix.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class TopicSettingPopupWindowTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theLargeFontStaysForTheNextQuestionPage() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Activity topic = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        // The size before any change is the base for both checks.
        float normal = stemSize(topic);

        Screens.tap(topic.getWindow().getDecorView(), "设置");
        // The settings popup is the latest popup window the app shows.
        PopupWindow settings = Shadows.shadowOf(device.app()).getLatestPopupWindow();
        Screens.tap(settings.getContentView(), "大");
        // Large is 1.2 times the normal size, within 0.01 px; a 40 px stem, for example, must
        // become 48 px.
        assertEquals(normal * 1.2f, stemSize(topic), 0.01f);
        topic.finish();
        device.closeFinished();

        QuestionBank.tapStarting(list, "细胞的基本功能");
        device.openStartedActivities(5_000);
        assertEquals(normal * 1.2f, stemSize(device.top()), 0.01f);
    }

    /**
     * Returns the stem's size in pixels from the current question view of the given screen.
     */
    private float stemSize(Activity topic) {
        return ((TextView) QuestionBank.question(topic).findViewById(device.id("tv_topic"))).getTextSize();
    }
}
