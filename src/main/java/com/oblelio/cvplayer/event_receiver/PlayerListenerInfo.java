/*
 * Holds three listener lists and fans each notify call out to every listener of that kind, in the
 * order added. The notify methods are package-private, so only code in this package, such as
 * PlayerListenerInfoEventReceiver, triggers callbacks. Copy-on-write lists let a listener add or
 * remove listeners during a notify without breaking the loop; such a change takes effect from the
 * next notify.
 */
package com.oblelio.cvplayer.event_receiver;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners that the users of the player register. They are called on the main thread.
 */
public class PlayerListenerInfo {

    /**
     * Each add ignores null and duplicates, so a listener registered twice is still called once
     * per event.
     */
    private final List<OnPlayerEventListener> mPlayerEventListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayInfoChangeListener> mPlayInfoChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayerProgressListener2> mProgressListeners = new CopyOnWriteArrayList<>();

    public void addPlayerEventListener(OnPlayerEventListener listener) {
        if (listener != null && !mPlayerEventListeners.contains(listener)) {
            mPlayerEventListeners.add(listener);
        }
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        // Removing a listener that was never added does nothing.
        mPlayerEventListeners.remove(listener);
    }

    public void addOnPlayInfoChangeListener(OnPlayInfoChangeListener listener) {
        if (listener != null && !mPlayInfoChangeListeners.contains(listener)) {
            mPlayInfoChangeListeners.add(listener);
        }
    }

    public void removeOnPlayInfoChangeListener(OnPlayInfoChangeListener listener) {
        mPlayInfoChangeListeners.remove(listener);
    }

    public void addOnVideoProgressListener2(OnPlayerProgressListener2 listener) {
        if (listener != null && !mProgressListeners.contains(listener)) {
            mProgressListeners.add(listener);
        }
    }

    /**
     * Unlike the other removers, this name drops "On" and the 2; it pairs with
     * addOnVideoProgressListener2.
     */
    public void removeVideoProgressListener(OnPlayerProgressListener2 listener) {
        mProgressListeners.remove(listener);
    }

    void notifyStartPlay(String videoId, long position) {
        // A listener that throws ends the loop, so the listeners after it miss that event.
        for (OnPlayerEventListener listener : mPlayerEventListeners) {
            listener.onStartPlay(videoId, position);
        }
    }

    void notifyPause(String videoId) {
        for (OnPlayerEventListener listener : mPlayerEventListeners) {
            listener.onPause(videoId);
        }
    }

    void notifyComplete(String videoId, @Nullable String message) {
        for (OnPlayerEventListener listener : mPlayerEventListeners) {
            // message may be null and is passed on unchanged to each listener.
            listener.onComplete(videoId, message);
        }
    }

    void notifyPlayInfoChange(int messageType, String videoId) {
        for (OnPlayInfoChangeListener listener : mPlayInfoChangeListeners) {
            // messageType is the raw event code the receiver handled, 100 or 101 there.
            listener.onPlayInfoChange(messageType, videoId);
        }
    }

    void notifyProgressChange(String videoId, long position, long duration) {
        for (OnPlayerProgressListener2 listener : mProgressListeners) {
            listener.onProgressChange(videoId, position, duration);
        }
    }

    /**
     * 播放、暂停和播放完成
     */
    public interface OnPlayerEventListener {

        void onStartPlay(String videoId, long position);

        void onPause(String videoId);

        void onComplete(String videoId, @Nullable String message);
    }

    /**
     * 正在播放的视频发生了变化
     *
     * @see PlayerListenerInfoEventReceiver for the message types
     */
    public interface OnPlayInfoChangeListener {

        void onPlayInfoChange(int messageType, String videoId);
    }

    /**
     * 播放进度，毫秒
     */
    public interface OnPlayerProgressListener2 {

        void onProgressChange(String videoId, long position, long duration);
    }
}
