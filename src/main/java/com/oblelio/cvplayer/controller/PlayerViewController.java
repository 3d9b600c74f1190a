/*
 * Forwards each IPlayerView callback and query to whatever player view the shared PlayerContext
 * holds at the moment of the call, so the controller itself keeps no view state. Void callbacks go
 * through getVideoView, which looks up the view once and runs a small callback against it. When no
 * view is attached, the event is silently dropped. The query methods read the view directly and
 * fall back to null or false when it is absent. Because the view is fetched on every call, a view
 * attached or replaced on the context takes effect for the next event without any change here.
 */
package com.oblelio.cvplayer.controller;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.View;

import com.oblelio.cvplayer.CVErrorCode;
import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.interfaces.IPlayerView;
import com.oblelio.cvplayer.playerview.AbstractPlayerView;
import com.oblelio.cvplayer.view.AbstractCVFunctionLayout;

import java.util.Map;

/**
 * Implements IPlayerView itself, so callers can hand view events to it whether or not a real view
 * has been attached yet.
 */
public class PlayerViewController implements IPlayerView {
    /**
     * Sole source of the target view; its getPlayerView() result may be null and is read again on
     * every call rather than cached.
     */
    private final PlayerContext playerContext;

    public PlayerViewController(PlayerContext playerContext) {
        this.playerContext = playerContext;
    }

    /**
     * One-method callback that receives the non-null current view; each forwarding method supplies
     * an anonymous instance that captures its final parameters.
     */
    private interface VideoViewCallBack {
        void exe(IPlayerView abstractPlayerView);
    }

    /**
     * Reads the view once into a local so the null check and the callback act on the same object;
     * with no view the callback never runs and the event is lost, not queued for later.
     */
    private void getVideoView(@NonNull VideoViewCallBack videoViewCallBack) {
        IPlayerView playerView = this.playerContext.getPlayerView();
        if (playerView != null) {
            videoViewCallBack.exe(playerView);
        }
    }

    /**
     * Message, optional action title and click listener are passed through unchanged; nothing is
     * shown while no view is attached.
     */
    @Override
    public void onShowToast(@NonNull final String message, @Nullable final String actionTitle, @Nullable final View.OnClickListener action) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowToast(message, actionTitle, action);
            }
        });
    }

    /**
     * The bundle and video info are forwarded exactly as given, null included, with no checks
     * here.
     */
    @Override
    public void onShowVideoOpening(final Bundle bundle, final CVPlayerInfo videoInfo) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowVideoOpening(bundle, videoInfo);
            }
        });


    }

    @Override
    public void onShowPause() {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowPause();
            }
        });
    }

    /**
     * The loading type is forwarded untouched; its meaning is decided by the receiving view.
     */
    @Override
    public void onShowLoading(final int showLoadingType) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowLoading(showLoadingType);
            }
        });


    }

    @Override
    public void onHideLoading() {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onHideLoading();


            }
        });
    }

    /**
     * The error code and bundle go straight to the view; with no view attached the error is not
     * reported anywhere else.
     */
    @Override
    public void onShowError(final CVErrorCode error, final Bundle bundle) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowError(error, bundle);

            }
        });


    }

    @Override
    public void onShowComplete(final CVPlayerInfo videoInfo) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowComplete(videoInfo);


            }
        });


    }

    /**
     * The definition map may be null and is forwarded as is, together with the duration and the
     * selected definition.
     */
    @Override
    public void onShowStartPlay(final long duration, final int definition, @Nullable final Map<String, Integer> definitionMap) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowStartPlay(duration, definition, definitionMap);
            }
        });


    }

    /**
     * Video id and file length are forwarded unchanged for the view to build its mobile-network
     * notice.
     */
    @Override
    public void onShowNoticeMobileNetPlay(final String videoId, final long fileLength) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowNoticeMobileNetPlay(videoId, fileLength);


            }
        });


    }

    /**
     * Only the bitmap reference is passed on; this class keeps no reference after the call
     * returns.
     */
    @Override
    public void onSetCoverImage(final Bitmap bits) {

        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onSetCoverImage(bits);
            }
        });


    }

    @Override
    public void onShowNetWorkUnable(final String videoId) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowNetWorkUnable(videoId);
            }
        });


    }

    @Override
    public void onShowFunctionLayout(final AbstractCVFunctionLayout.FunctionViewState functionViewState) {

        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowFunctionLayout(functionViewState);
            }
        });


    }

    @Override
    public void onShowAuditionFinish() {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onShowAuditionFinish();
            }
        });
    }

    /**
     * Position and duration are forwarded as received; an update arriving while no view is
     * attached is dropped, so a view attached later first sees the next update.
     */
    @Override
    public void onPlayProgressUpdating(final long position, final long duration) {

        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onPlayProgressUpdating(position, duration);
            }
        });


    }

    @Override
    public void onBufferingUpdate(final float percent) {

        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onBufferingUpdate(percent);
            }
        });

    }

    @Override
    public void onVideoSizeChange(final int width, final int height) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onVideoSizeChange(width, height);
            }
        });


    }

    /**
     * Returns null when no view is attached, so code preparing a render target must handle a
     * missing surface holder.
     */
    @Override
    public SurfaceHolder getSurfaceHolder() {
        final IPlayerView videoView = this.playerContext.getPlayerView();
        return videoView != null ? videoView.getSurfaceHolder() : null;
    }

    /**
     * Same rule as getSurfaceHolder: null when no view is attached, otherwise whatever the view
     * returns.
     */
    @Override
    public SurfaceTexture getSurfaceTexture() {
        final IPlayerView videoView = this.playerContext.getPlayerView();
        return videoView != null ? videoView.getSurfaceTexture() : null;
    }

    /**
     * The message object is handed to the view as is, before the player acts on it.
     */
    @Override
    public void onBeforePlayViewEvent(final Message message) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onBeforePlayViewEvent(message);
            }
        });


    }

    @Override
    public void onVideoStartRender() {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onVideoStartRender();
            }
        });
    }

    @Override
    public void onRenderSubtitle(@Nullable final String subtitleText) {

        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {

                abstractPlayerView.onRenderSubtitle(subtitleText);
            }
        });

    }

    @Override
    public void onSubtitleConfigChange(final boolean isShown) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {

                abstractPlayerView.onSubtitleConfigChange(isShown);
            }
        });
    }

    @Override
    public void onPlayerFocusChange(final boolean isFocus) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onPlayerFocusChange(isFocus);
            }
        });
    }

    /**
     * Reports false when no view is attached, so a missing view counts as unfocused.
     */
    @Override
    public boolean isPlayerFocused() {

        return this.playerContext.getPlayerView() != null ? this.playerContext.getPlayerView().isPlayerFocused() : false;
    }

    /**
     * Returns null both when no view is attached and when the view itself returns null, so the
     * result alone cannot tell these two cases apart.
     */
    @Nullable
    @Override
    public AbstractPlayerView.PlayerViewState onPlayerFocusWillLose() {
        return this.playerContext.getPlayerView() != null ? this.playerContext.getPlayerView().onPlayerFocusWillLose() : null;
    }

    /**
     * The saved state is forwarded only if a view exists; without one, the state passed in is not
     * kept here.
     */
    @Override
    public void onPlayerFocusWillGain(@NonNull final AbstractPlayerView.PlayerViewState playerViewState) {
        getVideoView(new VideoViewCallBack() {
            @Override
            public void exe(IPlayerView abstractPlayerView) {
                abstractPlayerView.onPlayerFocusWillGain(playerViewState);


            }
        });
    }
}
