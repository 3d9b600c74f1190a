/*
 * Serializable data holder for one topic unit, with its name, difficulty, score, sharing settings,
 * a list of tests and a list of chapter sections. Both nested types carry a TopicRecord and a
 * lastTopicRecord flag alongside their counts. Apart from setName, which cleans its input, every
 * accessor reads or writes a field directly.
 */
package com.tellenix.contract.topicentity;

import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.io.Serializable;
import java.util.List;

public class TopicUnit implements Serializable {
    /**
     * Public, unlike the other fields, so it can be read or written without getId and setId.
     */
    public int id;
    private String name;
    private String feature;
    private double hardness;
    private int score;
    private String extName;
    private String gongzhonghao;
    protected String extsdesc;
    protected String extsurl;
    private boolean needShare;
    /**
     * Starts at 0 until setSharetype or deserialization gives another value.
     */
    private int sharetype = 0;

    /**
     * Both lists stay null until set. The getters return the held list itself, so changes through
     * them affect this object.
     */
    private List<Test> tests;
    private List<TopicChapter> sections;

    public int getSharetype() {
        return sharetype;
    }

    public void setSharetype(int sharetype) {
        this.sharetype = sharetype;
    }

    public String getExtsurl() {
        return extsurl;
    }

    public void setExtsurl(String extsurl) {
        this.extsurl = extsurl;
    }

    public String getExtsdesc() {
        return extsdesc;
    }

    public void setExtsdesc(String extsdesc) {
        this.extsdesc = extsdesc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }


    public double getHardness() {
        return hardness;
    }

    public void setHardness(double hardness) {
        this.hardness = hardness;
    }


    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }


    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }



    public List<Test> getTests() {
        return tests;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public void setNeedShare(boolean needShare) {
        this.needShare = needShare;
    }

    public void setTests(List<Test> tests) {
        this.tests = tests;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null name is ignored and the previous value is kept. Only "\n" is removed, so
        // "Unit\n1" becomes "Unit1", while a "\r" in "\r\n" stays.
        if (name != null)
            this.name = name.replace("\n", "");
    }

    public String getGongzhonghao() {
        return gongzhonghao;
    }

    public void setGongzhonghao(String gongzhonghao) {
        this.gongzhonghao = gongzhonghao;
    }

    public List<TopicChapter> getSections() {
        return sections;
    }

    public void setSections(List<TopicChapter> sections) {
        this.sections = sections;
    }

    @Override
    public String toString() {
        // Lists every field except sharetype. The sections and tests parts print through their own
        // toString methods.
        return "TopicUnit{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", feature='" + feature + '\'' +
                ", hardness=" + hardness +
                ", score=" + score +
                ", needShare=" + needShare +
                ", extName='" + extName + '\'' +
                ", gongzhonghao='" + gongzhonghao + '\'' +
                ", extsurl='" + extsurl + '\'' +
                ", extsdesc='" + extsdesc + '\'' +
                ", sections=" + sections +
                ", tests=" + tests +
                '}';
    }

    //试题汇总
    public static class Test implements Serializable {
        /**
         * One test in the unit, with its total count and an optional TopicRecord kept in
         * doTopicInfo.
         */
        private String name;
        private int id;
        private int total;
        private TopicRecord doTopicInfo;
        /**
         * Flag set from outside through setLastTopicRecord and left out of toString.
         */
        private boolean lastTopicRecord;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setDoTopicInfo(TopicRecord doTopicInfo) {
            this.doTopicInfo = doTopicInfo;
        }

        public TopicRecord getDoTopicInfo() {
            return doTopicInfo;
        }


        public boolean isLastTopicRecord() {
            return lastTopicRecord;
        }

        public void setLastTopicRecord(boolean lastTopicRecord) {
            this.lastTopicRecord = lastTopicRecord;
        }

        @Override
        public String toString() {
            // Prints name, id, total and doTopicInfo only.
            return "Test{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", total=" + total +
                    ", doTopicInfo=" + doTopicInfo +
                    '}';
        }
    }

    //章节概要
    public static class TopicChapter implements Serializable {
        /**
         * One chapter section. It links to a parent through parentId and parentName, which default
         * to 0 and null when unset.
         */
        private String name;
        private int id;

        private int total;
        private int parentId;
        private String parentName;
        private TopicRecord doTopicInfo;
        /**
         * Flag kept only through its setter and left out of this class's toString.
         */
        private boolean lastTopicRecord;

        public boolean isLastTopicRecord() {
            return lastTopicRecord;
        }

        public void setLastTopicRecord(boolean lastTopicRecord) {
            this.lastTopicRecord = lastTopicRecord;
        }

        public TopicRecord getDoTopicInfo() {
            return doTopicInfo;
        }

        public void setDoTopicInfo(TopicRecord doTopicInfo) {
            this.doTopicInfo = doTopicInfo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public String getParentName() {
            return parentName;
        }


        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }


        @Override
        public String toString() {
            // Prints every field except lastTopicRecord, with doTopicInfo printed through its own
            // toString.
            return "TopicChapter{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", total=" + total +
                    ", parentId=" + parentId +
                    ", parentName='" + parentName + '\'' +
                    ", doTopicInfo=" + doTopicInfo +
                    '}';
        }
    }
}
