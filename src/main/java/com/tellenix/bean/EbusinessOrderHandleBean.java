/*
 * Holds a logistics tracking result: merchant and order ids, carrier and tracking codes, a success
 * flag with a reason, a state code and a list of route messages. getStateDesc and
 * hasReceiveSuccess both interpret the string State, where "3" means signed for. RouteMessage
 * orders trace entries by timestamp, larger first.
 */
package com.tellenix.bean;

import android.text.TextUtils;

import java.util.List;

public class EbusinessOrderHandleBean extends God{

    /**
     * 商家ID
     */
    private String EBusinessID;

    /**
     * 订单编号
     */
    private String OrderCode;

    /**
     * 物流公司编码
     */
    private String ShipperCode;

    private boolean Success;

    private String Reason;

    /**
     * 物流单号
     */
    private String LogisticCode;

    /**
     *物流状态: 2-在途中，3-签收，4-问题件
     */
    private String State;

    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public String getState() {
        return State;
    }

    /**
     * 2-在途中,
     3-签收,{已签收}
     4-问题件
     */
    public String getStateDesc() {
        // Maps State to display text: null gives the not-found text, "2", "3" and "4" get their
        // own labels, and any other string gets the unknown-state text. Example: "3" returns the
        // signed-for label.
        String state = this.getState();
        if(state== null){
            return "未查询到物流状态";
        }
        switch (state) {
            case "2":
                return "在途中";
            case "3":
                return "已签收";
            case "4":
                return "问题件";
            default:
                return "状态未知";
        }
    }

    /**
     * True only when State is exactly "3"; TextUtils.equals makes a null State give false instead
     * of throwing.
     */
    public boolean hasReceiveSuccess(){
        return TextUtils.equals("3",this.State);
    }

    public EbusinessOrderHandleBean setState(String state) {
        this.State = state;
        return this;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }


    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public List<RouteMessage> getTraces() {
        return Traces;
    }

    public void setTraces(List<RouteMessage> traces) {
        Traces = traces;
    }

    /**
     * 轨迹
     */
    private List<RouteMessage> Traces;

    public static class RouteMessage extends God implements Comparable<RouteMessage> {
        /**
         * 时间
         */
        private String AcceptTime;

        /**
         * Sort key read by compareTo; it is separate from AcceptTime, which the comparison never
         * reads, and it defaults to 0 until setTimeStamp sets it.
         */
        private long timeStamp;

        public long getTimeStamp() {
            return timeStamp;
        }

        public RouteMessage setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }

        public RouteMessage setAcceptTime(String acceptTime) {
            AcceptTime = acceptTime;
            return this;
        }

        public String getAcceptStation() {
            return AcceptStation;
        }

        public RouteMessage setAcceptStation(String acceptStation) {
            AcceptStation = acceptStation;
            return this;
        }

        public String getRemark() {
            return Remark;
        }

        public RouteMessage setRemark(String remark) {
            Remark = remark;
            return this;
        }

        /**
         * 地址
         */
        private String AcceptStation;

        /**
         * 备注
         */
        private String Remark;

        /**
         * Orders by timeStamp descending, using only the sign of the difference. Example: 200
         * against 100 gives a difference of 100, so it returns -1 and 200 sorts first; equal
         * stamps return 0.
         */
        @Override
        public int compareTo(RouteMessage another) {
            // 按时间戳倒序排列
            long reduce = getTimeStamp() - another.getTimeStamp();
            if (reduce>0){
                return -1;
            }else if (reduce<0){
                return 1;
            }else {
                return 0;
            }
        }

    }


}
