package com.tellenix.util;

import android.content.Context;

import java.io.File;

/**
 * Log settings applied once at start (the context is not kept): {@code AppLogConfig.create(ctx, dir).setDebug(b).apply()}.
 */
public class AppLogConfig {

    private final String logDir;
    private boolean debug;

    private AppLogConfig(String logDir) {
        this.logDir = logDir;
    }

    public static AppLogConfig create(Context context, String logDir) {
        return new AppLogConfig(logDir);
    }

    public AppLogConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Turns debug output on or off and sends error logs to the log directory.
     */
    public void apply() {
        LogUtil.setDebug(debug);
        LogUtil.setLogDir(logDir == null ? null : new File(logDir));
    }
}
