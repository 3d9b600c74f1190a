/*
 * Room entity for one stored push message, mapped field by field to push_message with id as the
 * primary key. Fields are public and mutable, so callers fill and flip them directly. Being
 * Serializable lets a message be put into an Intent or Bundle.
 */
package com.tellenix.ixbebex.push;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 推送消息。One row of push_message; the columns are fixed by MessageDao_Impl and
 * MessageDatabase_Impl.
 */
@Entity(tableName = "push_message")
public class Message implements Serializable {

    /**
     * 推送消息id
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    public String id = "";

    /**
     * 接收的用户，为空时发给所有用户（再按 userType 区分）
     */
    @ColumnInfo(name = "username")
    public String username;

    /**
     * Every DAO query filters on this column, so a message stored under another product type is
     * never listed, counted or marked read.
     */
    @ColumnInfo(name = "product_type")
    public String productType;

    /**
     * 点击后打开的链接
     */
    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "img_url")
    public String imgUrl;

    /**
     * The DAO sorts its lists by this column, newest first.
     */
    @ColumnInfo(name = "create_time")
    public long createTime;

    /**
     * 有效期截止时间（毫秒）
     */
    @ColumnInfo(name = "indate")
    public long indate;

    /**
     * 是否是公告
     */
    @ColumnInfo(name = "infinity")
    public boolean infinity;

    /**
     * setAllMessageRead sets this to 1 for all of a user's rows, and the unread count only takes
     * rows where it is still 0.
     */
    @ColumnInfo(name = "read")
    public boolean read;

    /**
     * Stored with the message, but the DAO queries select by user_type, not by this column.
     */
    @ColumnInfo(name = "had_service")
    public boolean hadService;

    /**
     * 0 所有用户，1 开通了服务的用户，2 没有开通服务的用户
     */
    @ColumnInfo(name = "user_type")
    public int userType;

    /**
     * Lists every field; PushLog lines for arrived, clicked and failed saves use it.
     */
    @Override
    public String toString() {
        return "Message{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", productType='" + productType + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", createTime=" + createTime +
                ", indate=" + indate +
                ", infinity=" + infinity +
                ", read=" + read +
                ", hadService=" + hadService +
                ", userType=" + userType +
                '}';
    }
}
