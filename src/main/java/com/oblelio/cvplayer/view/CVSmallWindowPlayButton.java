/*
 * Play/pause button for the small-window player: the base class asks getStateDrawable for an icon
 * for each integer play state, and this subclass supplies the small-size icons.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.oblelio.cvplayer.R;

/**
 * 小窗口播放器的播放暂停按钮
 */
public class CVSmallWindowPlayButton extends AbstractCVPlayButton {

    public CVSmallWindowPlayButton(Context context) {
        super(context);
    }

    public CVSmallWindowPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVSmallWindowPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    // 按播放状态返回对应的图标
    @NonNull
    @Override
    public Drawable getStateDrawable(int playState) {
        // State 0 gets the pause icon and state 3 the restart icon. States 1 and 4 and every other
        // value, such as 2 or -1, get the play icon, so every value maps to some drawable.
        Drawable iv = null;
        switch (playState) {
            case 0:
                iv = getDrawable(R.drawable.cv_ic_pause_small);
                break;
            case 1:
                iv = getDrawable(R.drawable.cv_ic_play_small);
                break;
            case 3:
                iv = getDrawable(R.drawable.cv_ic_play_restart);
                break;
            case 4:
                iv = getDrawable(R.drawable.cv_ic_play_small);
                break;
            default:
                iv = getDrawable(R.drawable.cv_ic_play_small);
                break;
        }
        return iv;
    }

}
