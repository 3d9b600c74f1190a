/*
 * Holds one response about a course-grab event as plain mutable data: the event's base info, its
 * prize, the current draw stage, the list of pay records and the list of events now running. Each
 * part is a static nested class with a private field per value and getter and setter pairs, and no
 * setter here checks, converts or copies what it is given, so parsing and validation happen in
 * callers. Every class here extends God. Fields never set keep Java defaults: null for objects and
 * lists, 0 for numbers, false for booleans.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 抢课bean
 */

public class LuckyBean extends God {

    /**
     * 课程基础信息
     */
    private EventBean event;

    /**
     * 奖品信息
     */
    private PrizeBean prize;

    /**
     * 当前阶段的开奖信息
     */
    private StageBean stage;

    /**
     * 支付记录列表
     */
    private List<PayListBean> payList;

    /**
     * 当前进行中活动或阶段
     */
    private List<CurrentEventBean> currentEvent;

    /**
     * Null unless setEvent has been called, so callers must check it before reading event values
     * such as getNowStage.
     */
    public EventBean getEvent() {
        return event;
    }

    public void setEvent(EventBean event) {
        this.event = event;
    }

    /**
     * Returns the prize object as stored; null when none was set.
     */
    public PrizeBean getPrize() {
        return prize;
    }

    public void setPrize(PrizeBean prize) {
        this.prize = prize;
    }

    /**
     * Only the current draw stage is held; earlier stages are not kept here, and null means no
     * stage was set.
     */
    public StageBean getStage() {
        return stage;
    }

    public void setStage(StageBean stage) {
        this.stage = stage;
    }

    /**
     * Hands back the very list passed to setPayList, not a copy, so adding or removing entries
     * through it changes this bean; null if never set, which is not the same as an empty list.
     */
    public List<PayListBean> getPayList() {
        return payList;
    }

    /**
     * Stores the caller's list by reference; later changes the caller makes to it show through
     * getPayList.
     */
    public void setPayList(List<PayListBean> payList) {
        this.payList = payList;
    }

    /**
     * Same sharing as getPayList: the returned list is the stored object itself, or null when
     * unset.
     */
    public List<CurrentEventBean> getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(List<CurrentEventBean> currentEvent) {
        this.currentEvent = currentEvent;
    }


    /**
     * Base info for the event. startTime and endTime need long: values like 1489766400000 in the
     * sample exceed the int maximum of 2147483647, while ids, counts and price fit in int.
     */
    public static class EventBean extends God {
        /**
         * id : 6
         * price : 0
         * nowStage : 1
         * startTime : 1489766400000
         * endTime : 1490112000000
         * prizeId : 6
         * productType : zky
         * rechargeNum : 229
         * maxRechargeNum : 1000
         */

        private int id;
        private String eventName;
        private int price;
        private String memo;
        /**
         * Kept as text although StageBean and PayListBean hold the stage number as int, so
         * matching the current stage against them needs a conversion, e.g. Integer.parseInt("1")
         * == 1; a null or non-numeric value makes parseInt throw NumberFormatException.
         */
        private String nowStage;
        /**
         * startTime and endTime read 0 when unset, so a check such as now < endTime treats an
         * unset end as already passed.
         */
        private long startTime;
        private long endTime;
        /**
         * Plain int, not a reference; nothing here ties it to the PrizeBean held in LuckyBean, so
         * keeping the two consistent is up to whoever fills both.
         */
        private int prizeId;
        private String productType;
        /**
         * rechargeNum and maxRechargeNum are independent ints; no method here compares them or
         * caps one by the other.
         */
        private int rechargeNum;
        private int maxRechargeNum;
        /**
         * An int, so an absent people count reads 0 and cannot be told apart from a real count of
         * 0.
         */
        private int peopleNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public void setPeopleNum(int peopleNum) {
            this.peopleNum = peopleNum;
        }

        public String getNowStage() {
            return nowStage;
        }

        public void setNowStage(String nowStage) {
            this.nowStage = nowStage;
        }

        public int getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(int prizeId) {
            this.prizeId = prizeId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public int getRechargeNum() {
            return rechargeNum;
        }

        public void setRechargeNum(int rechargeNum) {
            this.rechargeNum = rechargeNum;
        }

        public int getMaxRechargeNum() {
            return maxRechargeNum;
        }

        public void setMaxRechargeNum(int maxRechargeNum) {
            this.maxRechargeNum = maxRechargeNum;
        }
    }

    /**
     * Describes the prize attached to the event. Boolean flags default to false, so a prize built
     * without them reads as not hot, not bought and so on; text values such as status and discount
     * stay null when unset.
     */
    public static class PrizeBean extends God {
        /**
         * id : 9
         * discount : L
         * appleprice : 0
         * price : 2800
         * status : Y
         * ishot : false
         * clickNum : 7
         * paymode : 2
         * name : 2017中级西药真抢课
         *
         */

        private int id;
        private String discount;
        /**
         * appleprice and price are separate ints; nothing here derives one from the other, and the
         * sample shows them differing (0 and 2800).
         */
        private int appleprice;
        private int price;
        private String status;
        private boolean ishot;
        private int clickNum;
        private int paymode;
        private String name;
        private String zhuanye;
        private String crmMemo;
        private String srange;
        private String adpic;
        private String appleid;
        private String memo;
        private boolean usemap;
        private boolean isshu;
        private boolean goumai;
        private String livevip;
        private boolean isxiti;

        public String getName() {
            return "代金券";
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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }


        public boolean isIsxiti() {
            return isxiti;
        }

        public void setIsxiti(boolean xiti) {
            isxiti = xiti;
        }

        public String getZhuanye() {
            return zhuanye;
        }

        public void setZhuanye(String zhuanye) {
            this.zhuanye = zhuanye;
        }

