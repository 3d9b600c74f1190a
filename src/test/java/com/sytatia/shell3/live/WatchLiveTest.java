/*
 * Taps a running live and checks through LiveTab.openedPage that the browser gets the subject's
 * share page URL with a share user name parameter, ending in id 9003, and that the fetched page
 * names the live and its running state.
 */
package com.sytatia.shell3.live;

import static org.junit.Assert.assertTrue;

import com.sytatia.escode.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.robolectric.Device;

@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aLiveThatIsOnOpensItsPageOnTheSiteInTheBrowser() throws Exception {
        LiveTab tab = LiveTab.open(device);
        tab.tap("心血管系统直播");
        String[] page = tab.openedPage();
        assertTrue(page[0], page[0].startsWith("http://www.edu-app.example/live/share/ZHIYEYISHI.htm?ShareUserName="));
        assertTrue(page[0], page[0].endsWith("&id=9003"));
        assertTrue(page[1], page[1].contains("心血管系统直播") && page[1].contains("直播中"));
    }
}
