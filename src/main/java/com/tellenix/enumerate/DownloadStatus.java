/*
 * Lists the states a download can be in, pairing each numeric state code with a string resource
 * for its label and a drawable resource for its icon, while convertFromStatusCode maps a stored
 * code back to its constant.
 */
package com.tellenix.enumerate;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.sytatia.escode.R;

public enum DownloadStatus {
    //下载状态有：等待，downloading,pause; finished,error,cancel(删除)
    Waiting(100, R.string.DownloadStatus_Wait, R.drawable.ic_downloadstatus_wait),
    Downloading(200, R.string.DownloadStatus_Downloading, R.drawable.ic_downloadstatus_downloading),
    Paused(300, R.string.DownloadStatus_Pause, R.drawable.ic_downloadstatus_pause),
    Finished(400, R.string.DownloadStatus_Finish, R.drawable.ic_downloadstatus_downloading),
    Error(-100, R.string.DownloadStatus_Error, R.drawable.ic_downloadstatus_error),
    Canceled(410, R.string.DownloadStatus_Cancel, R.drawable.ic_downloadstatus_error);
    private final int stateCode;
    private final int strRes, drawbleRes;

    DownloadStatus(int stateCode, @StringRes int strRes, @DrawableRes int drawbleRes) {
        this.stateCode = stateCode;
        this.strRes = strRes;
        this.drawbleRes = drawbleRes;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getStrRes() {
        return strRes;
    }

    public int getDrawbleRes() {
        return drawbleRes;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals statusCode;
     * any unknown code, such as 0 or 500, yields Error rather than null.
     */
    public static DownloadStatus convertFromStatusCode(int statusCode) {
        for (DownloadStatus status : DownloadStatus.values()) {
            if (statusCode == status.getStateCode()) {
                return status;
            }
        }
        return Error;
    }
}
