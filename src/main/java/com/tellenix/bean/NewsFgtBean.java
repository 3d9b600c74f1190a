/*
 * One page of the news list: a code, the basepath prefix and the news items. Each item carries a
 * numeric id, title, summary, image path, publish date, view count, a ztype category and a string
 * feedId.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 资讯列表的一页。Image paths in the items are relative to basepath.
 */
public class NewsFgtBean extends God {

    private int code;
    private String basepath;
    private List<NewsItemBean> list;

    public int getCode() {
        return code;
    }

    public String getBasepath() {
        return basepath;
    }

    public List<NewsItemBean> getList() {
        return list;
    }

    /**
     * 一条资讯
     */
    public static class NewsItemBean extends God {
        private int id;
        private String title;
        private String description;
        /**
         * 图片（相对 basepath），没有时为空
         */
        private String img;
        /**
         * 发布时间
         */
        private String pdate;
        /**
         * 阅读数
         */
        private int views;
        /**
         * 0 普通，1 推荐，2 热门
         */
        private int ztype;
        /**
         * A string key separate from the numeric id above; the two are not interchangeable.
         */
        private String feedId;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public String getPdate() {
            return pdate;
        }

        public int getViews() {
            return views;
        }

        /**
         * Returns the raw number; callers map 0, 1 and 2 themselves, since no enum is applied
         * here.
         */
        public int getZtype() {
            return ztype;
        }

        public String getFeedId() {
            return feedId;
        }
    }
}
