/*
 * Plain data holder for one question record: chapter and item numbers, a question id, and subject,
 * answer and note text, kept in public fields with getter/setter pairs over them.
 */
package com.tellenix.bean.db;

import com.tellenix.bean.God;

public class FavoriteTopicInfo extends God {

    public int chapterId;
    public int mainitem;
    public int testid;
    public String commonsubject;
    public String testsubject;
    public String testanswer;
    public String testnote;


    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getMainitem() {
        return mainitem;
    }

    public void setMainitem(int mainitem) {
        this.mainitem = mainitem;
    }

    /**
     * The accessor pair is named TestID but reads and writes the lowercase testid field, the same
     * value callers can also reach directly.
     */
    public int getTestID() {
        return testid;
    }

    public void setTestID(int testid) {
        this.testid = testid;
    }

    public String getCommonSubject() {
        return commonsubject;
    }

    public void setCommonSubject(String commonsubject) {
        this.commonsubject = commonsubject;
    }

    public String getTestSubject() {
        return testsubject;
    }

    public void setTestSubject(String testsubject) {
        this.testsubject = testsubject;
    }

    public String getTestAnswer() {
        return testanswer;
    }

    public void setTestAnswer(String testanswer) {
        this.testanswer = testanswer;
    }

    /**
     * testnote has only a setter, so its value is read through the public field.
     */
    public void setTestnote(String testnote){
        this.testnote = testnote;
    }
}
