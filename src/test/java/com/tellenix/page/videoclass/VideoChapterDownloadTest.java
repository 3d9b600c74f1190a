/*
 * Opens class 101's page and the download panel behind ib_download, waits for the sizes to show,
 * and taps the chapter's second video. After accepting the mobile-data warning, it runs the
 * download service until the video database lists one download. It checks the title, the saved
 * file's length and the row's finished icon, and that 下载管理 opens VideoDownloadActivity.
 */
package com.tellenix.page.videoclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.sytatia.escode.AppRule;
import com.sytatia.escode.AppStart;
import com.sytatia.escode.R;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.VideoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class VideoChapterDownloadTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    @Test
    public void aChosenVideoOfTheChapterIsDownloaded() throws Exception {
        Activity main = AppStart.loggedIn(device);
        Activity page = VideoClass.open(device, main);
        View screen = page.getWindow().getDecorView();
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(screen, "1.1 细胞膜的物质转运") != null));

        page.findViewById(device.id("ib_download")).performClick();
        // The size label shows once the panel's rows are filled, so the tap below has a row to
        // hit.
        assertTrue(Screens.waitFor(10_000, () -> Screens.find(page.findViewById(device.id("rv_download")), "393 kB") != null));
        View list = page.findViewById(device.id("rv_download"));
        Screens.tap(list, "1.2 细胞的信号转导");
        // on mobile data the download is confirmed
        assertEquals("当前使用移动网络，继续下载将消耗流量", Screens.dialogTexts().get(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runServices is called on each poll so the download service makes progress; the >= 0
        // check only lets that call sit inside the condition.
        assertTrue(Screens.waitFor(20_000, () -> device.runServices() >= 0 && VideoDBManager.getInstance(page)
                .getDownloadedInfos().size() == 1));

        assertEquals("1.2 细胞的信号转导", VideoDBManager.getInstance(page).getDownloadedInfos().get(0).getTitle());
        assertEquals(327680, VideoUtil.getVideoFileById("cc0102").length());
        // The status icon is found through the title's parent row, and the drawable's shadow gives
        // the resource id it was created from.
        ImageView status = (ImageView) ((View) Screens.find(list, "1.2 细胞的信号转导").getParent()).findViewById(device.id("iv_status"));
        assertEquals(R.drawable.ic_download_finish, Shadows.shadowOf(status.getDrawable()).getCreatedFromResId());

        Screens.tap(page.findViewById(device.id("tv_download_manager")).getRootView(), "下载管理");
        assertEquals(Collections.singletonList(VideoDownloadActivity.class), device.openStartedActivities(5_000));
    }
}
