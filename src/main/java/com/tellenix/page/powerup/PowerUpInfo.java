/*
 * Data model of a stage list response: a status code, where "200" means success, and an ordered
 * list of stages. Each stage carries a state code, an error value, a statistics count and a Config
 * with title, VIP flag and description. The presenter reads success and the stage list to choose
 * each card's display, and passAll reports whether every stage is passed.
 */
package com.tellenix.page.powerup;

import android.support.annotation.Keep;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 闯关模式的模块信息
 */
@Keep
public class PowerUpInfo {

    //"200":成功出现.
    private String code;

    private List<Stage> info;

    public String getCode() {
        return code;
    }

    /**
     * Compares from the constant side, so a null code returns false instead of throwing.
     */
    public boolean success() {
        return "200".equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Stage> getInfo() {
        return info;
    }

    public void setInfo(List<Stage> info) {
        this.info = info;
    }

    /**
     * Returns false for a null or empty list, so a response with no stages never counts as all
     * passed; otherwise the first stage in any state other than STATE_PASSED ends the loop with
     * false.
     */
    public boolean passAll(){
        if(CollectionUtils.isEmpty(info)) return false;
        for(Stage stage : info){
            if(stage.state!=Stage.STATE_PASSED) return false;
        }
        return true;
    }


    @Keep
    public static class Stage {
        /**
         * State codes compared against the state field; a value outside 0 to 3 matches none of
         * them.
         */
        public static final int STATE_NOT_HAND_IN = 0;
        public static final int STATE_PASSED = 1;
        public static final int STATE_NO_PASS = 2;
        public static final int STATE_NOT_START = 3;

        private int state;
        private double error;
        private Config info;
        private int statistics;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public double getError() {
            return error;
        }

        public Config getInfo() {
            return info;
        }

        public void setInfo(Config info) {
            this.info = info;
        }

        public int getStatistics() {
            return statistics;
        }

        public void setError(double error) {
            this.error = error;
        }

        public void setStatistics(int statistics) {
            this.statistics = statistics;
        }


        @Keep
        public static class Config {
            private String title;
            private boolean isVip;
            private String desc;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isIsVip() {
                return isVip;
            }

            public void setIsVip(boolean vip) {
                isVip = vip;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
