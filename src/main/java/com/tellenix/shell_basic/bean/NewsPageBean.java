/*
 * One news home page, held in private fields and read through getters; it adds headlines and
 * channels to what NewsFgtBean already carries. The getters return the fields as they are, so a
 * page whose data lacked a list gives null, not an empty list. HeadlineBean and ChannelsBean are
 * nested value types; a channel marked examRemind leads to a different page than the others.
 */
package com.tellenix.shell_basic.bean;

import com.tellenix.bean.NewsFgtBean;

import java.util.List;

/**
 * 资讯首页的一页：头条、频道和资讯列表（NewsItemBean，继承自 NewsFgtBean）。
 */
public class NewsPageBean extends NewsFgtBean {

    private List<HeadlineBean> headline;
    private List<ChannelsBean> channels;

    public List<HeadlineBean> getHeadline() {
        return headline;
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    /**
     * 头条
     */
    public static class HeadlineBean {
        private int id;
        private String title;
        private String description;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The only setter in the file, so a headline's description can be replaced after the page
         * is loaded while every other field stays as loaded.
         */
        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * 资讯频道
     */
    public static class ChannelsBean {
        private int id;
        private String title;
        /**
         * 图标（相对 basepath）
         */
        private String img;
        /**
         * 考试提醒频道：打开考试提醒页而不是资讯列表
         */
        private boolean examRemind;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public boolean isExamRemind() {
            return examRemind;
        }
    }
}
