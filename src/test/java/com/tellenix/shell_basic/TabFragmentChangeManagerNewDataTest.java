/*
 * Checks what TabFragmentChangeManager.setNewData does with the current tab when the tab list is
 * replaced. While the current tab is in the new list, it stays current at its new index and stays
 * visible. Once it is gone, the new list's first tab becomes current. Tabs come from
 * TabFragmentChangeManagerTest.tab, and each has its own fragment.
 */
package com.tellenix.shell_basic;

import static com.tellenix.shell_basic.TabFragmentChangeManagerTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentChangeManagerNewDataTest {
    @Rule
    public final AppRule appRule = new AppRule();

    @Test
    public void newDataKeepsTheCurrentTabWhileItIsThereAndElseGoesToTheFirst() {
        TabEntity home = tab("home");
        TabEntity course = tab("course");
        TabEntity live = tab("live");
        TabEntity mine = tab("mine");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The first tab, home, is shown at construction, and navigate then switches to course.
        TabFragmentChangeManager manager = new TabFragmentChangeManager(activity.getSupportFragmentManager(),
                android.R.id.content, Arrays.asList(home, course, live));
        manager.navigate("course");

        // course moves from index 1 to 2, and live was never shown, so dropping it leaves it
        // unadded.
        manager.setNewData(Arrays.asList(home, mine, course));
        assertEquals(course, manager.getCurrentTab());
        assertEquals(2, manager.getCurrentTabIndex());
        assertTrue(course.getFragment().isVisible());
        assertFalse(live.getFragment().isAdded());

        // course is dropped, so mine, first in the new list, becomes current, course's fragment is
        // removed and home stays added but hidden.
        manager.setNewData(Arrays.asList(mine, home));
        assertEquals(mine, manager.getCurrentTab());
        assertTrue(mine.getFragment().isVisible());
        assertFalse(course.getFragment().isAdded());
        assertTrue(home.getFragment().isHidden());
    }
}
