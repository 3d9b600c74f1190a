/*
 * Base for log entries: subclasses supply a creation time and LogType, and toString renders the
 * whole object, subclass fields included, as Gson JSON.
 */
package com.tellenix.bean.eslog;

import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.enumerate.LogType;

public abstract class LogBean extends God {


    public abstract long getCreateTime();
    public abstract LogType getLogType();

    @Override
    public String toString() {
        return  new Gson().toJson(this);
    }
}
