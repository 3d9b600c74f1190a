// Stand-in for ShareSDK: the WechatMoments share target (see Platform).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    protected String getName() {
        return NAME;
    }
}
