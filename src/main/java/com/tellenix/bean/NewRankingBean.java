/*
 * Holds the head of a ranking page: a code text, favorites and wrongs counts kept as strings, and
 * two lists of question groups, one for wrong answers and one for favorites. The nested
 * WrongListBean extends TopicChapter and overrides its int getters by parsing string fields, so a
 * malformed string fails when the getter is called rather than when the bean is filled.
 * wrongListEmpty and favoriteListEmpty let callers test the lists through ListUtils without
 * fetching them first.
 */
package com.tellenix.bean;

import android.text.TextUtils;

import com.tellenix.bean.xml.TopicChapter;
import com.tellenix.util.ListUtils;

import java.util.List;

/**
 * 我的排名Head
 */

public class NewRankingBean extends God {

    /**
     * code : 未做
     * favorites : 0
     * wrongs : 0
     * wrongList : [{"codeName":"未做","count":0,"chapter_id":101,"id":0}]
     */

    private String code;
    private String favorites;
    private String wrongs;
    private List<WrongListBean> wrongList;
    private List<WrongListBean> favoriteList;

    /**
     * favoriteList is left out of the text form, so two beans that differ only in favorites print
     * the same.
     */
    @Override
    public String toString() {
        return "NewRankingBean{" +
                "code='" + code + '\'' +
                ", favorites='" + favorites + '\'' +
                ", wrongs='" + wrongs + '\'' +
                ", wrongList=" + wrongList +
                '}';
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getWrongs() {
        return wrongs;
    }

    public void setWrongs(String wrongs) {
        this.wrongs = wrongs;
    }

    public List<WrongListBean> getWrongList() {
        return wrongList;
    }

    public boolean wrongListEmpty() {
        return ListUtils.isEmpty(wrongList);
    }

    public boolean favoriteListEmpty() {
        return ListUtils.isEmpty(favoriteList);
    }

    public void setWrongList(List<WrongListBean> wrongList) {
        this.wrongList = wrongList;
    }

    public List<WrongListBean> getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(List<WrongListBean> favoriteList) {
        this.favoriteList = favoriteList;
    }


    /**
     * One question group in the wrong or favorite list. Numeric values arrive as strings and are
     * parsed only when the TopicChapter getters are called.
     */
    public static class WrongListBean extends TopicChapter {

        /**
         * qids
         * codeName : 未做
         * groupId : 101
         * groupDesc : 合卷选择
         * groupType : select_question_id
         * count : 0
         * qids
         * id : 0
         */

        private int id;
        private String extName;
        private String extValue;
        private String groupId;
        private String groupDesc;
        private int orderNo;
        private String productType;
        private String groupType;
        private String qids;
        private String role;


        /**
         * The id is derived from groupId: "101" gives 101. A null or non-numeric groupId makes
         * Integer.valueOf throw NumberFormatException.
         */
        @Override
        public int getId() {
            return Integer.valueOf(getGroupId());
        }

        /**
         * Treats a null or empty extValue as 0 (TextUtils.isEmpty covers both); otherwise parses
         * it, e.g. "7" gives 7, and non-numeric text such as "a" throws NumberFormatException.
         */
        @Override
        public int getExtvalue() {
            return TextUtils.isEmpty(extValue)?0:Integer.valueOf(extValue);
        }

        /**
         * Parses role with no empty check, unlike getExtvalue: "2" gives 2, while null or empty
         * throws NumberFormatException. setRole takes a String, so a value set there is only
         * validated here.
         */
        @Override
        public int getRole() {
            return Integer.valueOf(role);
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public String getExtName() {
            return extName;
        }

        public void setExtName(String extName) {
            this.extName = extName;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(int orderNo) {
            this.orderNo = orderNo;
        }

        public String getGroupDesc() {
            return groupDesc;
        }

        public void setGroupDesc(String groupDesc) {
            this.groupDesc = groupDesc;
        }


        public void setRole(String role) {
            this.role = role;
        }

        /**
         * Kept as raw text; no method here splits it into separate question ids.
         */
        public String getQids() {
            return qids;
        }

        public void setQids(String qids) {
            this.qids = qids;
        }

        public String getExtValue() {
            return extValue;
        }

        public void setExtValue(String extValue) {
            this.extValue = extValue;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }
    }
}
