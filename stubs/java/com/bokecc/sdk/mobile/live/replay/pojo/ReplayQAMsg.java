// Stand-in for the CC live SDK: a question and its answer in a replay, ordered by its time in the replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayQAMsg implements Comparable<ReplayQAMsg> {
    private final int time;
    private final String question;
    private final String answer;

    public ReplayQAMsg(int time, String question, String answer) {
        this.time = time;
        this.question = question;
        this.answer = answer;
    }

    @Override
    public int compareTo(ReplayQAMsg other) {
        int byTime = Integer.compare(time, other.time);
        return byTime != 0 ? byTime : String.valueOf(question).compareTo(String.valueOf(other.question));
    }

    @Override
    public String toString() {
        return "ReplayQAMsg{" + time + ", " + question + ": " + answer + "}";
    }
}
