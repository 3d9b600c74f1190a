/*
 * Holds one message row read from a database cursor: its id, title text, link, insertion time,
 * read count, type and a raw push payload string. The cursor constructor fills all seven fields by
 * column name, and compareTo orders messages newest first by insert time.
 */
package com.tellenix.global;

import android.database.Cursor;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.tellenix.bean.God;

@Keep
public class AppMessage extends God implements Comparable<AppMessage> {
    /**
     * 消息id
     */
    private int id;
    /**
     * 消息标题
     */
    private String info;
    /**
     * 消息链接
     */
    private String url;
    /**
     * 消息时间
     */
    private long insertDate;
    /**
     * 消息阅读次数
     */
    private int readCount;
    private String umengPushRaw;

    /**
     * 消息类型
     */
    private int type;

    public String getUmengPushRaw() {
        return umengPushRaw;
    }

    public void setUmengPushRaw(String umengPushRaw) {
        this.umengPushRaw = umengPushRaw;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReadCount() {
        return readCount;
    }

    /**
     * Increments the count held in memory only; nothing here writes it back to the database.
     */
    public void addReadCount() {
        this.readCount += 1;
    }

    public AppMessage setReadCount(int readCount) {
        this.readCount = readCount;
        return this;
    }

    @Override
    public int compareTo(@NonNull AppMessage message) {
        // Returns only the sign of the difference, so a long gap is never narrowed to int; a later
        // insertDate sorts first, e.g. 200 against 100 gives temp 100 and returns -1.
        long temp = getInsertDate() - message.getInsertDate();
        return temp == 0 ? 0 : temp > 0 ? -1 : 1;
    }

    public int getType() {
        return type;
    }

    /**
     * The cursor must already sit on a row; columns are found by name, so their order in the query
     * does not matter.
     */
    public AppMessage(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.url = cursor.getString(cursor.getColumnIndex("url"));
        // insertTime is read as a string and parsed; a null or non-numeric value makes this
        // constructor throw NumberFormatException.
        this.insertDate = Long.parseLong(cursor.getString(cursor.getColumnIndex("insertTime")));
        this.readCount = cursor.getInt(cursor.getColumnIndex("readCount"));
        this.info = cursor.getString(cursor.getColumnIndex("info"));
        this.type = cursor.getInt(cursor.getColumnIndex("type"));
        this.umengPushRaw = cursor.getString(cursor.getColumnIndex("messagePush"));
    }
}
