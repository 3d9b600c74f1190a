package com.tellenix.page.comment;

/**
 * One reply to a comment.
 */
public class Reply {
    public int id;
    public String creator_id;
    public String user_img;
    public String content;
    /**
     * Epoch milliseconds.
     */
    public long create_time;
    public int like_count;
    /**
     * 1 when the requesting user likes this reply, else 0.
     */
    public int is_like;

    public boolean isLike() {
        return is_like == 1;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }
}
