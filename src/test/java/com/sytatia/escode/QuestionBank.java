package com.sytatia.escode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellenix.func.topic.Topic3Activity;
import com.tellenix.ui.adapter.base.CachedFragmentPagerAdapter;

import org.robolectric.shadows.ShadowDialog;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

/**
 * The question bank as a person uses it, for the tests of the 题库 tab and the quiz engine: the
 * tab's sub-pages, list rows that show a name with a count, dialogs and the question page.
 */
public final class QuestionBank {

    private QuestionBank() {
    }

    /** Opens the 题库 tab and its sub-tab, and returns the view of that sub-page. */
    public static View subPage(Activity main, String tab, Class<? extends Fragment> type) {
        Screens.tap(main.getWindow().getDecorView(), "题库");
        Screens.tap(main.getWindow().getDecorView(), tab);
        Screens.waitFor(1_000, () -> false);
        Fragment mainFragment = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("main_fragment");
        for (Fragment tabPage : mainFragment.getChildFragmentManager().getFragments()) {
            for (Fragment page : tabPage.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return page.getView();
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the first shown text that starts with the prefix, as a row "name  共3题". */
    public static void tapStarting(View root, String prefix) {
        TextView view = find(root, prefix);
        if (view == null) {
            throw new AssertionError("no \"" + prefix + "…\" on the screen: " + Screens.texts(root));
        }
        Screens.tap(root, view.getText().toString());
    }

    private static TextView find(View view, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a text of the dialog in front. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.tap(dialog.getWindow().getDecorView(), text);
        Screens.waitFor(500, () -> false);
    }

    /** Opens the unit and then the chapter on a list page and returns the question page started. */
    public static Topic3Activity openChapter(Device device, View list, String unit, String chapter) throws Exception {
        tapStarting(list, unit);
        tapStarting(list, chapter);
        assertEquals(Topic3Activity.class, device.openStartedActivities(5_000).get(0));
        Screens.waitFor(1_000, () -> false);
        return (Topic3Activity) device.top();
    }

    public static ViewPager pager(Activity topic) {
        return (ViewPager) topic.findViewById(topic.getResources().getIdentifier("viewpager", "id", topic.getPackageName()));
    }

    /** The view of the question shown. */
    public static View question(Activity topic) {
        ViewPager pager = pager(topic);
        return ((CachedFragmentPagerAdapter) pager.getAdapter()).getCachedFragment(pager.getCurrentItem()).getView();
    }

    /** Answers the question shown with one of its options. */
    public static void answer(Activity topic, String option) {
        Screens.tap(question(topic), option);
        Screens.waitFor(500, () -> false);
    }

    public static void showQuestion(Activity topic, int index) {
        pager(topic).setCurrentItem(index);
        Screens.waitFor(500, () -> false);
    }
}
