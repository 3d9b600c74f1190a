package com.tellenix.contract.bokecc;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间在一段时间内的回放记录
 */
@Keep
public class BokeccLiveReplayInfo implements Serializable {

    private static final String RESULT_OK = "OK";

    private String result;

    private List<RecordsBean> records;

    /**
     * @return the records, null when the answer had none
     */
    @Nullable
    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * @return null when the answer is not a successful one
     */
    @Nullable
    public static BokeccLiveReplayInfo objectFromData(String str) {
        BokeccLiveReplayInfo info = new Gson().fromJson(str, BokeccLiveReplayInfo.class);
        return info != null && RESULT_OK.equals(info.result) ? info : null;
    }

    /**
     * 一条回放记录
     */
    @Keep
    public static class RecordsBean implements Serializable {

        /**
         * The only field of a record that is read; Gson skips the answer's others.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
