/*
 * Public-IP bean built straight from JSON text by objectFromData, which maps the cip and cname
 * keys onto the fields.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

/**
 * 本机出口ip：cip 是ip，cname 是所在地。
 */
public class IpBean extends God {
    private String cip;
    private String cname;

    public static IpBean objectFromData(String str) {
        return new Gson().fromJson(str, IpBean.class);
    }

    public String getCip() {
        return cip;
    }

    public String getCname() {
        return cname;
    }
}
