/*
 * One page of daily-practice history: code, basepath and a list of entries. Each entry extends
 * TestPaperItemBean with the user's result (rate, ranking, seconds used) and can render the time
 * as minutes and seconds. setList lets callers replace the page's entries.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 每日一练的历史记录，一页。
 */
public class TestPaperHistory extends God {

    private int code;
    private String basepath;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public String getBasepath() {
        return basepath;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 参加过的一场每日一练：试卷信息加上用户的成绩。
     */
    public static class ListBean extends TestPaperItemBean {
        /**
         * 正确率（百分数）
         */
        private double rate;
        /**
         * 排名
         */
        private int ranking;
        /**
         * 用时（秒）
         */
        private long useTime;

        public double getRate() {
            return rate;
        }

        public int getRanking() {
            return ranking;
        }

        public long getUseTime() {
            return useTime;
        }

        /**
         * For example 125 seconds gives "2分5秒".
         */
        public String getDurationText() {
            long minutes = useTime / 60;
            long seconds = useTime % 60;
            // Below one minute the minutes part is dropped: 45 seconds gives "45秒", while 60 gives
            // "1分0秒".
            return minutes > 0 ? minutes + "分" + seconds + "秒" : seconds + "秒";
        }
    }
}
