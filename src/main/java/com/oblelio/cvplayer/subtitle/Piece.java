/*
 * Holds one subtitle cue: its start and end times in milliseconds and its text.
 */
package com.oblelio.cvplayer.subtitle;

/**
 * 一条字幕：显示的起止时间(毫秒)和内容
 */
class Piece {

    /**
     * Time at which the text appears, in milliseconds.
     */
    private int start;
    /**
     * Time at which the text goes away, in milliseconds.
     */
    private int end;
    private String content;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
