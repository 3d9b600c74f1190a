/*
 * Wraps a list of lucky-user entries, each a winner record with stage, price, code, time range and
 * event name. Through Comparable the entries sort with the highest stage first.
 */
package com.tellenix.bean;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class LuckUserList extends God {


    /**
     * Starts as an empty ArrayList, so a newly built instance never returns null from
     * getLuckUserBeen; the getter returns this list itself, so changes made by callers affect this
     * object.
     */
    private List<LuckUserBean> list = new ArrayList<>();





    public List<LuckUserBean> getLuckUserBeen() {
        return list;
    }



    public static class LuckUserBean extends God implements Comparable<LuckUserBean>{


        /**
         * Has no setter in this class, so it stays null unless deserialization fills it.
         */
        private String userIconUrl;
        private int id;
        private int stage_no;
        private int price;
        private String lucky_user;
        private long end_time;
        private int event_id;
        private long start_time;
        private String lucky_code;
        private String event_name;

        /**
         * Alias of getLucky_user.
         */
        public String getUsername() {
            return lucky_user;
        }

        /**
         * Alias of getEnd_time, returning the same end_time.
         */
        public long getGetTime() {
            return end_time;
        }

        public String getUserIconUrl() {
            return userIconUrl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStage_no() {
            return stage_no;
        }

        public void setStage_no(int stage_no) {
            this.stage_no = stage_no;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getLucky_user() {
            return lucky_user;
        }

        public void setLucky_user(String lucky_user) {
            this.lucky_user = lucky_user;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getEvent_id() {
            return event_id;
        }

        public void setEvent_id(int event_id) {
            this.event_id = event_id;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public String getLucky_code() {
            return lucky_code;
        }

        public void setLucky_code(String lucky_code) {
            this.lucky_code = lucky_code;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        /**
         * Descending by stage_no: -(stage_no - other) is negative when this stage is higher.
         * Example: 12 against 7 gives -5, so stage 12 sorts first.
         */
        @Override
        public int compareTo(@NonNull LuckUserBean bean) {
            return -(stage_no-bean.getStage_no());
        }
    }
}
