package com.tellenix.func.shop.order;

/**
 * 订单类型。Orders carry the ordinal (OrderDoorBell, OrderMessage, the startOrder route), and
 * getType is the same number, sent to the server; so the order of the constants must not change.
 */
public enum OrderType {
    /**
     * 视频课程
     */
    VideoCourse,
    /**
     * 题库VIP
     */
    TopicLib,
    /**
     * 图书
     */
    Book,
    /**
     * 直播试听
     */
    LiveAudition,
    /**
     * 一元购
     */
    LuckBuy,
    /**
     * 课程升级
     */
    CourseUpdate,
    /**
     * 绝密押题
     */
    AccurateTopic;

    public int getType() {
        return ordinal();
    }
}
