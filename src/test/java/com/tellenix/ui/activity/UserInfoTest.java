/*
 * Edits the profile from the 我的 tab: a new avatar picked from the gallery and cropped, a new
 * nickname and gender, then submit. It then fetches the user's record from the server by URL and
 * checks the name and the gender, and that the avatar address returns content.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theAvatarNicknameAndGenderAreKeptByTheServerForTheNextLogin() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "考生小王");
        device.openStartedActivities(10_000);
        FragmentActivity info = (FragmentActivity) device.top();

        // The avatar: a photo from the gallery, cut square by the system's crop screen.
        Screens.tap(info.getWindow().getDecorView(), "头像");
        // The avatar row shows a chooser as a dialog fragment under the tag "image_selection".
        DialogFragment selection = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("image_selection");
        Screens.tap(selection.getDialog().getWindow().getDecorView(), "从相册选择");
        // The two replies go in the order the app asks for them: the gallery gets a content URI,
        // then the crop screen gets a 300 × 300 bitmap in the "data" extra.
        answer(info, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answer(info, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload runs after the crop result is delivered, so its success toast is polled for.
        assertTrue(Screens.waitFor(30_000, () -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

        Screens.tap(info.getWindow().getDecorView(), "昵称");
        View nickname = AccountSteps.dialog();
        AccountSteps.editText(nickname).setText("考生老王");
        Screens.tap(nickname, "修改");
        Screens.tap(info.getWindow().getDecorView(), "性别");
        Screens.tap(AccountSteps.dialog(), "女");
        Screens.tap(info.getWindow().getDecorView(), "提交");
        // Submitting is not immediate, so the screen finishing marks it done.
        assertTrue(Screens.waitFor(30_000, info::isFinishing));

        JsonObject profile = JsonParser.parseString(AccountSteps.get("http://www.edu-app.example/xtk/v2/user/"
                + AppStart.USER + ".do?profession=ZHIYEYISHI")).getAsJsonObject();
        assertEquals("考生老王", profile.get("name").getAsString());
        assertEquals(0, profile.get("gender").getAsInt());
        // The avatar address from the profile is fetched and must return a non-empty body.
        assertTrue(AccountSteps.get(profile.get("img").getAsString()).length() > 0);
    }

    /** Answers the screen the app started for a result (the gallery, the crop screen) with OK. */
    private static void answer(Activity activity, Intent result) {
        // Waits until the app has started a screen for a result, then delivers RESULT_OK with the
        // given intent as that screen's reply. The request is taken off the queue, so the next
        // call sees the following request.
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(Screens.waitFor(5_000, () -> shadow.peekNextStartedActivityForResult() != null));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        Screens.waitFor(0, () -> true);
    }
}
