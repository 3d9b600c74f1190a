package com.tellenix.page.comment;

import java.util.List;

/**
 * All replies of one comment.
 */
public class ReplyResponse {
    private List<Reply> list;

    public List<Reply> getList() {
        return list;
    }
}
