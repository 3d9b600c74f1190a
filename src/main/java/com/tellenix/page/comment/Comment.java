package com.tellenix.page.comment;

import java.util.List;

/**
 * One comment of a feed, as the comment list returns it, with the first replies attached.
 */
public class Comment {
    private int id;
    private String feed_id;
    private String creator_id;
    private String user_img;
    private String content;
    /**
     * Epoch milliseconds.
     */
    private long create_time;
    private int like_count;
    /**
     * 1 when the requesting user likes this comment, else 0.
     */
    private int is_like;
    /**
     * Number of replies.
     */
    private int count;
    private List<Reply> replys;

    public int getId() {
        return id;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getLike_count() {
        return like_count;
    }

    public boolean isLike() {
        return is_like == 1;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Reply> getReplys() {
        return replys;
    }
}
