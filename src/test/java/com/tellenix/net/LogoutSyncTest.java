/*
 * Opens settings and waits for the network sync that login starts to finish. It then writes a
 * favourite, a note, a practice answer, a wrong topic and a chapter position into the local
 * stores, and logs out through the settings dialog. The checks are that only the welcome screen
 * opens and that the user info no longer reports a login. Each record is then fetched back from
 * the server with AccountSteps.get, so the test proves the logout uploaded all five kinds of
 * record.
 */
package com.tellenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytatia.escode.AccountSteps;
import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.db.TopicWrongBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.database.FavoriteTopicStore;
import com.tellenix.database.store.AnswerStore;
import com.tellenix.database.store.WrongTopicStore;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.page.welcome.WelcomeActivity;
import com.tellenix.topic.db.ChapterRecorder;
import com.tellenix.topic.db.TopicDatabaseModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class LogoutSyncTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void loggingOutUploadsTheStudyDataOfTheDeviceAndOpensTheWelcomeScreen() throws Exception {
        Activity settings = AccountSteps.openSettings(device);
        ThreadPoolExecutor loginSync = (ThreadPoolExecutor) AppExecutors.networkIO();
        // Waits until the networkIO pool has no running and no queued task, so that the login sync
        // cannot overlap the records written below. The cast needs that executor to be a
        // ThreadPoolExecutor.
        assertTrue(Screens.waitFor(30_000, () -> loginSync.getActiveCount() == 0 && loginSync.getQueue().isEmpty()));
        // What the question screens keep while the user practises.
        FavoriteTopicInfo favourite = new FavoriteTopicInfo();
        favourite.setTestID(10102);
        FavoriteTopicStore.addFavorite(settings, favourite, true);
        // The note is a FavoriteTopicInfo with note text, stored through insertFavorite rather
        // than addFavorite. It is checked below through the notes address, not in the favourites
        // list.
        FavoriteTopicInfo note = new FavoriteTopicInfo();
        note.setTestID(10201);
        note.setTestnote("红细胞寿命120天");
        FavoriteTopicStore.insertFavorite(settings, note);
        // Question 10101 is answered "B" in practice mode; the check below queries charpterId=101
        // with kstype=1 and expects "ansow":"B".
        TopicEntity answered = new TopicEntity(0, 10101, 0, TopicEntity.TopicType.SingleChoice);
        answered.setUserAnswer("B");
        AnswerStore.saveAnswer(answered, TopicAnswerSerializeType.PRACTICE, null);
        // Wrong topic 20101, stamped with the current time; the server's "wrongs" field must list
        // it below.
        WrongTopicStore.saveWrongTopic(new TopicWrongBean(20101, 2, 0, 1, "0", System.currentTimeMillis(), 0, 0));
        ChapterRecorder record = new ChapterRecorder();
        record.username = AppStart.USER;
        record.productType = "ZHIYEYISHI";
        record.id = "102";
        record.topicMode = DoTopicInfoSerializeType.PRACTICE;
        record.position = 2;
        // The chapter record is written on its own thread, which is joined at once, so that the
        // row exists before the logout is tapped.
        Thread practice = new Thread(() -> new TopicDatabaseModule().provideChapterRecorderDao(settings).insertOrReplace(record));
        practice.start();
        practice.join();

        Screens.tap(settings.getWindow().getDecorView(), "退出登录");
        Screens.tap(AccountSteps.dialog(), "OK");
        // The list of activity classes started within 30 s must hold WelcomeActivity and nothing
        // else.
        assertEquals(Collections.singletonList(WelcomeActivity.class), device.openStartedActivities(30_000));
        assertFalse(AppComponent.obtain(settings).getAppInfoBridge().getUserInfo().hasLogin());

        String user = "username=" + AppStart.USER + "&productType=ZHIYEYISHI";
        String userData = AccountSteps.get("http://mobile.edu-app.example/mobileUser/userDatas.do?" + user);
        // The whole string "favorites":"10102" must match, so the list holds only the favourite
        // added through addFavorite, not the note's 10201.
        assertTrue(userData, userData.contains("\"favorites\":\"10102\"") && userData.contains("\"wrongs\":\"20101\""));
        assertTrue(AccountSteps.get("http://www.edu-app.example/note/user/" + AppStart.USER + ".do?dbType=1&time=0")
                .contains("红细胞寿命120天"));
        assertTrue(AccountSteps.get("http://www.edu-app.example/webq/targetans.jspx?" + user + "&charpterId=101&kstype=1")
                .contains("\"ansow\":\"B\""));
        // The record for chapter 102 must come back with topicMode 1, the form in which the
        // PRACTICE mode stored above reaches the server.
        assertTrue(AccountSteps.get("http://mobile.edu-app.example/mobileUser/chapterRecords.do?" + user)
                .contains("\"id\":\"102\",\"topicMode\":1"));
    }
}
