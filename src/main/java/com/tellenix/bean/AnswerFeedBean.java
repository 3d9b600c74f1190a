/*
 * One question in the Q&A list, with its status, flags, media and the list of Exchange entries
 * under it. Besides plain accessors, three helpers derive view state: showEssence reads the
 * nullable essence flag, hasFirstExchange checks that the first exchange has transcribed text, and
 * isOwner compares the author with the current user's name from UserInfoManager. chapterName and
 * chapterParentName are transient and hold only what their setters store.
 */
package com.tellenix.bean;

import android.text.TextUtils;

import com.tellenix.global.UserInfoManager;
import com.tellenix.util.ListUtils;

import java.util.List;

/**
 * 答疑页面列表
 */
public class AnswerFeedBean extends God {
    /**
     * Kept as a String holding "0", "1" or "2", unlike the int flags below.
     */
    private String answerStatus;//回答状态：0（未回答）,1（已回答）,2（重新回答）
    /**
     * An unset int reads 0, which here means not an online-school question.
     */
    private int isAgent;//是否是网校问题，1=是，0=不是
    private String charpteridTwo;//网校问题ID
    /**
     * Boxed Integer, so a missing value stays null; showEssence treats null as not essence.
     */
    private Integer essence;//是否精华问题 1-是 0-否
    private String question;//问题标题
    private String txt;//手机录制的问题文件
    private String photo;//问题图片
    private int id;//问题id
    /**
     * An unset int reads 0, the same as the unsolved value, so a missing state looks unsolved.
     */
    private int state;//问题状态：0=未解决，1=已解决
    private int clickNum;//点击次数
    private String productType;//问题product
    /**
     * Plain long; this class fixes no unit or format for it.
     */
    private long insertTime;//问题insert time

    private String charpterid;//章节id
    private String questionAuthor;//question_author
    private List<Exchange> exchanges;

    /**
     * Transient, so Gson's defaults skip it when parsing or writing; it holds only what
     * setChapterName stores.
     */
    private transient String chapterName;
    /**
     * Transient like chapterName; filled only through setChapterParentName.
     */
    private transient String chapterParentName;
    private String txtContent;//手机录音转化的文字


    public String getTxtContent() {
        return txtContent;
    }


    public void setTxtContent(String txtContent) {
        this.txtContent = txtContent;
    }

    public int getIsAgent() {
        return isAgent;
    }

    public void setIsAgent(int isAgent) {
        this.isAgent = isAgent;
    }

    public String getCharpteridTwo() {
        return charpteridTwo;
    }

    public void setCharpteridTwo(String charpteridTwo) {
        this.charpteridTwo = charpteridTwo;
    }

    public Integer getEssence() {
        return essence;
    }

    public void setEssence(Integer essence) {
        this.essence = essence;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCharpterid() {
        return charpterid;
    }

    public void setCharpterid(String charpterid) {
        this.charpterid = charpterid;
    }

    public String getQuestionAuthor() {
        return questionAuthor;
    }

    public void setQuestionAuthor(String questionAuthor) {
        this.questionAuthor = questionAuthor;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public List<Exchange> getExchanges() {
        return exchanges;
    }

    public void setExchanges(List<Exchange> exchanges) {
        this.exchanges = exchanges;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterParentName() {
        return chapterParentName;
    }

    public void setChapterParentName(String chapterParentName) {
        this.chapterParentName = chapterParentName;
    }

    public boolean showEssence(){
        // Null is checked before unboxing, because comparing a null Integer with 1 would throw;
        // essence 1 gives true, while 0 or null gives false.
        return getEssence() != null && getEssence() ==1;
    }

    public boolean hasFirstExchange(){
        // True only when exchanges is non-empty, its first element is not null and that element's
        // txtContent is non-empty; later exchanges are never looked at.
        return !ListUtils.isEmpty(exchanges) && exchanges.get(0) != null && !TextUtils.isEmpty(exchanges.get(0).getTxtContent());
    }

    public boolean isOwner(){
        // TextUtils.equals is null-safe and treats two nulls as equal, so a null author matches
        // when the current user's getUsername2 is also null.
        return TextUtils.equals(getQuestionAuthor(), UserInfoManager.getDefaultInstance().getUsername2());
    }

    /**
     * One entry under a question, with its own text, photo, transcribed text, creation time and
     * two int flags.
     */
    public static class Exchange extends God {
        private int id;//问答id
        private String username;//用户名
        private String txt;
        private int doubtqId;//回答问题的id
        private String photo;//问题图片
        private int isAnswer; // 是否是老师回答的问题 1:是 0:否
        private int isQuestion; // 会话问题  1:是 0:否
        private String txtContent;//录音转化文字
        private long insertTime;//问答创建时间

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public int getDoubtqId() {
            return doubtqId;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setDoubtqId(int doubtqId) {
            this.doubtqId = doubtqId;
        }

        public String getTxtContent() {
            return txtContent;
        }

        public void setTxtContent(String txtContent) {
            this.txtContent = txtContent;
        }

        public long getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(long insertTime) {
            this.insertTime = insertTime;
        }

        public int getIsAnswer() {
            return isAnswer;
        }

        public boolean isTeacherAnswer() {
            // Decided only by isQuestion: 0 gives true and any other value gives false; isAnswer
            // is not read here.
            return isQuestion == 0;
        }

        public void setIsAnswer(int isAnswer) {
            this.isAnswer = isAnswer;
        }

        public int getIsQuestion() {
            return isQuestion;
        }

        public void setIsQuestion(int isQuestion) {
            this.isQuestion = isQuestion;
        }
    }

}
