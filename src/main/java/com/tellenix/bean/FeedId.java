/*
 * Bean with one public field, feedId, which callers read and write directly.
 */
package com.tellenix.bean;

/**
 * 课程章节对应的讨论帖id，没有时为空。
 */
public class FeedId extends God {
    public String feedId;
}
