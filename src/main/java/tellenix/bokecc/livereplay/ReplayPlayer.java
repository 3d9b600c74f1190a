/*
 * Extends the ijk player so the page can read back the last speed it set.
 */
package tellenix.bokecc.livereplay;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 回放的播放器，记住当前的播放速度
 */
class ReplayPlayer extends IjkMediaPlayer {

    private float currentSpeed = 1f;

    ReplayPlayer() {
        super();
    }

    /**
     * 设置播放速度
     */
    void applySpeed(float speed) {
        setSpeed(speed);
        // Recorded after setSpeed returns, and only applySpeed updates it.
        currentSpeed = speed;
    }

    float getCurrentSpeed() {
        return currentSpeed;
    }
}
