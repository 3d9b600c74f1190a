// Stand-in for ShareSDK: the Wechat share target (see Platform).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    protected String getName() {
        return NAME;
    }
}
