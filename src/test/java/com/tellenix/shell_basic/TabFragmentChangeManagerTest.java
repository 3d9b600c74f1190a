/*
 * Builds the manager over three tabs and tests navigate by path. The manager shows the first tab
 * at once. Navigating shows the tab whose path matches and hides the one shown before. Fragments
 * never navigated to are not added, and an unknown path throws without changing the current tab.
 */
package com.tellenix.shell_basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentChangeManagerTest {
    @Rule
    public final AppRule appRule = new AppRule();

    /**
     * Public and static so the fragment manager can create it by reflection; its view is a bare
     * View because only fragment states are checked.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    /**
     * Passes the path twice and zeros for the two ints, with a fresh PageFragment, so each tab
     * owns its own fragment.
     */
    static TabEntity tab(String path) {
        return new TabEntity(path, 0, 0, new PageFragment(), path);
    }

    @Test
    public void navigateShowsTheTabOfThePathAndHidesTheOthers() {
        TabEntity home = tab("home");
        TabEntity course = tab("course");
        TabEntity live = tab("live");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TabFragmentChangeManager manager = new TabFragmentChangeManager(activity.getSupportFragmentManager(),
                android.R.id.content, Arrays.asList(home, course, live));
        assertTrue(home.getFragment().isVisible());

        // Matching ignores case: "LIVE" finds the tab built with "live".
        manager.navigate("LIVE");
        assertEquals(2, manager.getCurrentTabIndex());
        assertTrue(live.getFragment().isVisible());
        assertTrue(home.getFragment().isHidden());
        // A fragment is added only when its tab is first shown.
        assertFalse(course.getFragment().isAdded());

        manager.navigate("home");
        assertTrue(home.getFragment().isVisible());
        assertTrue(live.getFragment().isHidden());

        // An unknown path must throw and leave the current index at home's 0.
        try {
            manager.navigate("shop");
            fail();
        } catch (RuntimeException expected) {
            assertEquals(0, manager.getCurrentTabIndex());
        }
    }
}
