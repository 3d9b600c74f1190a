/*
 * Container that holds the document view and a video layout. One fills the area and the other sits
 * in a small top-right window, sized from the screen density and the full-screen flag. The video's
 * TextureView delivers its Surface through surfaceTextureListener, and callers that ask through
 * getSurface before it exists are queued and called when it appears. setVideoFrontDoc and
 * setFullScreen both go through applyLayout, and VideoLayout keeps the video's aspect ratio inside
 * whichever slot it gets.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示回放的视频和文档。一个占满整个区域，另一个显示在右上角的小窗口中，可以交换，也可以分别关闭
 */
public class ReplayVideoAndDocContainerView extends FrameLayout implements SurfaceProvider {

    /**
     * 小窗口的宽度，dp；高度按16:9
     */
    private static final int SMALL_WINDOW_WIDTH_DP = 160;
    /**
     * Wider small window used while full screen; its height is also the width times 9/16.
     */
    private static final int SMALL_WINDOW_WIDTH_FULL_SCREEN_DP = 200;

    private final VideoLayout videoLayout;
    private final DocView docView;
    /**
     * Callers waiting for a surface; the list is emptied each time a surface becomes available.
     */
    private final List<SurfaceReadyListener> pendingSurfaceListeners = new ArrayList<>();
    /**
     * Null until the texture is available, and null again after it is destroyed.
     */
    @Nullable
    private Surface surface;

    private boolean videoFrontDoc = true;
    private boolean fullScreen;

    public ReplayVideoAndDocContainerView(@NonNull Context context) {
        this(context, null);
    }

    public ReplayVideoAndDocContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayVideoAndDocContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        docView = new DocView(context);
        videoLayout = new VideoLayout(context);
        // surfaceTextureListener is declared below, but field initializers run before the
        // constructor body, so it is already set here.
        videoLayout.textureView.setSurfaceTextureListener(surfaceTextureListener);
        addView(docView);
        addView(videoLayout);
        // Runs once with the defaults: video large, document small, not full screen.
        applyLayout();
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            surface = new Surface(surfaceTexture);
            // The list is copied and cleared before the callbacks run, so each waiting listener is
            // called once, even if a callback calls getSurface again.
            List<SurfaceReadyListener> listeners = new ArrayList<>(pendingSurfaceListeners);
            pendingSurfaceListeners.clear();
            for (SurfaceReadyListener listener : listeners) {
                listener.onSurfaceReady(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true tells the TextureView to release the SurfaceTexture itself; the
            // Surface built on it was released above.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    @Override
    public void getSurface(SurfaceReadyListener surfaceReadyListener) {
        // Without a surface the listener waits, and it is never called if the texture never
        // becomes available.
        if (surface != null) {
            surfaceReadyListener.onSurfaceReady(surface);
        } else {
            pendingSurfaceListeners.add(surfaceReadyListener);
        }
    }

    public DocView getDocView() {
        return docView;
    }

    /**
     * 视频的尺寸，视频按这个宽高比显示
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        videoLayout.setVideoSize(videoWidth, videoHeight);
    }

    public void setVideoEnabled(boolean enabled) {
        // INVISIBLE, not GONE, keeps the view measured and placed in its slot.
        videoLayout.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    public void setDocEnabled(boolean enabled) {
        docView.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /**
     * @param videoFrontDoc true 视频占满区域，文档在小窗口中；false 反之
     */
    public void setVideoFrontDoc(boolean videoFrontDoc) {
        this.videoFrontDoc = videoFrontDoc;
        applyLayout();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        applyLayout();
    }

    /**
     * The small window is drawn above the large one. The views are reordered, not removed, so the
     * video surface survives the swap.
     */
    private void applyLayout() {
        View large = videoFrontDoc ? videoLayout : docView;
        View small = videoFrontDoc ? docView : videoLayout;
        large.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // At density 3 the small window is 480x270 px, or 600x337 px in full screen.
        int smallWidth = (int) ((fullScreen ? SMALL_WINDOW_WIDTH_FULL_SCREEN_DP : SMALL_WINDOW_WIDTH_DP) * density);
        LayoutParams smallParams = new LayoutParams(smallWidth, smallWidth * 9 / 16, Gravity.TOP | Gravity.END);
        small.setLayoutParams(smallParams);
        // FrameLayout draws later children on top, so moving the small view to the end keeps it
        // above the large one.
        bringChildToFront(small);
        requestLayout();
        invalidate();
    }

    /**
     * A black area that shows the video centered, keeping its aspect ratio.
     */
    private static final class VideoLayout extends FrameLayout {
        final TextureView textureView;
        private int videoWidth;
        private int videoHeight;

        VideoLayout(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            textureView = new TextureView(context);
            addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        /**
         * Only a changed size triggers a new layout.
         */
        void setVideoSize(int videoWidth, int videoHeight) {
            if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
                this.videoWidth = videoWidth;
                this.videoHeight = videoHeight;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Until both the video size and this layout's own size are known, the texture keeps
            // the full size that super.onMeasure gave it.
            if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
                return;
            }
            // Fit inside: for a 1280x720 video in 1080x1000, the texture becomes 1080x608.
            int textureWidth = width;
            // The products are computed as long before dividing, so large sizes cannot overflow
            // int. A 1280x720 video in 1080x500 is limited by height and becomes 888x500.
            int textureHeight = (int) ((long) width * videoHeight / videoWidth);
            if (textureHeight > height) {
                textureHeight = height;
                textureWidth = (int) ((long) height * videoWidth / videoHeight);
            }
            // Only the texture is re-measured, so this layout keeps its full size, and the
            // Gravity.CENTER in the texture's layout params centers the smaller texture.
            textureView.measure(MeasureSpec.makeMeasureSpec(textureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(textureHeight, MeasureSpec.EXACTLY));
        }
    }
}
