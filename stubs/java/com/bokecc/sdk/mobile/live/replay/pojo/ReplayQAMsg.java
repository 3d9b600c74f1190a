// Stand-in for the CC live SDK: a question and its answers in a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayQAMsg {
}
