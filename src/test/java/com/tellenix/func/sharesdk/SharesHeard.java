package com.tellenix.func.sharesdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import stubs.robolectric.Screens;

/** The outcomes of the shares under one tag, as the app's listeners hear them, one line each. */
public class SharesHeard implements ShareManager.ShareListener {

    public final List<String> outcomes = new ArrayList<>();

    /** Picks the platform on the share sheet in front, which closes, and waits for the outcome. */
    public String pick(String platform) {
        assertTrue(Screens.waitFor(10_000, () -> Screens.dialogTexts().contains(platform)));
        int before = outcomes.size();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.tap(sheet.getWindow().getDecorView(), platform);
        assertFalse(sheet.isShowing());
        assertTrue(Screens.waitFor(30_000, () -> outcomes.size() > before));
        return outcomes.get(before);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        outcomes.add(platform.getClass().getSimpleName() + " " + result.get("title") + " " + result.get("url")
                + " " + result.get("text") + " " + result.get("image"));
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        outcomes.add("error " + throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        outcomes.add("cancel");
    }
}
