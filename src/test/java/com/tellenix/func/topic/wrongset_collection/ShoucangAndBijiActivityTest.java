/*
 * In chapter practice, the test marks question 1 as a favourite and adds a note to question 2.
 * From the "我的" tab it opens the favourites list: one entry, which opens in FavoriteTopicPerformer
 * mode with the question text and its server statistics. That entry is then deleted by a long
 * click and OK. Last, the notes list opens its one entry in NotesTopicPerformer mode, showing the
 * saved note text. Each started activity is read through device.top(), so every finished one is
 * closed before the next tap.
 */
package com.tellenix.func.topic.wrongset_collection;

import static com.sytatia.escode.QuestionBank.answer;
import static com.sytatia.escode.QuestionBank.question;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.QuestionBank;
import com.sytatia.shell3.topic.chapterpractice.ChapterPracticeFragment;
import com.tellenix.business.topic.topicModePerformers.FavoriteTopicPerformer;
import com.tellenix.business.topic.topicModePerformers.NotesTopicPerformer;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShoucangAndBijiActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void favouritesAndNotesAreListedOpenedAndDeleted() throws Exception {
        Activity main = AppStart.loggedIn(device);
        View list = QuestionBank.subPage(main, "章节练习", ChapterPracticeFragment.class);
        Topic3Activity practice = QuestionBank.openChapter(device, list, "生理学", "细胞的基本功能");
        // The "收藏" tap acts on the first question, the one the favourites list must then hold.
        Screens.tap(practice.getWindow().getDecorView(), "收藏");
        QuestionBank.showQuestion(practice, 1);
        answer(practice, "Ca²⁺");
        Screens.tap(question(practice), "添加笔记");
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(device.id("edit_text"))).setText("兴奋-收缩耦联靠Ca²⁺");
        QuestionBank.tapInDialog("OK");
        practice.finish();
        device.closeFinished();

        Screens.tap(main.getWindow().getDecorView(), "我的");
        Screens.tap(main.getWindow().getDecorView(), "我的收藏");
        device.openStartedActivities(5_000);
        Activity favourites = device.top();
        assertTrue(Screens.waitFor(3_000, () -> Screens.texts(favourites).contains("当前收藏数量为：1")));
        ListView rows = (ListView) favourites.findViewById(device.id("walist"));
        // Clicking row 0 with its own view starts that favourite's question page.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        device.openStartedActivities(5_000);
        Topic3Activity favourite = (Topic3Activity) device.top();
        assertTrue(favourite.getTopicModePerformer() instanceof FavoriteTopicPerformer);
        assertTrue(Screens.texts(question(favourite)).toString().contains("神经细胞静息电位的形成主要是由于"));
        // the question's statistics, fetched over https (TopicDataHelper.fetchTopicNotes)
        List<String> shown = Screens.texts(question(favourite));
        // Both figures come from the fetched statistics and must match exactly.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("共18人收藏本题", "错误率 11.9%")));
        favourite.finish();
        device.closeFinished();

        // The long-click listener is called directly on row 0. The "OK" tap that follows confirms
        // the delete.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        QuestionBank.tapInDialog("OK");
        // After the delete, the list shows its empty text instead of a count.
        assertTrue(Screens.waitFor(3_000, () -> Screens.texts(favourites).contains("暂无收藏")));
        favourites.finish();
        device.closeFinished();

        // The main screen is still on the "我的" tab, so "我的笔记" can be tapped without switching
        // again.
        Screens.tap(main.getWindow().getDecorView(), "我的笔记");
        device.openStartedActivities(5_000);
        Activity notes = device.top();
        assertTrue(Screens.waitFor(3_000, () -> Screens.texts(notes).contains("当前笔记数量为：1")));
        ListView noteRows = (ListView) notes.findViewById(device.id("walist"));
        noteRows.performItemClick(noteRows.getChildAt(0), 0, 0);
        device.openStartedActivities(5_000);
        Topic3Activity noted = (Topic3Activity) device.top();
        // A note opens the same question page, but in NotesTopicPerformer mode.
        assertTrue(noted.getTopicModePerformer() instanceof NotesTopicPerformer);
        assertTrue(Screens.texts(question(noted)).contains("兴奋-收缩耦联靠Ca²⁺"));
    }
}
