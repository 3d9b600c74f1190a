package com.oblelio.views.interfaces;

/**
 * A state view that can be tapped to load again.
 */
public interface RetryClickable {
    void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener);
}
