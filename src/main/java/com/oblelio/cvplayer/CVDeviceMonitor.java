/*
 * Watches device state on behalf of the player. Ten seconds after construction it checks the music
 * stream volume and shows a toast if the volume is below a fifth of the maximum, but only if the
 * notice flag is set by then. It also registers a broadcast receiver that turns screen-on,
 * screen-off and audio-becoming-noisy broadcasts into calls on a DeviceActionGenerator, which is
 * built from the handler the caller supplies. Setup runs from the constructor, so the receiver is
 * live as soon as the object exists. onDestroy unregisters the receiver and drops the pending
 * volume check.
 */
package com.oblelio.cvplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblelio.cvplayer.action_generator.DeviceActionGenerator;
import com.oblelio.cvplayer.interfaces.IObtainContext;
import com.oblelio.cvplayer.util.PlayerToastUtil;

public class CVDeviceMonitor {

    private final IObtainContext mIObtainContext;
    private final DeviceActionGenerator mDeviceActionGenerator;

    private AudioManager mAudioManager;
    public static final String TAG = "CvDeviceMonitor";
    /**
     * Read only when the delayed check fires, not at construction, so enabling it within the first
     * ten seconds still takes effect; it defaults to false.
     */
    private boolean mNoticeVoiceEventEnable;

    /**
     * Main-looper handler owned by this class and used only for the delayed volume check;
     * onDestroy clears every callback on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BroadcastReceiver mReceiver = null;

    public void setNoticeVoiceEvnetEnable(boolean noticeVoiceEventEnable) {
        mNoticeVoiceEventEnable = noticeVoiceEventEnable;
    }

    public CVDeviceMonitor(IObtainContext IObtainContext, Handler handler) {
        this.mIObtainContext = IObtainContext;
        // The caller's handler goes only to the action generator, which keeps device events on the
        // caller's event path rather than on mHandler.
        this.mDeviceActionGenerator = new DeviceActionGenerator(handler);
        onCreate();
    }

    private void onCreate() {

        // Needs the context from mIObtainContext to be available already during construction.
        mAudioManager = (AudioManager) mIObtainContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        //10秒后检查手机音量，过低时提示用户调高
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNoticeVoiceEventEnable) {
                    int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Skips the ratio when the maximum is 0, which avoids a division by zero.
                    if (streamMaxVolume != 0) {
                        // Example: volume 2 of a maximum of 15 gives 0.133, so the toast is shown;
                        // 3 of 15 gives exactly 0.2, so it is not.
                        if (streamVolume * 1f / streamMaxVolume < 0.2f) {
                            PlayerToastUtil.showToast(mIObtainContext.getContext(), R.string.cv_please_increase_the_volume);
                        }
                    }

                    Log.d(TAG, "streamVolume:" + streamVolume + ",streamMaxVolume" + streamMaxVolume);
                }
            }
        }, 10 * 1000);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("alarm_alert");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_ON: {
                        mDeviceActionGenerator.onScreenUnlock();
                    }
                    break;
                    case Intent.ACTION_SCREEN_OFF: {
                        mDeviceActionGenerator.onScreenLock();
                    }
                    break;
                    case AudioManager.ACTION_AUDIO_BECOMING_NOISY: {
                        // The toast uses the receiver's context and is shown before the generator
                        // is notified.
                        PlayerToastUtil.showToast(context, "耳机拔出");
                        mDeviceActionGenerator.onEarphonesDisconnected();
                    }
                    break;
                    // "alarm_alert" is registered in the filter, but receiving it has no effect
                    // here.
                    case "alarm_alert":
                    default:
                        break;
                }

            }
        };
        // Registered on the context supplied by mIObtainContext; this registration must be undone
        // by onDestroy on that same context.
        mIObtainContext.getContext().registerReceiver(mReceiver, intentFilter);
    }

    public void onDestroy() {
        if (mReceiver != null) {
            try {
                mIObtainContext.getContext().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mReceiver = null;
        }
        // Removes the pending volume check, so it cannot fire after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

}
