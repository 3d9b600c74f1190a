/*
 * Banner payload: a base path, a status code and a list of items, each exposing its picture, link
 * and title to ESBanner through BannerItemData.
 */
package com.tellenix.shell_basic.bean;

import android.support.annotation.Keep;

import com.tellenix.contract.widget.banner.ESBanner;

import java.util.List;

@Keep
public class AdInfo {

    public String basepath;

    public int code;

    public List<AdItem> list;

    public static class AdItem implements ESBanner.BannerItemData{
        public String adpic;
        public String link;
        public String title;

        @Override
        public String getLinkUrl() {
            return link;
        }

        @Override
        public String getImageUrl() {
            return adpic;
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * No field backs this value, so the banner always receives null.
         */
        @Override
        public String getEternal() {
            return null;
        }
    }
}
