// Stand-in for the CC live SDK: a broadcast notice in a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayBroadCastMsg {
}
