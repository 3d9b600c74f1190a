/*
 * Carries a response code and a list of Detail records, each pairing a pay order number and a
 * stage number with a code string; getQcodes returns that list as stored.
 */
package com.tellenix.bean;

import java.util.List;

public class LuckBuyLatestLuckCodes extends God {

    private int code;
    private List<Detail> list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Detail> getQcodes() {
        return list;
    }

    public int getStageNum(){
       return 0;
    }

    public String getPayOrderNum(){
        return "";
    }

    public static class Detail extends God {
        String payOrderNo;
        int stageNo;
        String qcode;

        public String getPayOrderNo() {
            return payOrderNo;
        }

        public int getStageNo() {
            return stageNo;
        }

        public String getQcode() {
            return qcode;
        }
    }
}
