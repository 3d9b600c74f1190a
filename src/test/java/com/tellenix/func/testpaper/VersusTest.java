/*
 * Pits the test user's daily paper against another user's. Before the test user answers, the test
 * posts a submission for a second user straight to the server, with no answers and today's test
 * id. It also uploads a JPEG avatar for the test user through the account API. Then it takes the
 * paper and expects the result dialog to list 80 for the test user and 0 for the other, the
 * uploaded avatar to replace the default head icon, and the list to show two participants.
 */
package com.tellenix.func.testpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class VersusTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aPaperAnotherUserHandedInEndsInTheScoreAgainstTheirs() throws Exception {
        DailyPerson.openDailyTest(device);
        // Another user hands in today's paper first, from a device of their own, with no answer.
        HttpURLConnection other = (HttpURLConnection) new URL("http://www.edu-app.example/testpaper/daily/submit.do").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            // The testId is today's date formatted as yyyyMMdd, which is the paper the device
            // shows. The answers value is the URL-encoded "[]", so the other user scores 0.
            out.write(("productType=ZHIYEYISHI&username=13900000009&spendTime=60&answers=%5B%5D&testId="
                    + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)).getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code completes the request, and 200 means the server took the
        // submission.
        assertEquals(200, other.getResponseCode());
        // The user's avatar, uploaded from another device of theirs, shows in the result.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 60×60 RGB image written as JPEG is enough, since only the avatar's arrival is
        // checked.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        AccountSteps.post("http://www.edu-app.example/member/uploadAvatar.do", "username", AppStart.USER,
                "imageStr", Base64.getEncoder().encodeToString(jpeg.toByteArray()));

        DailyPerson.takeTodaysPaper(device);
        // Each dialog text joins the username, a newline, a space and "分数", then a tab and the
        // score, and it must match exactly.
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains("13800000000\n 分数\t80")));
        assertTrue(Screens.dialogTexts().contains("13900000009\n 分数\t0"));
        ImageView avatar = ShadowDialog.getLatestDialog().findViewById(device.id("iv_test_paper_self_icon"));
        assertTrue(Screens.waitFor(10_000, () -> {
            // the picture is handed on after a moment of the device's clock
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Once the loaded image is set, the drawable no longer comes from the default
            // user_head_icon resource.
            return Shadows.shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.user_head_icon;
        }));
        // This result dialog is closed through iv_close, not the ib_close used for a result with
        // no opponent.
        DailyPerson.closeResult(device, "iv_close");
        // Two participants means the other user's submission and this one.
        assertTrue(Screens.waitFor(10_000, () -> Screens.texts(device.top()).contains("2人参加")));
    }
}
