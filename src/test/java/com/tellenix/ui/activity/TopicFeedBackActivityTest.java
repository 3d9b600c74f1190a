/*
 * Reports an error in a chapter question. After answering the first question of 生理学 / 细胞的基本功能, it
 * opens the report screen from the question's "纠错" link, picks a tag, writes a detail and submits.
 * It then reads what the server received through Purchases.feedback.
 */
package com.tellenix.ui.activity;

import static com.sytatia.escode.QuestionBank.answer;
import static com.sytatia.escode.QuestionBank.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.server.Purchases;

@RunWith(RobolectricTestRunner.class)
public class TopicFeedBackActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theServerReceivesTheErrorReportOfTheQuestion() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Activity topic = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        answer(topic, "K⁺外流");
        // The report link is looked up within the question's own view rather than the whole
        // screen.
        Screens.tap(question(topic), "纠错");
        device.openStartedActivities(5_000);
        Activity report = device.top();
        // The report screen names the question by its number, and the server record must carry
        // that number as questionId.
        assertTrue(Screens.texts(report).contains("题目编号：10101"));
        Screens.find(report.getWindow().getDecorView(), "解析有误").performClick();
        ((EditText) report.findViewById(device.id("et_feedback_detail"))).setText("解析漏了钠钾泵");
        Screens.tap(report.getWindow().getDecorView(), "提交");
        assertTrue(Screens.waitFor(5_000, report::isFinishing));

        // Exactly one feedback record is expected. Its content field is a JSON string holding the
        // question number, the chosen tag and the detail text.
        List<Map<String, String>> received = Purchases.feedback(AppRule.server());
        assertEquals(1, received.size());
        assertEquals(AppStart.USER, received.get(0).get("username"));
        JSONObject content = new JSONObject(received.get(0).get("content"));
        assertEquals(10101, content.getInt("questionId"));
        assertEquals("解析有误", content.getString("evaluateTags"));
        assertEquals("解析漏了钠钾泵", content.getString("reportDetail"));
    }
}
