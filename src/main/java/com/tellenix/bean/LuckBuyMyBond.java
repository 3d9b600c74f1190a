/*
 * Models a user's lucky-buy record: a remaining balance kept as a string, a list of won draws and
 * a list of all payments. Both nested beans sort by stage number, highest first. Each also carries
 * transient fields that callers fill after parsing: a state flag on payments, and a count, a memo
 * and an event name on wins.
 */
package com.tellenix.bean;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class LuckBuyMyBond extends God {


    /**
     * Kept as a string exactly as received; no arithmetic is done on it here.
     */
    private String remainmoney;
    private List<MyLuckyListBean> myLuckyList;
    private List<AllPayListBean> allPayList;



    public String getRemainmoney() {
        return remainmoney;
    }

    public void setRemainmoney(String remainmoney) {
        this.remainmoney = remainmoney;
    }

    public List<MyLuckyListBean> getMyLuckyList() {
        return myLuckyList;
    }

    public void setMyLuckyList(List<MyLuckyListBean> myLuckyList) {
        this.myLuckyList = myLuckyList;
    }

    public List<AllPayListBean> getAllPayList() {
        return allPayList;
    }

    public void setAllPayList(List<AllPayListBean> allPayList) {
        this.allPayList = allPayList;
    }

    /**
     * SOURCE retention means the annotation only guides lint and the compiler; nothing checks the
     * int at runtime, so setState accepts any value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_DOING,STATE_WIN,STATE_MISS})
    public @interface LuckButyBondState{}

    /**
     * 0 is also the default of the transient mState, so a payment whose state was never set reads
     * as STATE_DOING.
     */
    public static final int STATE_DOING = 0;
    public static final int STATE_WIN = 1;
    public static final int STATE_MISS = 2;

    public static class AllPayListBean extends God implements Comparable<AllPayListBean>{


        private int stage_no;
        private String memo;
        private int event_id;
        private int now_stage;
        private int id;
        private int people_num;
        /**
         * The two time fields are longs, unlike the int fields around them, so they hold values
         * beyond the int range.
         */
        private long end_time;
        private long start_time;
        private int count;
        private int price;
        private String product_type;
        private int prize_id;
        private String event_name;
        /**
         * Transient, so Java serialization and a default Gson skip it; it holds 0, STATE_DOING,
         * until setState runs.
         */
        private transient int mState;


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStage_no() {
            return stage_no;
        }

        /**
         * Returns this, so a state can be assigned inside a chain while building or mapping a
         * list.
         */
        public AllPayListBean setState(@LuckButyBondState int state){
            mState = state;
            return this;
        }

        public @LuckButyBondState int getState(){
            return mState;
        }

        public void setStage_no(int stage_no) {
            this.stage_no = stage_no;
        }

        public int getPrize_id() {
            return prize_id;
        }

        public void setPrize_id(int prize_id) {
            this.prize_id = prize_id;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getNow_stage() {
            return now_stage;
        }

        public void setNow_stage(int now_stage) {
            this.now_stage = now_stage;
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

        public int getPeople_num() {
            return people_num;
        }

        public void setPeople_num(int people_num) {
            this.people_num = people_num;
        }

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public String getEvent_name() {
            return event_name;
        }

        public void setEvent_name(String event_name) {
            this.event_name = event_name;
        }

        /**
         * Negates stage_no minus the other's, so higher stages come first. Example: 5 against 3
         * gives -(2) = -2, putting stage 5 before stage 3; equal stages give 0.
         */
        @Override
        public int compareTo(@NonNull AllPayListBean bean) {
            return -(stage_no-bean.getStage_no());
        }


    }

    /**
     * One won draw: stage, winner, code and time range as received, plus a count, a memo and an
     * event name that parsing leaves empty.
     */
    public static class MyLuckyListBean extends God implements Comparable<MyLuckyListBean>{


        private int stage_no;
        private String lucky_user;
        private long end_time;
        private int event_id;
        private long start_time;
        private String lucky_code;
        private int id;


        /**
         * Transient like mState, so these are not read from parsed data; they stay 0 or null until
         * the chainable setters fill them.
         */
        private transient int count;
        private transient String memo;
        private transient String eventName;

        public int getId() {
            return id;
        }

        public int getCount() {
            return count;
        }

        /**
         * Returns this, so the count, memo and event name can be set in one chain.
         */
        public MyLuckyListBean setCount(int count) {
            this.count = count;
            return this;
        }

        public String getMemo() {
            return memo;
        }

        public MyLuckyListBean setMemo(String memo) {
            this.memo = memo;
            return this;
        }

        public String getEventName() {
            return eventName;
        }

        public MyLuckyListBean setEventName(String eventName) {
            this.eventName = eventName;
            return this;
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

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public int getEvent_id() {
            return event_id;
        }

        public void setEvent_id(int event_id) {
            this.event_id = event_id;
        }

        public String getLucky_code() {
            return lucky_code;
        }

        public void setLucky_code(String lucky_code) {
            this.lucky_code = lucky_code;
        }

        /**
         * Same descending stage_no order as AllPayListBean. Example: stages 2, 9 and 4 sort as 9,
         * 4, 2.
         */
        @Override
        public int compareTo(@NonNull MyLuckyListBean bean) {
            return -(stage_no-bean.getStage_no());
        }

    }
}
