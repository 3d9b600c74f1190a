/*
 * A base player view that renders through a lazily built SurfaceView, so both texture getters
 * return null. getSurfaceView creates the CVSurfaceView on its first call, sizes it to fill the
 * parent, sets RGBA_8888 and registers this view as the holder callback. Surface creation and size
 * changes then pass the holder to the action generator. testNet looks up the try-play video's info
 * by id and reports the id and title to the click listener.
 */
package com.oblelio.cvplayer.playerview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.PlayerStateStore;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.view.CVSurfaceView;

import java.util.Map;

public abstract class AbstractSurfacePlayerView extends AbstractPlayerView implements SurfaceHolder.Callback {

    protected CVSurfaceView mCVSurfaceView;

    public AbstractSurfacePlayerView(@NonNull Context context, PlayerContext playerContext) {
        super(context, playerContext);
    }

    @CallSuper
    @Override
    protected void init() {
        super.init();
    }

    @CallSuper
    @Override
    public void onVideoSizeChange(int width, int height) {
        super.onVideoSizeChange(width, height);
        // Before getSurfaceView has run there is no surface to resize, so only the parent handles
        // the new size.
        if (null != mCVSurfaceView) {
            mCVSurfaceView.resetSize(width, height);
        }
    }

    @Override
    public SurfaceView getSurfaceView() {
        // The view is built once and cached, so later calls, including those from
        // getSurfaceHolder, return the same view and do not register the callback a second time.
        if (null == mCVSurfaceView) {
            mCVSurfaceView = new CVSurfaceView(getContext());
            mCVSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            SurfaceHolder surfaceHolder = mCVSurfaceView.getHolder();
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
            surfaceHolder.addCallback(this);
        }
        return mCVSurfaceView;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return getSurfaceView().getHolder();
    }

    @Override
    protected TextureView getTextureView() {
        return null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @CallSuper
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        getIPlayerViewActionGenerator().onSurfaceHolderChange(holder);
    }

    @CallSuper
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder is sent again on every format or size change, so the player always gets the
        // holder in its current state.
        getIPlayerViewActionGenerator().onSurfaceHolderChange(holder);
    }

    /**
     * 绑定的surface释放
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    protected void testNet() {
        if (null == playerViewClickListener) {
            // Without a listener there is nobody to report to, so the state store is not read.
            return;
        }
        PlayerStateStore playerStateStore = playerContext.getPlayerStateStore();
        //获取需要试看的视频id
        String videoId = playerStateStore.getTryPlayVideoId();

        Map<?, ?> playerInfoMap = playerStateStore.getVideoPlayBeanMap();

        CVPlayerInfo playerInfo = (CVPlayerInfo) playerInfoMap.get(videoId);
        // If the map has no entry for the id, the title is reported as null while the id is still
        // passed on.
        playerViewClickListener.onVideoTestClick(videoId, playerInfo != null ? playerInfo.getTitle() : null);
    }
}
