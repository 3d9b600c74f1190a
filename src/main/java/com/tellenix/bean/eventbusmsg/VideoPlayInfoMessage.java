package com.tellenix.bean.eventbusmsg;

/**
 * EventBus message: the video play records in the local database have changed.
 */
public class VideoPlayInfoMessage {
}
