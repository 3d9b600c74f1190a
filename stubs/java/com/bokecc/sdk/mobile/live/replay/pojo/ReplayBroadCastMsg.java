// Stand-in for the CC live SDK: a broadcast notice in a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayBroadCastMsg {
    private final int time;
    private final String content;

    public ReplayBroadCastMsg(int time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public String toString() {
        return "ReplayBroadCastMsg{" + time + ", " + content + "}";
    }
}
