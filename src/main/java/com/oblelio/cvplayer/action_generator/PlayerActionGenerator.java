/*
 * Converts media player events into Handler messages for whoever owns the feedback Handler, using
 * codes in the 100 range. Events with a payload pass a MessageCallback that fills the message
 * before it is sent, mostly by writing keys into the message's data Bundle. PlayerController calls
 * these methods from its player listeners and its progress timer.
 */
package com.oblelio.cvplayer.action_generator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oblelio.cvplayer.CVErrorCode;
import com.oblelio.cvplayer.interfaces.IMediaPlayerActionGenerator;

public class PlayerActionGenerator extends BaseActionGenerator implements IMediaPlayerActionGenerator {
    public PlayerActionGenerator(Handler handler) {
        super(handler);
    }

    @Override
    public void onError(final CVErrorCode cvErrorCode, final Bundle bundle) {
        sendMessage(100, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // A caller bundle replaces the message data first, so "cvErrorCode" is added on
                // top of its keys, such as "what" and "extra". With a null bundle, getData()
                // supplies an empty Bundle instead.
                if (bundle != null) {
                    msg.setData(bundle);
                }
                msg.getData().putSerializable("cvErrorCode", cvErrorCode);
            }
        });
    }

    @Override
    public void onPrepared(final Bundle bundle) {
        sendMessage(101, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // Unlike onError there is no null check, so the caller's bundle (duration,
                // definitions, definition code) becomes the whole message data.
                msg.setData(bundle);
            }
        });
    }

    @Override
    public void onBufferingUpdate(final float precent) {
        sendMessage(107, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // The key is spelled "precent"; receivers must read it under that exact name.
                msg.getData().putFloat("precent", precent);
            }
        });
    }

    @Override
    public void onComplete(final String videoId) {
        sendMessage(103, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                msg.getData().putString("videoId", videoId);
            }
        });
    }

    @Override
    public void onBufferStart() {
        sendMessage(106, null);
    }

    @Override
    public void onBufferEnd() {
        // Shares code 108 with onSeekComplete; a plain buffer end carries no "from" key.
        sendMessage(108, null);
    }

    @Override
    public void onProgressChange(final String videoId, final long position, final long duration) {
        sendMessage(104, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // Position and duration are in whatever unit the player reports; the controller
                // passes its raw getCurrentPosition and getDuration values.
                Bundle data = msg.getData();
                data.putString("videoId", videoId);
                data.putLong("position", position);
                data.putLong("duration", duration);
            }
        });
    }

    @Override
    public void onSeekComplete() {

        sendMessage(108, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // The "from" marker is what separates a seek completion from a buffering end,
                // since both use code 108.
                msg.getData().putString("from", "onSeekComplete");
            }
        });
    }


    @Override
    public void onVideoSizeChange(final int width, final int height) {
        sendMessage(105, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                Bundle data = msg.getData();
                data.putInt("width", width);
                data.putInt("height", height);
            }
        });
    }

    @Override
    public void onVideoStartRender() {
        sendMessage(109, null);
    }

    @Override
    public void onErrorOtherReason(final Bundle bundle, final String videoId) {
        sendMessage(110, new MessageCallback() {
            @Override
            public void exe(Message msg) {
                // The given bundle becomes the message data and then also receives "videoId", so
                // the caller's error details and the id travel together.
                msg.setData(bundle);
                msg.getData().putString("videoId", videoId);
            }
        });
    }
}