        public String getCrmMemo() {
            return crmMemo;
        }

        public void setCrmMemo(String crmMemo) {
            this.crmMemo = crmMemo;
        }

        public int getClickNum() {
            return clickNum;
        }

        public void setClickNum(int clickNum) {
            this.clickNum = clickNum;
        }

        public String getSrange() {
            return srange;
        }

        public void setSrange(String srange) {
            this.srange = srange;
        }

        public String getAdpic() {
            return adpic;
        }

        public void setAdpic(String adpic) {
            this.adpic = adpic;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getAppleid() {
            return appleid;
        }

        public void setAppleid(String appleid) {
            this.appleid = appleid;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public boolean isUsemap() {
            return usemap;
        }

        public void setUsemap(boolean usemap) {
            this.usemap = usemap;
        }

        public boolean isIsshu() {
            return isshu;
        }

        public void setIsshu(boolean isshu) {
            this.isshu = isshu;
        }

        public String getLivevip() {
            return livevip;
        }

        public void setLivevip(String livevip) {
            this.livevip = livevip;
        }

        public int getAppleprice() {
            return appleprice;
        }

        public void setAppleprice(int appleprice) {
            this.appleprice = appleprice;
        }

        public boolean isGoumai() {
            return goumai;
        }

        public void setGoumai(boolean goumai) {
            this.goumai = goumai;
        }

        public int getPaymode() {
            return paymode;
        }

        public void setPaymode(int paymode) {
            this.paymode = paymode;
        }

        public boolean isIshot() {
            return ishot;
        }

        public void setIshot(boolean ishot) {
            this.ishot = ishot;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * The draw stage currently held for the event. Field and accessor names keep snake_case, e.g.
     * getStage_no rather than getStageNo, so code that looks them up by name must use these exact
     * spellings.
     */
    public static class StageBean extends God {
        /**
         * id : 1
         */
        private int id;
        /**
         * An int stage number, while EventBean.nowStage is text; comparing the two needs the
         * conversion described there.
         */
        private int stage_no;
        /**
         * lucky_user and lucky_code stay null until set, so callers must null-check either before
         * calling methods on it.
         */
        private String lucky_user;
        /**
         * Times are long, as in EventBean; an unset time reads 0.
         */
        private long end_time;
        private long start_time;
        /**
         * No reference to the EventBean is kept; relating a stage to an event means comparing this
         * value with EventBean.getId.
         */
        private int event_id;
        private String lucky_code;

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
    }

    /**
     * One payment record. Like StageBean it uses snake_case names, and it carries stage_no and
     * event_id as ints, so records can be grouped by stage or event without holding those objects.
     */
    public static class PayListBean extends God {
        /**
         * id
         * stage_no:
         * user_name
         * timeser
         * pay_flag
         * event_id
         * pay_price
         * pay_order_no
         */

        private int id;
        private int stage_no;
        private String user_name;
        /**
         * A long; an unset record reads 0.
         */
        private long timeser;
        /**
         * pay_flag is an int code and pay_price an int amount; no method here interprets or checks
         * either, and both read 0 when unset.
         */
        private int pay_flag;
        private int event_id;
        private int pay_price;
        /**
         * pay_order_no and qcode are text and null when unset.
         */
        private String pay_order_no;
        private String qcode;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public long getTimeser() {
            return timeser;
        }

        public void setTimeser(long timeser) {
            this.timeser = timeser;
        }


        public int getStage_no() {
            return stage_no;
        }

        public void setStage_no(int stage_no) {
            this.stage_no = stage_no;
        }

        public String getQcode() {
            return qcode;
        }

        public void setQcode(String qcode) {
            this.qcode = qcode;
        }

        public int getEvent_id() {
            return event_id;
        }

        public void setEvent_id(int event_id) {
            this.event_id = event_id;
        }

        public int getPay_flag() {
            return pay_flag;
        }

        public void setPay_flag(int pay_flag) {
            this.pay_flag = pay_flag;
        }

        public String getPay_order_no() {
            return pay_order_no;
        }

        public void setPay_order_no(String pay_order_no) {
            this.pay_order_no = pay_order_no;
        }

        public int getPay_price() {
            return pay_price;
        }

        public void setPay_price(int pay_price) {
            this.pay_price = pay_price;
        }
    }

    /**
     * An event currently running, parallel to EventBean but without rechargeNum, so code that
     * reads rechargeNum from an EventBean cannot do the same here. The getter and setter pairs
     * otherwise mirror EventBean one for one.
     */
    public static class CurrentEventBean extends God {
        /**
         * id : 2
         * eventName : 2017中级西药备考包
         * nowStage : 2
         * startTime : 1494605035000
         * endTime : 1496419435000
         * prizeId : 5
         * peopleNum : null
         */
        private int id;
        private String eventName;
        private int price;
        private String memo;
        /**
         * Text here as in EventBean, so the same parsing is needed to compare it with int stage
         * numbers.
         */
        private String nowStage;
        private long startTime;
        private long endTime;
        private int prizeId;
        private String productType;
        private int maxRechargeNum;
        /**
         * The sample shows peopleNum as null, but an int field cannot hold null; when not set it
         * reads 0.
         */
        private int peopleNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public void setPeopleNum(int peopleNum) {
            this.peopleNum = peopleNum;
        }

        public String getNowStage() {
            return nowStage;
        }

        public void setNowStage(String nowStage) {
            this.nowStage = nowStage;
        }

        public int getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(int prizeId) {
            this.prizeId = prizeId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public int getMaxRechargeNum() {
            return maxRechargeNum;
        }

        public void setMaxRechargeNum(int maxRechargeNum) {
            this.maxRechargeNum = maxRechargeNum;
        }
    }

}
