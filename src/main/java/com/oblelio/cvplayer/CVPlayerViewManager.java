/*
 * Tracks the player view that holds focus and moves focus between views, handing the outgoing
 * view's state to the incoming one.
 */
package com.oblelio.cvplayer;

import android.support.annotation.NonNull;

import com.oblelio.cvplayer.interfaces.IPlayerView;
import com.oblelio.cvplayer.playerview.AbstractPlayerView;

class CVPlayerViewManager {
    private volatile IPlayerView mCurrentPlayerView;

    void setCurrentPlayerView(@NonNull IPlayerView currentPlayerView) {
        if (currentPlayerView != mCurrentPlayerView) {
            IPlayerView lastPlayerView = mCurrentPlayerView;
            if (lastPlayerView != null) {
                // Order matters: the old view yields its state and loses focus before the new view
                // receives that state and gains focus; the first view set gets no state.
                AbstractPlayerView.PlayerViewState playerViewState = lastPlayerView.onPlayerFocusWillLose();
                lastPlayerView.onPlayerFocusChange(false);
                currentPlayerView.onPlayerFocusWillGain(playerViewState);
            }
            mCurrentPlayerView = currentPlayerView;
            currentPlayerView.onPlayerFocusChange(true);
        }
    }

    IPlayerView getCurrentPlayerView() {
        return mCurrentPlayerView;
    }
}
