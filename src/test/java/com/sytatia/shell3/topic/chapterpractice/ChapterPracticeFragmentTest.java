/*
 * Taps a share-locked unit in chapter practice and confirms the share dialog. It then calls the
 * unit's share listener directly through reflection, as though the share had gone through. The
 * unit's chapter must then show unlocked and open the question screen in practice mode on its
 * first question.
 */
package com.sytatia.shell3.topic.chapterpractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeFragmentTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aUnitLockedForSharingOpensOnceShared() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Screens.tap(list, "药理学");
        // The first dialog text is the title; the message is looked for anywhere in the dialog's
        // texts.
        assertEquals("分享解锁", Screens.dialogTexts().get(0));
        assertTrue(Screens.dialogTexts().contains("分享到微信群，解锁本套试题"));
        QuestionBank.tapInDialog("分享");

        // The share component tells the unit's listener that the share went through.
        Field listeners = ShareManager.class.getDeclaredField("listeners");
        // listeners is a private field of ShareManager, so setAccessible is needed before the map
        // is read from the instance for this activity.
        listeners.setAccessible(true);
        // The listener is looked up under chapterid3; if that key is absent, get returns null and
        // the onComplete call throws.
        ShareManager.ShareListener listener = ((Map<String, ShareManager.ShareListener>)
                listeners.get(ShareManager.getInstance(main))).get("chapterid3");
        // The arguments are null and zero; the test relies only on the call reaching the unit's
        // listener.
        listener.onComplete(null, 0, null);
        int lock = device.id("sh_topic_child_lock");
        // shown treats a missing lock view as hidden, so the check passes whether the unlocked row
        // drops the view or hides it.
        assertTrue("the unit stays locked", Screens.waitFor(5_000, () ->
                Screens.texts(list).contains("传出神经系统药物  共3题") && !shown(list.findViewById(lock))));

        // The row text is the chapter name followed by its question count, so the tap matches on
        // the text's start.
        QuestionBank.tapStarting(list, "传出神经系统药物");
        device.openStartedActivities(5_000);
        Topic3Activity topic = (Topic3Activity) device.top();
        // PracticeModePerformer marks the question screen as running in practice mode, not exam
        // mode.
        assertTrue(topic.getTopicModePerformer() instanceof PracticeModePerformer);
        assertTrue(Screens.texts(topic).toString().contains("有机磷酸酯类中毒出现的M样症状"));
    }

    /**
     * Returns false for a null view instead of throwing, then defers to isShown.
     */
    private static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
