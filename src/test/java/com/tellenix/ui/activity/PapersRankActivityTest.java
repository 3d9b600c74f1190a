/*
 * Opens the frequently tested questions from the question-bank tab and checks that the list orders
 * questions by how often they were favourited. Tapping a row opens the ranked questions in ranking
 * mode at that row's position.
 */
package com.tellenix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.business.topic.topicModePerformers.RankingTopicPerformer;
import com.tellenix.func.topic.Topic3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class PapersRankActivityTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void theMostFavouritedQuestionsComeFirstAndOpenInOrder() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Screens.tap(main.getWindow().getDecorView(), "题库");
        Screens.tap(main.getWindow().getDecorView(), "高频考题");
        device.openStartedActivities(5_000);
        Activity rank = device.top();
        // The recycler only exists once the page has built it, so the test polls for it instead of
        // looking it up once.
        assertTrue(Screens.waitFor(5_000, () -> rank.findViewById(device.id("paper_rank_recycler")) != null));

        // The subject's questions by their favourites on the stand-in server: 40, 33, 25, ...
        RecyclerView favourites = (RecyclerView) rank.findViewById(device.id("paper_rank_recycler"));
        // Each row gives its question text and then its answer text, so indexes 0 and 2 are the
        // first two questions and index 3 is the second question's answer.
        List<String> rows = Screens.texts(favourites);
        assertEquals("诊断慢性阻塞性肺疾病的必备条件是", rows.get(0));
        assertEquals("氨基糖苷类抗生素的主要不良反应是", rows.get(2));
        assertEquals("答案：C", rows.get(3));

        // Child 1 is the second row, so the question screen must open at position 1 rather than at
        // the start.
        favourites.getChildAt(1).performClick();
        device.openStartedActivities(5_000);
        Topic3Activity topic = (Topic3Activity) device.top();
        assertTrue(topic.getTopicModePerformer() instanceof RankingTopicPerformer);
        assertEquals(1, topic.getCurrentPosition());
        assertTrue(Screens.texts(topic).contains("收藏排行榜"));
    }
}
