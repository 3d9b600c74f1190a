/*
 * Invite-list response nested three levels deep. The top object holds data, and data's details
 * list has one entry per invited user, with a username and a registration time.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 邀请好友：通过我的邀请注册的用户。
 */
public class InviteBean extends God {
    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends God {
        private List<DetailsBean> details;

        public List<DetailsBean> getDetails() {
            return details;
        }

        public static class DetailsBean extends God {
            private String username;
            /**
             * Kept as the server's string; nothing here parses it into a date.
             */
            private String registerTime;

            public String getUsername() {
                return username;
            }

            public String getRegisterTime() {
                return registerTime;
            }
        }
    }
}
