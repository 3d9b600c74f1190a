/*
 * Drives TestPaperItemBean.getViewState through a table of cases and compares the class of the
 * ItemStatus it returns. Each case is built from a paper status, the user's status and an optional
 * answer card. The first two cases run before logIn stores a user and every later one runs after
 * it, so the order of the assertions matters.
 */
package com.tellenix.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.func.testpaper.state.ContestStatus;
import com.tellenix.func.testpaper.state.ContinueStatus;
import com.tellenix.func.testpaper.state.ItemStatus;
import com.tellenix.func.testpaper.state.JoinState;
import com.tellenix.func.testpaper.state.NotJoinedStatus;
import com.tellenix.func.testpaper.state.NotStartedStatus;
import com.tellenix.func.testpaper.state.SubmitStatus;
import com.tellenix.func.testpaper.state.TimeoutStatus;
import com.tellenix.global.UserInfo;
import com.tellenix.global.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The state a row of the daily test's papers takes: the paper's time, the user's part in it, the answer card's time-out. */
@RunWith(RobolectricTestRunner.class)
public class TestPaperRowStatesTest {

    /**
     * The paper codes and the user codes share numbers: CURRENT and JOINED are both 1. Each
     * argument's meaning comes only from its position in state().
     */
    private static final int OVER = 0, CURRENT = 1, NOT_BEGUN = 2, JOINED = 1, NOT_JOINED = 0;

    @Test
    public void aRowShowsTheStateOfThePaperAndOfTheUsersAnswerCard() {
        assertEquals(NotStartedStatus.class, state(NOT_BEGUN, NOT_JOINED, null));
        // A guest is invited to an open paper whatever is stored.
        assertEquals(ContestStatus.class, state(CURRENT, JOINED, card(false)));

        logIn();
        // Logged in and on an open paper, no stored card asks the user to take part. A card with
        // time left, card(false), continues. A card whose time has run out, card(true), asks the
        // user to submit.
        assertEquals(ContestStatus.class, state(CURRENT, NOT_JOINED, null));
        assertEquals(ContinueStatus.class, state(CURRENT, NOT_JOINED, card(false)));
        assertEquals(SubmitStatus.class, state(CURRENT, NOT_JOINED, card(true)));
        // A joined user gets JoinState both on the open paper with a timed-out card and on the
        // closed paper with no card.
        assertEquals(JoinState.class, state(CURRENT, JOINED, card(true)));
        assertEquals(JoinState.class, state(OVER, JOINED, null));
        // On a closed paper, a card that timed out shows as a time-out, while a live card or no
        // card at all shows as not joined.
        assertEquals(TimeoutStatus.class, state(OVER, NOT_JOINED, card(true)));
        assertEquals(NotJoinedStatus.class, state(OVER, NOT_JOINED, card(false)));
        assertEquals(NotJoinedStatus.class, state(OVER, NOT_JOINED, null));
        // An unknown paper status such as 7 yields no state, and state() hands back that null
        // instead of calling getClass on it.
        assertNull(state(7, NOT_JOINED, null));
    }

    /**
     * Stores a user with only an id set through the application's UserInfoManager. This is what
     * turns the later cases from guest rows into logged-in rows.
     */
    private static void logIn() {
        UserInfo user = new UserInfo();
        user.setId(10001);
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    /** An answer card begun now, with its time run out or with a minute left. */
    private static DoTopicInfo card(boolean timedOut) {
        DoTopicInfo card = new DoTopicInfo("20261216");
        // The limit is in milliseconds: 0 leaves no time from the start, so the card counts as
        // timed out, and 60_000 is the one minute left.
        card.setLimitDuration(timedOut ? 0 : 60_000);
        return card;
    }

    /**
     * Builds one row from the three inputs and returns the class of the view state it computes, or
     * null when there is none, so the assertions compare classes and not instances.
     */
    private static Class<?> state(int status, int ustatus, DoTopicInfo card) {
        TestPaperItemBean row = new TestPaperItemBean();
        row.setStatus(status);
        row.setUstatus(ustatus);
        // The card is assigned straight to the field; null stands for a paper with no stored
        // answer card.
        row.doTopicInfo = card;
        ItemStatus state = row.getViewState(RuntimeEnvironment.getApplication());
        return state == null ? null : state.getClass();
    }
}
