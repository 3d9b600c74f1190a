package com.tellenix.page.comment;

/**
 * Answer to posting a comment or a reply.
 */
public class SubmitCommentResponse {
    /**
     * 1 posted, 2 refused for a sensitive word, anything else failed.
     */
    private int code;

    public ResultCode getResultCode() {
        switch (code) {
            case 1:
                return ResultCode.SUCCESS;
            case 2:
                return ResultCode.HAVE_SENSITIVE_WORD;
            default:
                return ResultCode.FAIL;
        }
    }

    public enum ResultCode {
        FAIL,
        SUCCESS,
        HAVE_SENSITIVE_WORD,
    }
}
