// Stand-in for ShareSDK: the QZone share target (see Platform).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    protected boolean linksByTitleUrl() {
        return true;
    }
}
