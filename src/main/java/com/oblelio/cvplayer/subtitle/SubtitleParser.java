/*
 * Parses SRT-style subtitle text into timed pieces and finds the piece that covers a playback
 * time. As a load callback, onLoadSuccess parses the loaded content and replaces any earlier list.
 * getSubtitleByTime scans that list in order, and isReady reports whether at least one piece was
 * parsed. The list is wrapped with Collections.synchronizedList.
 */
package com.oblelio.cvplayer.subtitle;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleParser implements ILoadSubtitleCallback {

    /**
     * Each cue must be an index line, a "HH:MM:SS,mmm --> HH:MM:SS,mmm" line, one text line and a
     * blank line, all ending in CRLF. Because '.' does not cross line ends, cue text with several
     * lines, or a file using LF alone, does not match, and such cues are skipped.
     */
    private static final String REG = "\\d+\\r\\n(\\d{2}:\\d{2}:\\d{2},\\d{3}) --> (\\d{2}:\\d{2}:\\d{2},\\d{3})\\r\\n(.*?)\\r\\n\\r\\n";
    private final List<Piece> mPieceList = Collections.synchronizedList(new ArrayList<Piece>());

    public String getSubtitleByTime(long timeMs) {
        for (Piece piece : mPieceList) {
            // Both bounds are inclusive and the first matching piece wins. A time between cues
            // falls through to "".
            if (piece.getStart() <= timeMs && timeMs <= piece.getEnd()) {
                return piece.getContent();
            }
        }
        return "";
    }

    private void parseSubtitleStr(String data) {
        Pattern pattern = Pattern.compile(REG);
        Matcher matcher = pattern.matcher(data);
        // The list is cleared before filling, so a second load replaces the cues instead of
        // appending to them.
        mPieceList.clear();
        while (matcher.find()) {
            Piece piece = new Piece();
            piece.setStart(parseTime(matcher.group(1)));
            piece.setEnd(parseTime(matcher.group(2)));
            piece.setContent(matcher.group(3));
            // 保存
            mPieceList.add(piece);
        }

    }

    /**
     * "01:02:03,456" becomes 3600000 + 120000 + 3000 + 456 = 3723456 ms. Two-digit hours cap the
     * value near 360 million, which is within int range.
     */
    private int parseTime(String timeStr) {
        String[] timeAndMs = timeStr.split(",");

        int ms = Integer.parseInt(timeAndMs[1]);

        String[] time = timeAndMs[0].split(":");
        int hours = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        int seconds = Integer.parseInt(time[2]);

        int result = 0;
        //算成毫秒
        result += hours * 60 * 60 * 1000;
        result += minute * 60 * 1000;
        result += seconds * 1000;
        result += ms;

        return result;

    }

    @Override
    public void onLoadSuccess(@NonNull String path, @NonNull String content) {
        parseSubtitleStr(content);
    }

    /**
     * A failed load leaves any previously parsed pieces in place.
     */
    @Override
    public void onLoadFail() {

    }

    /**
     * This stays false if the content held no cue matching REG.
     */
    public boolean isReady() {
        return !mPieceList.isEmpty();
    }
}
