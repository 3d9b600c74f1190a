/*
 * Opens class 101's page and waits for chapter one's first video. It then opens the chapter panel
 * and picks 第二章 血液, checking that the video list and title switch to chapter two and that the
 * panel is removed.
 */
package com.tellenix.page.videoclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class ChapterSelectionTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void anotherChapterReplacesTheVideosAndThePanelCloses() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Activity page = VideoClass.open(device, main);
        View screen = page.getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "1.1 细胞膜的物质转运") != null));

        Screens.tap(screen, "选择章节");
        View panel = page.findViewById(device.id("rv_chapter"));
        assertEquals(java.util.Arrays.asList("第一章 细胞的基本功能", "第二章 血液"), Screens.texts(panel));
        Screens.tap(panel, "第二章 血液");

        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "2.1 血液的组成与理化特性") != null));
        assertTrue(Screens.texts(page).contains("生理学精讲班:第二章 血液"));
        // The old chapter's video must be gone from the screen, so the list was replaced rather
        // than extended.
        assertNull(Screens.find(screen, "1.1 细胞膜的物质转运"));
        // findViewById returning null means the panel was taken out of the page, not merely
        // hidden.
        assertNull(page.findViewById(device.id("rv_chapter")));
    }
}
