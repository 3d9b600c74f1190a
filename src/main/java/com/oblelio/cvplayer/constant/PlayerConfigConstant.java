/*
 * Fixed player defaults, read only through static getters: a one-second progress refresh and
 * software decoding when nothing was set.
 */
package com.oblelio.cvplayer.constant;

/**
 * Defaults of the player.
 */
public class PlayerConfigConstant {

    /**
     * 播放进度的刷新周期，毫秒
     */
    private static final long PLAYER_PROGRESS_UPDATE_PERIOD = 1000;

    /**
     * 没有设置过时，是否使用硬解码
     */
    private static final boolean HARD_DECODE_ENABLE_DEFAULT = false;

    public static long getPlayerProgressUpdatePeriod() {
        return PLAYER_PROGRESS_UPDATE_PERIOD;
    }

    public static boolean getHardDecodeEnableDefault() {
        return HARD_DECODE_ENABLE_DEFAULT;
    }
}
