package com.tellenix.enumerate;

/**
 * 行为日志的种类
 */
public enum LogType {
    /**
     * 视频观看记录
     */
    VideoInfo
}
