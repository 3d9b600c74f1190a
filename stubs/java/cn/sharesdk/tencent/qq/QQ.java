// Stand-in for ShareSDK: the QQ share target (see Platform).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    protected boolean linksByTitleUrl() {
        return true;
    }
}
