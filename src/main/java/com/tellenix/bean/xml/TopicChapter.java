package com.tellenix.bean.xml;

import com.tellenix.bean.God;

/**
 * 题库目录（资源包中的 chapter.xml）里的一个节点：单元、章节、试卷或试卷中的一套题。
 * role is the TopicRoleType value (1 免费, 2 分享解锁, 3 体验, 4 购买); extname, extvalue,
 * extsforce, extsurl and extsdesc configure the unlock (the share target, the number of shares
 * needed, whether VIP users still have to unlock, the share link and its text).
 */
public class TopicChapter extends God {
    private int mId;
    private String mName;
    private int mRole;
    private String mExtname;
    private int mExtvalue;
    private boolean mExtsforce;
    private String mExtsurl;
    private String mExtsdesc;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        this.mRole = role;
    }

    public String getExtname() {
        return mExtname;
    }

    public void setExtname(String extname) {
        this.mExtname = extname;
    }

    public int getExtvalue() {
        return mExtvalue;
    }

    public void setExtvalue(int extvalue) {
        this.mExtvalue = extvalue;
    }

    public boolean getExtsforce() {
        return mExtsforce;
    }

    public void setExtsforce(boolean extsforce) {
        this.mExtsforce = extsforce;
    }

    public String getExtsurl() {
        return mExtsurl;
    }

    public void setExtsurl(String extsurl) {
        this.mExtsurl = extsurl;
    }

    public String getExtsdesc() {
        return mExtsdesc;
    }

    public void setExtsdesc(String extsdesc) {
        this.mExtsdesc = extsdesc;
    }
}
