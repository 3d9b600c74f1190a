/*
 * Holds a room id and start and end times in epoch milliseconds, and returns the times as strings
 * in the form yyyy-MM-dd HH:mm, so seconds and milliseconds are dropped from the output.
 */
package com.tellenix.contract.bokecc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.Validate;

public class BokeccLiveReplayRequestParams {
    /**
     * Formats in the device's default time zone; Locale.CHINA affects only the formatting symbols,
     * not the zone.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private final String roomId;
    private final long startTime;
    private final long endTime;

    public BokeccLiveReplayRequestParams(String roomId, long startTime, long endTime) {
        Validate.notNull(roomId);
        this.roomId = roomId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getStartTime() {
        return DATE_FORMAT.format(new Date(startTime));
    }

    public String getEndTime() {
        return DATE_FORMAT.format(new Date(endTime));
    }
}
