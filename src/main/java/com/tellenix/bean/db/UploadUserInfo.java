/*
 * Record of one user operation on a question: the question id, which list it touches (tableinfo),
 * which operation (operflag), note text and a long timestamp, with int constants naming the
 * allowed codes.
 */
package com.tellenix.bean.db;

import com.tellenix.bean.God;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UploadUserInfo extends God {


    public UploadUserInfo() {

    }

    /**
     * The codes are not checked: tableinfo is expected to be one of the Table_ constants and
     * operflag one of ADD, DELETE or UPDATE.
     */
    public UploadUserInfo(int testid, int tableinfo, int operflag, String mynote, long timedate) {
        this.testid = testid;
        this.tableinfo = tableinfo;
        this.operflag = operflag;
        this.mynote = mynote;
        this.timedate = timedate;
    }


    public int testid;
//    1收藏  2笔记 3错题本
    public int tableinfo;
//    1添加  2删除  3修改
    public int operflag;
    public String mynote;
    /**
     * timedate has no accessors and is read and written through the public field.
     */
    public long timedate;

    public int getTestid() {
        return testid;
    }

    public void setTestid(int testid) {
        this.testid = testid;
    }

    public int getTableinfo() {
        return tableinfo;
    }

    public void setTableinfo(int tableinfo) {
        this.tableinfo = tableinfo;
    }

    public int getOperflag() {
        return operflag;
    }

    public void setOperflag(int operflag) {
        this.operflag = operflag;
    }

    public String getMynote() {
        return mynote;
    }

    public void setMynote(String mynote) {
        this.mynote = mynote;
    }


    /**
     * Both annotations have source retention and no members, so they are dropped at compile time
     * and carry no list of allowed values themselves.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TableInfo{
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenFlag{
    }
    public static final int Table_Collection = 1;//收藏
    public static final int Table_Note = 2;//笔记
    public static final int Table_WrongSet = 3;//错题本

    public static final int ADD = 1;//    1添加
    public static final int DELETE = 2;// 2删除
    public static final int UPDATE = 3;//    3修改

}
