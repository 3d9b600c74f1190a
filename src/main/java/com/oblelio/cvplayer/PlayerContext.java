/*
 * Bundles the collaborators a player needs and hands them out through getters, so components share
 * one set of services. All but the state store are fixed in the constructor; the state store is
 * set later by package code and reads as null before that. Player view focus is delegated to a
 * manager owned by this object, and the Android context comes from the wrapped context source.
 */
package com.oblelio.cvplayer;

import android.content.Context;
import android.support.annotation.Nullable;

import com.oblelio.cvplayer.action_generator.PlayerViewActionGenerator;
import com.oblelio.cvplayer.interfaces.IErrorReporter;
import com.oblelio.cvplayer.interfaces.ILocalFileProcessor;
import com.oblelio.cvplayer.interfaces.IObtainContext;
import com.oblelio.cvplayer.interfaces.IObtainUserInfo;
import com.oblelio.cvplayer.interfaces.IPlayerView;
import com.oblelio.cvplayer.interfaces.IVideoRecordDB;
import com.oblelio.cvplayer.subtitle.ISubtitleTextGetter;

public class PlayerContext implements IObtainContext {
    private static final String TAG = "PlayerContext";
    private final PlayerViewActionGenerator playerViewActionGenerator;
    private final ILocalFileProcessor mLocalFileProcessor;
    private final IVideoRecordDB mIVideoRecordDB;
    private final IErrorReporter mIErrorReporter;
    private final ISubtitleTextGetter mSubtitleTextGetter;
    /**
     * One manager per context, so every view set through this context competes for the same focus.
     */
    private final CVPlayerViewManager mCVPlayerViewManager = new CVPlayerViewManager();
    private final IObtainContext mIObtainContext;
    /**
     * Not final: stays null until setPlayerStateStore runs, and getPlayerStateStore returns it as
     * is.
     */
    private PlayerStateStore playerStateStore;
    private final IObtainUserInfo mIObtainUserInfo;
    private boolean mNoticeVoiceEvnetEnable;

    /**
     * CVPlayer最重要的上下文
     */
    public PlayerContext(IObtainContext iObtainContext, ILocalFileProcessor localFileProcessor, IVideoRecordDB iVideoRecordDB, IErrorReporter errorReporter, IObtainUserInfo iObtainUserInfo
            , ISubtitleTextGetter subtitleTextGetter, PlayerViewActionGenerator playerViewActionGenerator) {
        this.mIObtainContext = iObtainContext;
        this.mLocalFileProcessor = localFileProcessor;
        this.mIVideoRecordDB = iVideoRecordDB;
        this.mIErrorReporter = errorReporter;
        this.mIObtainUserInfo = iObtainUserInfo;
        this.mSubtitleTextGetter = subtitleTextGetter;
        this.playerViewActionGenerator = playerViewActionGenerator;
    }

    void setPlayerStateStore(PlayerStateStore playerStateStore) {
        this.playerStateStore = playerStateStore;
    }

    public PlayerViewActionGenerator getPlayerViewActionGenerator() {
        return playerViewActionGenerator;
    }

    public PlayerStateStore getPlayerStateStore() {
        return playerStateStore;
    }

    public CVPlayerViewManager getCVPlayerViewManager() {
        return mCVPlayerViewManager;
    }

    public IObtainUserInfo getIObtainUserInfo() {
        return mIObtainUserInfo;
    }

    public ISubtitleTextGetter getSubtitleTextGetter() {
        return mSubtitleTextGetter;
    }

    public IErrorReporter getIErrorReporter() {
        return mIErrorReporter;
    }

    public IVideoRecordDB getIVideoRecordDB() {
        return mIVideoRecordDB;
    }

    public ILocalFileProcessor getLocalFileProcessor() {
        return mLocalFileProcessor;
    }

    /**
     * Setting the same view again does nothing; setting a different one moves focus from the
     * current view to it, passing its state along.
     */
    public void setIPlayerView(IPlayerView IPlayerView) {
        mCVPlayerViewManager.setCurrentPlayerView(IPlayerView);
    }

    /**
     * Returns null until a first view is set, since the manager starts with none.
     */
    @Nullable
    public IPlayerView getPlayerView() {
        return mCVPlayerViewManager.getCurrentPlayerView();
    }

    /**
     * Delegates each call to the wrapped source rather than holding a Context, so the result is
     * whatever that source returns at call time.
     */
    @Override
    public Context getContext() {
        return mIObtainContext.getContext();
    }

    public void setNoticeVoiceEventEnable(boolean noticeVoiceEvnetEnable) {
        mNoticeVoiceEvnetEnable = noticeVoiceEvnetEnable;
    }

}
