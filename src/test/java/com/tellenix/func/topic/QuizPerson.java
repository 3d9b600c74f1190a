/*
 * Drives the quiz page in tests: `waitForQuestions` polls until questions have loaded and the
 * current question's fragment has a view. `answer` looks up that fragment through `cell`, then
 * clicks an option in its `RadioGroup`. `confirm` presses the positive button of the latest
 * dialog.
 */
package com.tellenix.func.topic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.tellenix.bean.TopicEntity;

import org.robolectric.shadows.ShadowDialog;

import stubs.robolectric.Screens;

/**
 * A person on the quiz engine's page (Topic3Activity): waits for the questions, taps an option of
 * the shown question and answers the engine's prompts.
 */
public final class QuizPerson {

    private QuizPerson() {
    }

    public static void waitForQuestions(Topic3Activity page) {
        // Polls for up to 30 s; on timeout the error carries the page's visible texts.
        if (!Screens.waitFor(30_000, () -> !page.getTopicEntityList().isEmpty() && cell(page) != null)) {
            throw new AssertionError("no questions: " + Screens.texts(page));
        }
    }

    /** Taps the right option of the shown question, or the one after it. */
    public static void answer(Topic3Activity page, boolean right) {
        int position = page.getCurrentPosition();
        TopicEntity topic = page.getTopicEntityList().get(position);
        // Turns the answer's first letter into a zero-based index, so "C" gives 2.
        int option = topic.getRightAnswer().charAt(0) - 'A';
        RadioGroup options = radioGroup(cell(page).getView());
        // A wrong answer takes the next option, wrapping around; with four options and right index
        // 3, (3+1)%4 picks option 0.
        options.getChildAt(right ? option : (option + 1) % options.getChildCount()).performClick();
        Screens.waitFor(300, () -> false);
    }

    /** Taps the positive button of the dialog in front. */
    public static void confirm() {
        // Throws ClassCastException unless the latest dialog is an AppCompat `AlertDialog`.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(300, () -> false);
    }

    private static Fragment cell(Topic3Activity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            // Fragments without an "index" argument default to -1, so they never match a current
            // position of zero or more.
            if (fragment.getArguments() != null && fragment.getView() != null
                    && fragment.getArguments().getInt("index", -1) == page.getCurrentPosition()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Searches depth-first and returns the first `RadioGroup` found, or null when the tree has
     * none.
     */
    private static RadioGroup radioGroup(View view) {
        if (view instanceof RadioGroup) {
            return (RadioGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RadioGroup found = radioGroup(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
