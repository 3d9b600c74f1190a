/*
 * Read-only contact bean with three strings: the local agent's phone, the agent's QQ and the
 * service phone.
 */
package com.tellenix.bean;

/**
 * 用户所在地的客服信息：当地代理的电话和QQ，及客服电话。
 */
public class UserLocationBean extends God {
    private String agentTel;
    private String agentQq;
    private String serverPhone;

    public String getAgentTel() {
        return agentTel;
    }

    public String getAgentQq() {
        return agentQq;
    }

    public String getServerPhone() {
        return serverPhone;
    }
}
