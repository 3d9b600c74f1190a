/*
 * Share payload that is immutable after construction: the constructor sets every field once and
 * only getters follow. isValid tells whether the payload has enough to be shared.
 */
package com.tellenix.bean;

import android.text.TextUtils;

/**
 * 分享的内容：标题、描述、链接和图标（可为空）；tag 标明分享的是什么（如章节id）。
 */
public class ShareContentResponse extends God {
    private String tag;
    private String title;
    private String desc;
    private String url;
    private String iconUrl;

    public ShareContentResponse(String tag, String title, String desc, String url, String iconUrl) {
        this.tag = tag;
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    /**
     * A response can be shared when it has a title and a link.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so a null title or url fails. desc, iconUrl
        // and tag are not checked.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url);
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
