// Stand-in for ShareSDK (WeChat): an app-defined payload of a message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
