/*
 * Serializable data model for a topic catalogue: a VIP flag, one PriceBean and a list of Unit
 * entries, each Unit holding a list of Chapter entries that may carry a TopicRecord for the last
 * attempt. All types are plain field holders with getters and setters and no logic, so whatever
 * fills them decides every value. Every nested type implements Serializable so the whole tree can
 * be written as one object, for example into an Intent or Bundle.
 */
package com.tellenix.shell_basic.bean;

import android.support.annotation.Keep;

import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.io.Serializable;
import java.util.List;

@Keep
public class AccurateTopic implements Serializable {

    /**
     * Defaults to false when never set.
     */
    private boolean isvip8;
    private PriceBean price;
    /**
     * Outer level of the catalogue tree; null until set, and every getter below may likewise
     * return null for object fields.
     */
    private List<Unit> charpters;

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

    /**
     * Stores the given list reference, so later changes to the caller's list show through here.
     */
    public void setCharpters(List<Unit> charpters) {
        this.charpters = charpters;
    }

    /**
     * Nested values print through their own toString; Unit has none, so each Unit appears as its
     * class name and hash.
     */
    @Override
    public String toString() {
        return "AccurateTopic{" +
                "isvip8=" + isvip8 +
                ", price=" + price +
                ", charpters=" + charpters +
                '}';
    }

    /**
     * Middle level of the tree: one unit with an id, a parent id, a name, a count and its Chapter
     * list. No serialVersionUID is declared here or in the other types, so Java derives one from
     * the class shape, and adding or changing fields breaks reading streams written with the old
     * shape.
     */
    public static class Unit  implements Serializable{
        private int charpterId;
        /**
         * Unlike the int charpterId, the parent id is a String; its setter assigns the field
         * directly.
         */
        private String ParentId;
        private String charpterName;
        /**
         * An int count with no link to list size in this code; it can differ from the number of
         * Chapter entries.
         */
        private int total;

        /**
         * Leaf entries of this unit; null until set.
         */
        private List<Chapter> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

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

        public int getCharpterId() {
            return charpterId;
        }

        public void setCharpterId(int charpterId) {
            this.charpterId = charpterId;
        }

        public List<Chapter> getList() {
            return list;
        }

        public void setList(List<Chapter> list) {
            this.list = list;
        }

        /**
         * Leaf of the tree: a chapter with ids, name, count, a flag and an optional TopicRecord.
         * Writing it with Java serialization needs the stored TopicRecord, when not null, to be
         * Serializable too, or a NotSerializableException follows.
         */
        public static class Chapter implements Serializable{
            private String parentId;
            private String charpterName;
            private int charpterId;
            private int total;
            /**
             * Boolean flag, false by default; it is the only Chapter field left out of toString
             * below.
             */
            private boolean lastTopicRocord;
            /**
             * Stays null until setDoTopicInfo is called.
             */
            private TopicRecord doTopicInfo;

            public boolean isLastTopicRocord() {
                return lastTopicRocord;
            }

            public void setLastTopicRocord(boolean lastTopicRocord) {
                this.lastTopicRocord = lastTopicRocord;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public void setDoTopicInfo(TopicRecord doTopicInfo) {
                this.doTopicInfo = doTopicInfo;
            }

            public TopicRecord getDoTopicInfo() {
                return doTopicInfo;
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

            public int getCharpterId() {
                return charpterId;
            }

            public void setCharpterId(int charpterId) {
                this.charpterId = charpterId;
            }

            /**
             * charpterId is printed inside quotes even though it is an int, so a value of 12 shows
             * as '12'.
             */
            @Override
            public String toString() {
                return "Chapter{" +
                        "parentId='" + parentId + '\'' +
                        ", charpterName='" + charpterName + '\'' +
                        ", charpterId='" + charpterId + '\'' +
                        ", total=" + total +
                        ", doTopicInfo=" + doTopicInfo +
                        '}';
            }
        }

    }

    /**
     * Pricing and sales details attached to the topic. Prices come in three types: price as int,
     * appleprice as double and crmprice as String, so code comparing them must convert first.
     */
    public static class PriceBean implements Serializable {
        private String name;
        private String id;
        private String status;
        private String zhuanye;
        private int price;
        /**
         * Fields typed Object hold whatever value the filler supplies; Java serialization then
         * fails on any non-null value that is not Serializable.
         */
        private Object tpl;
        private Object shulist;
        private String crmstatus;
        private String crmprice;
        private Object crmorderno;
        private String crmMemo;
        private String srange;
        private boolean usemap;
        private String discount;
        private String memo;
        private String adpic;
        private Object appleid;
        private Object livevip;
        private boolean isshu;
        private boolean isxiti;
        private boolean goumai;
        private boolean ishot;
        /**
         * A double, so stored values such as 12.5 keep their fraction, unlike the int price field.
         */
        private double appleprice;
        /**
         * A plain int; the meaning of its values is not defined in this class.
         */
        private int paymode;
        private Object refund;
        private int clickNum;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getZhuanye() {
            return zhuanye;
        }

