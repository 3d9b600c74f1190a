/*
 * Enumerates the outcomes of adding a download to the queue, each with an integer value from 0 to
 * 5 and a fixed Chinese message for display.
 */
package com.tellenix.enumerate;

public enum JoinDownloadHubStatus {
    Success(0, "成功加入下载队列"),
    NotEnoughMemory(1, "空间不足"),
    FileCreateError(2, "文件创建失败"),
    Failed(3, "失败"),
    DownloaderBusy(4, "下载的文件过多"),
    HasDownloaded(5, "已经下载");

    private int mValue;
    private String mStr;

    private JoinDownloadHubStatus(int value, String strdata) {
        this.mValue = value;
        this.mStr = strdata;
    }

    public int getValue() {
        return mValue;
    }

    public String getStr() {
        return mStr;
    }

}
