package com.tellenix.shell_basic.bean;

/**
 * 申请直播试听的结果：ret "200" 表示申请成功，其他时 msg 说明原因。
 */
public class AskLiveLessonRoleResponse {
    public String ret;
    public String msg;
}
