/*
 * Opens a live replay from the live tab and plays it by moving the main looper's clock. The test
 * checks that the position label, the document title and the chat follow the playback position.
 * Pausing must stop the position from moving. A seek near the end must bring up the end message
 * and the later chat.
 */
package tellenix.bokecc.livereplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytatia.escode.AppRule;
import com.sytatia.shell3.live.LiveTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import stubs.robolectric.Device;
import stubs.robolectric.Screens;

@RunWith(RobolectricTestRunner.class)
public class WatchReplayTest {

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(activity -> { });

    /** The video's TextureView gets its surface, as on a device once the window is drawn. */
    private static void drawn(View view) {
        if (view instanceof TextureView) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawn(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The device's clock moves on. */
    private static void play(int seconds) {
        // Playback follows the clock, so moving the clock on by n seconds moves the position on by
        // n seconds.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theReplayPlaysWithItsDocumentAndChatAsItsPositionPassesThem() throws Exception {
        LiveTab.open(device).tap("呼吸系统疾病串讲");
        device.openStartedActivities(5_000);
        Activity replay = device.top();
        assertEquals(LiveReplayActivity.class, replay.getClass());
        View root = replay.getWindow().getDecorView();
        // A continue prompt shows only in some cases; when it does, it must be tapped for playback
        // to start.
        if (Screens.find(root, "继续观看") != null) {
            Screens.tap(root, "继续观看");
        }
        drawn(root);
        TextView position = replay.findViewById(device.id("mTvPosition"));
        TextView duration = replay.findViewById(device.id("mTvDuration"));
        TextView title = replay.findViewById(device.id("mTvTitle"));
        View chat = replay.findViewById(device.id("portraitChatView"));
        // The duration label must read 10:00; if not, all the screen's texts are given as the
        // failure message.
        assertTrue(Screens.texts(root).toString(), Screens.waitFor(10_000, () -> "10:00".equals(duration.getText().toString())));

        play(5);
        assertTrue(Screens.waitFor(2_000, () -> "00:05".equals(position.getText().toString())));
        List<String> said = Screens.texts(chat);
        // At 5 seconds the first two chat lines have been said, and the break message, which comes
        // later, has not.
        assertTrue(said.toString(), said.contains("老师好") && said.contains("慢阻肺的诊断标准是什么？"));
        assertFalse(said.contains("课间休息五分钟"));
        // The document title follows the position: the first title at 5 seconds, a new one by 7
        // seconds.
        assertEquals("慢性阻塞性肺疾病", title.getText().toString());
        play(2);
        assertTrue(Screens.waitFor(2_000, () -> "00:07".equals(position.getText().toString())));
        assertEquals("支气管哮喘", title.getText().toString());

        View playPause = replay.findViewById(device.id("mIvPlayButton"));
        // Pauses, lets 5 seconds pass and resumes, so the position must still be 00:07.
        playPause.performClick();
        play(5);
        playPause.performClick();
        // Lets one second pass; the never-true condition's result is ignored.
        Screens.waitFor(1_000, () -> false);
        assertEquals("00:07", position.getText().toString());

        SeekBar seekBar = replay.findViewById(device.id("mSeekBar"));
        // The seek is driven through the bar's own listener, with start and stop tracking around
        // setProgress, as a user's drag would be.
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(99);
        listener.onStopTrackingTouch(seekBar);
        // After the seek near the end, 10 more seconds bring the end message and the break chat
        // line.
        play(10);
        assertTrue(Screens.waitFor(2_000, () -> Screens.texts(root).contains("回放已结束")));
        assertTrue(Screens.texts(chat).contains("课间休息五分钟"));
    }
}
