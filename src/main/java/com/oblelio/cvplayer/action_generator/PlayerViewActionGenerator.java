/*
 * Turns player view commands (play, pause, seek, quality, line, speed, surface and window changes)
 * into Handler messages with codes 0 to 14. Each method only queues a message; the handler's owner
 * does the actual work. Simple values travel in the message's data Bundle, while objects such as
 * the surface holder or the video list are carried in msg.obj.
 */
package com.oblelio.cvplayer.action_generator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.interfaces.IPlayerViewActionGenerator;
import com.oblelio.cvplayer.util.PlayerLog;

import java.util.List;

public class PlayerViewActionGenerator extends BaseActionGenerator implements IPlayerViewActionGenerator {


    public PlayerViewActionGenerator(Handler handler) {
        super(handler);
    }

    @Override
    public void restart(final boolean resetPosition) {
        // Code 10 is queued first, and only then is the warning logged, so the call still takes
        // effect.
        sendMessage(10, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                msg.getData().putBoolean("resetPosition", resetPosition);
            }
        });
        PlayerLog.w(this.getClass().getSimpleName(), "不建议使用这个方法:restart(boolean resetPosition)");
    }


    @Override
    public void play(@NonNull final String videoId, final Bundle data) {
        sendMessage(0, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // Extra play options from the caller become the message data. "videoId" is then
                // written last, so it overrides any "videoId" already in that bundle.
                if (data != null) {
                    msg.setData(data);
                }
                msg.getData().putString("videoId", videoId);

            }
        });

    }

    @Override
    public void pause() {
        // Codes are not in method order: pause is 1, resume 2, stop 3.
        sendMessage(1, null);
    }

    @Override
    public void stop() {
        sendMessage(3, null);
    }


    @Override
    public void resume() {
        sendMessage(2, null);
    }

    @Override
    public void seek(final long position) {
        sendMessage(4, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // The position goes out unclamped; PlayerController.seek later limits it to two
                // seconds before the end.
                msg.getData().putLong("position", position);

            }
        });
    }

    @Override
    public void setDefinition(final int definition) {
        sendMessage(5, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                msg.getData().putInt("definition", definition);
            }
        });
    }

    @Override
    public void setNetworkLine(final int netWorkLine) {
        sendMessage(6, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // The receiver reads the line under "netLine", not the parameter name.
                msg.getData().putInt("netLine", netWorkLine);
            }
        });
    }

    /**
     * The 0.5 to 2.0 range is a lint annotation only; values outside it are still sent.
     */
    @Override
    public void setPlaybackSpeed(@FloatRange(from = 0.5, to = 2.0) final float speed) {
        sendMessage(7, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                msg.getData().putFloat("speed", speed);
            }
        });
    }

    @Override
    public void onSurfaceHolderChange(final SurfaceHolder surfaceHolder) {
        PlayerLog.d(null, "onSurfaceHolderChange:" + surfaceHolder);
        sendMessage(8, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // The holder goes in msg.obj, not the Bundle, so the receiver gets the same object
                // reference.
                msg.obj = surfaceHolder;
            }
        });
    }

    @Override
    public void resetPlayInfoList(final String chapterName, final List<? extends CVPlayerInfo> cvPlayerInfoList) {
        sendMessage(9, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                msg.getData().putString("chapterName", chapterName);
                // The list itself is passed by reference in msg.obj; changes made to it before the
                // message is handled will be seen by the receiver.
                msg.obj = cvPlayerInfoList;
            }
        });
    }

    @Override
    public void setPlayerOption(final int option, final boolean enable) {
        sendMessage(11, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                Bundle data = msg.getData();
                // The option number and flag are paired; PlayerController.setOption acts only on
                // option 10, hardware decoding.
                data.putInt("option", option);
                data.putBoolean("enable", enable);
            }
        });
    }

    @Override
    public void onWindowFocusChange(final boolean focus) {
        sendMessage(12, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                msg.getData().putBoolean("focus", focus);
            }
        });
    }

    @Deprecated
    @Override
    public void onAttachedToWindow() {
        // Codes 13 and 14 carry no payload; only attach versus detach is signalled.
        sendMessage(13, null);
    }

    @Deprecated
    @Override
    public void onDetachedFromWindow() {
        sendMessage(14, null);
    }
}
