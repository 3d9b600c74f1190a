package com.oblelio.cvplayer.view;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageButton;

/**
 * 播放和暂停的切换按钮。按钮记录下一次点击的事件类型，点击时把它交给监听器：
 * 0 暂停，1 继续播放，3 重新播放，4 从头重新播放
 */
public interface ICVPlayButton {

    /**
     * 设置下一次点击的事件类型，并显示对应的图标
     */
    void setClickEventType(int clickEventType);

    int getClickEventType();

    ImageButton getImageButton();

    void setOnClickListener(PlayButtonClickListener playButtonClickListener);

    /**
     * @return 事件类型对应的图标
     */
    @NonNull
    Drawable getStateDrawable(int state);

    interface PlayButtonClickListener {

        /**
         * @param type the click event type set last
         */
        void onClick(int type);
    }
}
