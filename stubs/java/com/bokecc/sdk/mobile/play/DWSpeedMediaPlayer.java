// Stand-in for the CC video SDK: the player with a playback speed (see DWMediaPlayer).
package com.bokecc.sdk.mobile.play;

import android.content.Context;

public class DWSpeedMediaPlayer extends DWMediaPlayer {

    public DWSpeedMediaPlayer(Context context) {
        super(context);
    }

    /** Pitch stays natural at other speeds; the platform player does that already. */
    public void enableSoundTouch() {
    }
}
