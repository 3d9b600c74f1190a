/*
 * Covers asking a question end to end. An empty submission is refused with a toast. A question
 * with a cropped gallery photo and a chosen chapter is then posted, is listed under the user's
 * questions, and shows its text and image on the detail page. The author then asks on from that
 * page, and the follow-up appears there. The submit helper answers the way the editor page would:
 * it checks that the activity called submitContent() on the page, then calls the page's Android
 * JavaScript interface with the typed text.
 */
package com.tellenix.func.answerboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.sytatia.escode.AppRule;
import com.tellenix.ui.activity.AskQuestionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;
import stubs.robolectric.ShadowLoadingWebView;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anEmptyQuestionIsRefusedAndOneWithAPhotoAndAChapterIsPostedAndAskedOn() throws Exception {
        AnswerBoardActivity board = AnswerBoardPerson.open(device);
        Screens.tap(board.getWindow().getDecorView(), "提问");
        device.openStartedActivities(10_000);
        AskQuestionActivity ask = (AskQuestionActivity) device.top();
        Screens.tap(ask.getWindow().getDecorView(), "选择科目");
        // The chapter picked here is what the detail page later shows as 生理学 > 血液.
        AnswerBoardPerson.chooseChapter("生理学", "血液");

        submit(ask, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // A refused submission keeps the ask screen open.
        assertFalse(ask.isFinishing());

        // A photo from the gallery, cropped by the system's crop screen.
        ((RecyclerView) ask.findViewById(device.id("mRvImages"))).getChildAt(0).findViewById(device.id("iv_src")).performClick();
        assertTrue(Screens.waitFor(5_000, () -> Screens.dialogTexts().contains("从相册选择")));
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The activity's shadow records the activities started for a result, so the test takes the
        // gallery pick intent and answers it with a content uri, as a gallery app would.
        ShadowActivity system = Shadows.shadowOf(ask);
        Intent pick = system.getNextStartedActivityForResult().intent;
        system.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A picked image leads to a crop request; the test writes an 800 by 800 PNG to the file
        // named in EXTRA_OUTPUT and returns success with null data, so the app must take the
        // picture from that file.
        Intent crop = system.getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB), "png", new File(cropped.getPath()));
        system.receiveResult(crop, Activity.RESULT_OK, null);

        submit(ask, "骨折后多久可以负重？");
        // A successful post finishes the ask screen; up to 20 seconds are allowed before the 提交成功~
        // toast is checked.
        assertTrue(Screens.waitFor(20_000, ask::isFinishing));
        assertEquals("提交成功~", ShadowToast.getTextOfLatestToast());
        device.closeFinished();

        ((ViewPager) board.findViewById(device.id("view_pager"))).setCurrentItem(1);
        assertTrue(AnswerBoardPerson.waitForText(board, "骨折后多久可以负重？"));
        Screens.tap(board.getWindow().getDecorView(), "骨折后多久可以负重？");
        device.openStartedActivities(10_000);
        AnswerBoardDetailActivity detail = (AnswerBoardDetailActivity) device.top();
        assertTrue(AnswerBoardPerson.waitForText(detail, "题目分类: 生理学 > 血液"));
        // The question body reaches the detail page's content web view as HTML: the typed text in
        // a paragraph, followed by an img tag pointing into the server's image folder, which shows
        // the photo was posted with it.
        String question = Shadows.shadowOf((WebView) detail.findViewById(device.id("content_text_view")))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(question, question.contains("<p>骨折后多久可以负重？</p><img  src=\"http://www.edu-app.example/doubt/images/"));

        // The author asks on from the post.
        Screens.tap(detail.getWindow().getDecorView(), "继续提问");
        device.openStartedActivities(10_000);
        AskQuestionActivity askOn = (AskQuestionActivity) device.top();
        submit(askOn, "上肢骨折呢？");
        assertTrue(Screens.waitFor(20_000, askOn::isFinishing));
        // The detail screen started the ask-on screen for a result, so it is handed RESULT_OK with
        // that screen's intent here; the follow-up marked 追问 must then show along with the
        // author's number.
        Shadows.shadowOf(detail).receiveResult(askOn.getIntent(), Activity.RESULT_OK, null);
        device.closeFinished();
        assertTrue(AnswerBoardPerson.waitForText(detail, "13800000000"));
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).toString().contains("追问"));
    }

    /**
     * Taps 提交 and answers as the editor page does: the activity asks the page to submit, and the
     * page hands back the typed question.
     */
    private static void submit(AskQuestionActivity ask, String question) throws Exception {
        Screens.tap(ask.getWindow().getDecorView(), "提交");
        // The editor web view is found by its resource name, mWebView, through getIdentifier.
        WebView editor = ask.findViewById(ask.getResources().getIdentifier("mWebView", "id", ask.getPackageName()));
        List<String> scripts = ((ShadowLoadingWebView) Shadow.extract(editor)).getScripts();
        // The last script evaluated on the editor must be submitContent(), which shows the
        // activity asked the page for its content.
        assertEquals("submitContent()", scripts.get(scripts.size() - 1));
        Object page = Shadows.shadowOf(editor).getJavascriptInterface("Android");
        // The method is looked up by name on the interface object's runtime class, and
        // setAccessible lets it be called even when that class is not public; both String
        // arguments get the same question text.
        Method onReceiveContent = page.getClass().getMethod("onReceiveContent", String.class, String.class);
        onReceiveContent.setAccessible(true);
        onReceiveContent.invoke(page, question, question);
    }
}
