// Stand-in for the CC live SDK: one chat line of a replay, ordered by its time in the replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayChatMsg implements Comparable<ReplayChatMsg> {
    private final int time;
    private final String userId;
    private final String userName;
    private final String content;

    public ReplayChatMsg(int time, String userId, String userName, String content) {
        this.time = time;
        this.userId = userId;
        this.userName = userName;
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    /** By time, then user and content, so a TreeSet keeps distinct lines of the same second. */
    @Override
    public int compareTo(ReplayChatMsg other) {
        int byTime = Integer.compare(time, other.time);
        if (byTime != 0) {
            return byTime;
        }
        int byUser = String.valueOf(userId).compareTo(String.valueOf(other.userId));
        if (byUser != 0) {
            return byUser;
        }
        return String.valueOf(content).compareTo(String.valueOf(other.content));
    }

    @Override
    public String toString() {
        return "ReplayChatMsg{" + time + ", " + userName + ": " + content + "}";
    }
}
