/*
 * Response bean read through getters only: a string result code plus a message.
 */
package com.tellenix.bean;

/**
 * 只有结果码的响应：code "200" 表示成功。
 */
public class CodeBean extends God {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
