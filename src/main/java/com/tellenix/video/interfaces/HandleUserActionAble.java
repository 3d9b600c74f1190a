/*
 * Every action receives the video bean; only the download request returns something, a
 * JoinDownloadHubStatus, while the others return nothing.
 */
package com.tellenix.video.interfaces;

import com.tellenix.enumerate.JoinDownloadHubStatus;
import com.tellenix.video.model.OriginalVideoBean;

/**
 * 处理用户对下载的操作
 */
public interface HandleUserActionAble {

    JoinDownloadHubStatus handleUserActionDownlaod(OriginalVideoBean videoBean);

    void handleUserActionDelete(OriginalVideoBean videoBean);

    void handleUserActionPause(OriginalVideoBean videoBean);

    void handleUserActionResume(OriginalVideoBean videoBean);

    void handleUserActionErrorretry(OriginalVideoBean videoBean);
}
