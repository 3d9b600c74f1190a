// Stand-in for the CC video SDK: the player with a playback speed (see DWMediaPlayer).
package com.bokecc.sdk.mobile.play;

import android.content.Context;

public class DWSpeedMediaPlayer extends DWMediaPlayer {

    public DWSpeedMediaPlayer(Context context) {
        super(context);
    }

    /** Keeps the pitch at other speeds: there is no sound to keep it in. */
    public void enableSoundTouch() {
    }
}