        public void setZhuanye(String zhuanye) {
            this.zhuanye = zhuanye;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public Object getTpl() {
            return tpl;
        }

        public void setTpl(Object tpl) {
            this.tpl = tpl;
        }

        public Object getShulist() {
            return shulist;
        }

        public void setShulist(Object shulist) {
            this.shulist = shulist;
        }

        public String getCrmstatus() {
            return crmstatus;
        }

        public void setCrmstatus(String crmstatus) {
            this.crmstatus = crmstatus;
        }

        public String getCrmprice() {
            return crmprice;
        }

        public void setCrmprice(String crmprice) {
            this.crmprice = crmprice;
        }

        public Object getCrmorderno() {
            return crmorderno;
        }

        public void setCrmorderno(Object crmorderno) {
            this.crmorderno = crmorderno;
        }

        public String getCrmMemo() {
            return crmMemo;
        }

        public void setCrmMemo(String crmMemo) {
            this.crmMemo = crmMemo;
        }

        public String getSrange() {
            return srange;
        }

        public void setSrange(String srange) {
            this.srange = srange;
        }

        public boolean isUsemap() {
            return usemap;
        }

        public void setUsemap(boolean usemap) {
            this.usemap = usemap;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getAdpic() {
            return adpic;
        }

        public void setAdpic(String adpic) {
            this.adpic = adpic;
        }

        public Object getAppleid() {
            return appleid;
        }

        public void setAppleid(Object appleid) {
            this.appleid = appleid;
        }

        public Object getLivevip() {
            return livevip;
        }

        public void setLivevip(Object livevip) {
            this.livevip = livevip;
        }

        public boolean isIsshu() {
            return isshu;
        }

        public void setIsshu(boolean isshu) {
            this.isshu = isshu;
        }

        public boolean isIsxiti() {
            return isxiti;
        }

        public void setIsxiti(boolean isxiti) {
            this.isxiti = isxiti;
        }

        public boolean isGoumai() {
            return goumai;
        }

        public void setGoumai(boolean goumai) {
            this.goumai = goumai;
        }

        public boolean isIshot() {
            return ishot;
        }

        public void setIshot(boolean ishot) {
            this.ishot = ishot;
        }

        public double getAppleprice() {
            return appleprice;
        }

        public void setAppleprice(double appleprice) {
            this.appleprice = appleprice;
        }

        public int getPaymode() {
            return paymode;
        }

        public void setPaymode(int paymode) {
            this.paymode = paymode;
        }

        public Object getRefund() {
            return refund;
        }

        public void setRefund(Object refund) {
            this.refund = refund;
        }

        public int getClickNum() {
            return clickNum;
        }

        public void setClickNum(int clickNum) {
            this.clickNum = clickNum;
        }

        /**
         * id is printed without quotes while the other String fields are quoted, so a null id
         * reads as id=null.
         */
        @Override
        public String toString() {
            return "PriceBean{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", status='" + status + '\'' +
                    ", zhuanye='" + zhuanye + '\'' +
                    ", price=" + price +
                    ", tpl=" + tpl +
                    ", shulist=" + shulist +
                    ", crmstatus='" + crmstatus + '\'' +
                    ", crmprice='" + crmprice + '\'' +
                    ", crmorderno=" + crmorderno +
                    ", crmMemo='" + crmMemo + '\'' +
                    ", srange='" + srange + '\'' +
                    ", usemap=" + usemap +
                    ", discount='" + discount + '\'' +
                    ", memo='" + memo + '\'' +
                    ", adpic='" + adpic + '\'' +
                    ", appleid=" + appleid +
                    ", livevip=" + livevip +
                    ", isshu=" + isshu +
                    ", isxiti=" + isxiti +
                    ", goumai=" + goumai +
                    ", ishot=" + ishot +
                    ", appleprice=" + appleprice +
                    ", paymode=" + paymode +
                    ", refund=" + refund +
                    ", clickNum=" + clickNum +
                    '}';
        }
    }
}
