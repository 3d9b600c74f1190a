package com.oblelio.cvplayer.view;

import android.view.View;

/**
 * 缓冲和加载时显示的组件
 */
public interface ILoadingView {

    View getView();

    void setVisible(boolean visible);

    /**
     * @return the state last asked for with setVisible
     */
    boolean isVisible();
}
