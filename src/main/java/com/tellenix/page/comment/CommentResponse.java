package com.tellenix.page.comment;

import java.util.List;

/**
 * One page of comments. An empty or missing list means there are no more.
 */
public class CommentResponse {
    private List<Comment> list;

    public List<Comment> getList() {
        return list;
    }
}
