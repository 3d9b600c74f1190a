/*
 * Parses a notes response with Gson into a code and a list of note entries, each holding favorite
 * and status flags, a time, the note text and a question id.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 笔记Bean
 */

public class NoteBean extends God{

    /**
     * list : [{"Favorite":1,"Status":1,"Time":"1476784687610","Content":"测试一下就好了吧\n","QuestionID":"000007900000000000ab03"}]
     * code : 3
     */

    private int code;


    private List<ListBean> list;

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException; a missing list key leaves getList null.
     */
    public static NoteBean json2Obj(String json) {

        return new Gson().fromJson(json, NoteBean.class);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Field names are capitalized to match the JSON keys, since new Gson() maps keys to field
     * names exactly; renaming a field to Java style would leave it unfilled.
     */
    public static class ListBean {
        /**
         * Favorite : 1
         * Status : 1
         * Time : 1476784687610
         * Content : 测试一下就好了吧

         * QuestionID : 000007900000000000ab03
         */

        private int Favorite;
        private int Status;
        /**
         * A long although the sample sends it quoted; Gson reads a quoted number into a long, so
         * "1476784687610" becomes 1476784687610, while non-numeric text makes parsing throw.
         */
        private long Time;
        private String Content;
        private String QuestionID;

        public int getFavorite() {
            return Favorite;
        }

        public void setFavorite(int Favorite) {
            this.Favorite = Favorite;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public long getTime() {
            return Time;
        }

        public void setTime(long Time) {
            this.Time = Time;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getQuestionID() {
            return QuestionID;
        }

        public void setQuestionID(String QuestionID) {
            this.QuestionID = QuestionID;
        }
    }
}
