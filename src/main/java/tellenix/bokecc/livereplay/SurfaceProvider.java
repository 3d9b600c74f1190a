package tellenix.bokecc.livereplay;

import android.support.annotation.NonNull;
import android.view.Surface;

/**
 * 提供显示视频的Surface
 */
public interface SurfaceProvider {

    /**
     * Hands the surface to the listener, at once when it exists, otherwise as soon as it is
     * created.
     */
    void getSurface(SurfaceReadyListener surfaceReadyListener);

    interface SurfaceReadyListener {

        void onSurfaceReady(@NonNull Surface surface);
    }
}
