/*
 * Plain JUnit tests of LiveItemBean, which Gson builds from JSON whose start and end times are set
 * in minutes from now. ensureTeachCastStatus works out both the live status and the permission
 * flag from a string of class ids joined by commas. getTeachCastStatus and isHasPermission read
 * them back.
 */
package com.tellenix.shell_basic.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tellenix.contract.bokecc.BokeccLiveReplayInfo;
import com.tellenix.shell_basic.bean.LivePageBean.LiveItemBean;
import com.tellenix.shell_basic.bean.LivePageBean.LiveStatus;

import org.junit.Test;

import java.util.Collections;

public class LivePageBeanTest {
    private static final long MINUTE = 60_000;

    /**
     * Times are epoch milliseconds; more is extra JSON fields and must be empty or begin with a
     * comma.
     */
    private static LiveItemBean live(long startsInMinutes, long endsInMinutes, String more) {
        long now = System.currentTimeMillis();
        return new Gson().fromJson("{\"startTime\":" + (now + startsInMinutes * MINUTE)
                + ",\"endTime\":" + (now + endsInMinutes * MINUTE) + more + "}", LiveItemBean.class);
    }

    private static LiveStatus statusOf(LiveItemBean item) {
        // The status is read only after ensureTeachCastStatus has computed it.
        item.ensureTeachCastStatus("");
        return item.getTeachCastStatus();
    }

    @Test
    public void statusFollowsTheEntryWindowFromHalfAnHourBeforeToNinetyMinutesAfter() {
        // Starting in 35 minutes is before the half hour, so an item with signin 1 is ORDERED and
        // one without is NOT_ORDER.
        assertEquals(LiveStatus.ORDERED, statusOf(live(35, 95, ",\"signin\":1")));
        assertEquals(LiveStatus.NOT_ORDER, statusOf(live(35, 95, "")));
        // 25 minutes before start is inside the window, so the item is LIVING.
        assertEquals(LiveStatus.LIVING, statusOf(live(25, 85, ",\"signin\":1")));
        // Ended 85 minutes ago is still within 90 minutes after the end; 95 minutes after falls
        // outside.
        assertEquals(LiveStatus.LIVING, statusOf(live(-145, -85, "")));
        assertEquals(LiveStatus.PLAY_BACK_PREPARING, statusOf(live(-155, -95, "")));
        // After the window the status depends on replay records: none gives PLAY_BACK_PREPARING,
        // and one gives PLAY_BACK_READY.
        LiveItemBean withReplay = live(-155, -95, "");
        withReplay.setRecordsBeanList(Collections.singletonList(new BokeccLiveReplayInfo.RecordsBean()));
        assertEquals(LiveStatus.PLAY_BACK_READY, statusOf(withReplay));
    }

    @Test
    public void permissionNeedsThePublicRoleOrTheClassAmongTheUsersClasses() {
        LiveItemBean item = live(60, 120, ",\"classId\":\"34\",\"role\":1");
        item.ensureTeachCastStatus("12,34");
        assertTrue(item.isHasPermission());
        // Ids match whole: 34 is not among "12,345" though it is a substring.
        item.ensureTeachCastStatus("12,345");
        assertFalse(item.isHasPermission());
        // An empty class list grants permission, but null denies it.
        item.ensureTeachCastStatus("");
        assertTrue(item.isHasPermission());
        item.ensureTeachCastStatus(null);
        assertFalse(item.isHasPermission());
        // With ROLE_PUBLIC even a null class list grants permission.
        item.setRole(LiveItemBean.ROLE_PUBLIC);
        item.ensureTeachCastStatus(null);
        assertTrue(item.isHasPermission());
    }
}
