package com.tellenix.page.comment;

/**
 * Answer to a like or unlike request.
 */
public class LikeResponse {
    /**
     * 1 when the like state was changed.
     */
    private int code;

    public boolean isSuccess() {
        return code == 1;
    }
}
