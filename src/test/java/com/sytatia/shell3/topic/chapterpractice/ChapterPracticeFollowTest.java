/*
 * Logs in on the nursing subject and taps a locked unit in chapter practice, which shows a
 * follow-to-unlock prompt. Its dialog step must start an activity in the package com.tencent.mm.
 * After that, the unit's chapter must show with its lock no longer shown.
 */
package com.sytatia.shell3.topic.chapterpractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeFollowTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aNursingUnitOpensOnceTheWechatAccountIsFollowed() throws Exception {
        // This login names the subject and credentials explicitly; the other tests call
        // AppStart.loggedIn(device) alone.
        Activity main = AppStart.loggedIn(device, "护士执业", AppStart.USER, AppStart.PASSWORD);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Screens.tap(list, "外科护理学");
        // The unlock prompt is a fragment found by the tag gongzhonghao in the activity's support
        // fragment manager.
        View follow = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("gongzhonghao").getView();
        Screens.tap(follow, "关注公众号解锁");
        // The second dialog text is the message, after the title.
        assertEquals("官方微信号,已复制到剪切板,请打开微信查找公众号", Screens.dialogTexts().get(1));
        QuestionBank.tapInDialog("打开微信");
        Intent wechat = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());

        int lock = device.id("sh_topic_child_lock");
        // No step follows the start intent, yet the chapter with its three questions must appear
        // and the lock view must stop being shown within 5 000 ms.
        assertTrue("the unit stays locked", Screens.waitFor(5_000, () ->
                Screens.texts(list).contains("水、电解质代谢紊乱病人的护理  共3题") && !list.findViewById(lock).isShown()));
    }
}
