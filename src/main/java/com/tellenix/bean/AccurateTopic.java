/*
 * Three-level data model: the top object holds a vip flag, a price and a list of units, each Unit
 * holds a list of chapters, and each Chapter records its question count and its answering info.
 * The types only store and return values; nothing here checks ids or keeps parents and children
 * consistent.
 */
package com.tellenix.bean;

import com.tellenix.bean.topicInfo.DoTopicInfo;

import java.util.List;

public class AccurateTopic extends God {
    private boolean isvip8;
    private PriceBean price;
    private List<Unit> charpters;//所有的单元数据

    public boolean isIsvip8() {
        return isvip8;
    }

    public void setIsvip8(boolean isvip8) {
        this.isvip8 = isvip8;
    }

    public PriceBean getPrice() {
        return price;
    }

    public void setPrice(PriceBean price) {
        this.price = price;
    }

    public List<Unit> getCharpters() {
        return charpters;
    }

    public void setCharpters(List<Unit> charpters) {
        this.charpters = charpters;
    }

    /**
     * Declares no members, so it carries exactly PricesBean's data under a name nested in this
     * type.
     */
    public static class PriceBean extends PricesBean {

    }

    //所有的单元数据
    public static class Unit extends God {
        /**
         * Capitalised, unlike Chapter's parentId; its setter assigns without this because the
         * parameter name differs in case.
         */
        private String ParentId;//单元父Id
        private String charpterName;//单元名字
        private String charpterId;//单元ID
        /**
         * Null until set: getList returns the field as it is, with no empty-list default.
         */
        private List<Chapter> list;//单元下所有的章节

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String parentId) {
            ParentId = parentId;
        }

        public String getCharpterName() {
            return charpterName;
        }

        public void setCharpterName(String charpterName) {
            this.charpterName = charpterName;
        }

        public String getCharpterId() {
            return charpterId;
        }

        public void setCharpterId(String charpterId) {
            this.charpterId = charpterId;
        }

        public List<Chapter> getList() {
            return list;
        }

        public void setList(List<Chapter> list) {
            this.list = list;
        }

        //单元下所有的章节
        public static class Chapter extends God {
            private String parentId;//章节父Id
            private String charpterName;//章节名
            private String charpterId;//章节Id
            /**
             * Question count for this chapter; reads 0 when never set.
             */
            private int total;//当前章节下有多少道题
            /**
             * Set on its own through setDoTopicInfo and null until then.
             */
            private DoTopicInfo doTopicInfo;//这个章节的答题信息

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public void setDoTopicInfo(DoTopicInfo doTopicInfo) {
                this.doTopicInfo = doTopicInfo;
            }

            public DoTopicInfo getDoTopicInfo() {
                return this.doTopicInfo;
            }

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getCharpterName() {
                return charpterName;
            }

            public void setCharpterName(String charpterName) {
                this.charpterName = charpterName;
            }

            public String getCharpterId() {
                return charpterId;
            }

            public void setCharpterId(String charpterId) {
                this.charpterId = charpterId;
            }

        }
    }

}
