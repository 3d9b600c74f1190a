// Stand-in for the CC live SDK: a document page shown during a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayPageInfo {
    private final String pageTitle;

    public ReplayPageInfo(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
