package com.oblelio.views.interfaces;

import com.oblelio.views.ViewStatus;

/**
 * Called when the user taps an error or empty view to load again; the status is the tapped view's.
 */
public interface OnErrorReloadListener {
    void onReload(ViewStatus viewStatus);
}
