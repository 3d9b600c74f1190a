/*
 * Banner ad entry parsed from JSON by objectFromData, carrying title, zhuanye, picture and link on
 * top of BaseAdInfo. The setters return this, so calls can be chained.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

public class BannerItemBean extends BaseAdInfo {

    private String title;
    private String zhuanye;
    private String adpic;
    private String link;
    /**
     * Deprecated, yet setId is not, so the value can still be written while getId warns.
     */
    @Deprecated
    private int id;

    public static BannerItemBean objectFromData(String str) {

        // A new Gson per call; fields absent from the JSON keep their Java defaults, so a missing
        // id stays 0.
        return new Gson().fromJson(str, BannerItemBean.class);
    }

    public String getTitle() {
        return title;
    }

    public BannerItemBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getZhuanye() {
        return zhuanye;
    }

    public BannerItemBean setZhuanye(String zhuanye) {
        this.zhuanye = zhuanye;
        return this;
    }

    public String getAdpic() {
        return adpic;
    }

    public BannerItemBean setAdpic(String adpic) {
        this.adpic = adpic;
        return this;
    }

    public String getLink() {
        return link;
    }

    public BannerItemBean setLink(String link) {
        this.link = link;
        return this;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    public BannerItemBean setId(int id) {
        this.id = id;
        return this;
    }
}
