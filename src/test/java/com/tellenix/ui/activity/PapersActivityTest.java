/*
 * Drives the question-bank list screen opened through the router path "/tiku/list", whose
 * page_index extra picks the content: 1 shows chapter practice and 2 shows mock exam papers. One
 * logged-in session walks through a free chapter, a chapter unlocked by sharing and a paid paper.
 * It closes each screen it opens before the next step, so that device.top() is the list again.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.view.NotVipTipsDialogFragment;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class PapersActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theListsByPageIndexOpenFreeChaptersAndAskToBuyPaidPapers() throws Exception {
        Activity main = AppStart.loggedIn(device);
        // The extra must be a short, as withShort sends it, and navigating from main starts the
        // screen that openStartedActivities then brings up within five seconds.
        ARouter.getInstance().build("/tiku/list").withShort("page_index", (short) 1).navigation(main);
        device.openStartedActivities(5_000);
        View chapters = device.top().getWindow().getDecorView();
        assertTrue(Screens.texts(chapters).contains("章节练习（共19题）"));
        Topic3Activity practice = QuestionBank.openChapter(device, chapters, "生理学", "细胞的基本功能");
        assertTrue(practice.getTopicModePerformer() instanceof PracticeModePerformer);
        // Finishing the practice screen and closing finished screens makes the chapter list top
        // again, and its decor view is still used below.
        practice.finish();
        device.closeFinished();

        // A chapter locked for sharing: the share that went through is told to the server.
        QuestionBank.tapStarting(chapters, "药理学");
        QuestionBank.tapStarting(chapters, "抗微生物药");
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("分享到1个微信群，解锁本套试题"));
        QuestionBank.tapInDialog("分享");
        // The share is never performed; the test reads ShareManager's private listener map by
        // reflection and completes the listener kept under "shareChapter:302", as a finished share
        // would, which makes the app report the share to the server.
        Field listeners = ShareManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<String, ShareManager.ShareListener>) listeners.get(ShareManager.getInstance(main)))
                .get("shareChapter:302").onComplete(null, 0, null);
        // The unlock dialog closing, with a latest toast other than "上传失败", shows the report went
        // through.
        assertTrue(Screens.waitFor(5_000, () -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNotEquals("上传失败", ShadowToast.getTextOfLatestToast());
        device.top().finish();
        device.closeFinished();

        ARouter.getInstance().build("/tiku/list").withShort("page_index", (short) 2).navigation(main);
        device.openStartedActivities(5_000);
        PapersActivity papers = (PapersActivity) device.top();
        View root = papers.getWindow().getDecorView();
        assertTrue(Screens.texts(root).contains("模拟考试（共5题）"));
        // Opening a unit of a paid paper without membership shows NotVipTipsDialogFragment under
        // the tag "dialog" and starts no screen, so the papers screen is still top.
        QuestionBank.tapStarting(root, "临床执业医师模拟试卷（一）");
        QuestionBank.tapStarting(root, "第一单元");
        assertTrue(papers.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NotVipTipsDialogFragment);
        assertEquals(papers, device.top());
    }
}
