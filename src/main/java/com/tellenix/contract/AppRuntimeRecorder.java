/*
 * Counts app launches and remembers install times in SharedPreferences, both overall and per
 * version code. All the work happens once, in the constructor. It reads the stored values, adds
 * one to each launch count and keeps existing install times, or takes the current time when none
 * is stored. It then adds this version code to the recorded set, writes everything back and logs
 * the result. The getters only return the values captured at construction.
 */
package com.tellenix.contract;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class AppRuntimeRecorder {

    private static final String TAG = "AppRuntimeRecorder";

    private static final String CONFIG_FILE = "app_runtime_record";

    private static final String START_NUM_SINCE_THIS_VERSION_INSTALLED = "START_NUM_SINCE_THIS_VERSION_INSTALLED";

    private static final String START_NUM_SINCE_INSTALLED = "START_NUM_SINCE_INSTALLED";

    private static final String FIRST_INSTALL_TIME = "first_install_time";


    /**
     * 对于每个版本来说，都有一个对应的安装时间
     */
    private static final String THIS_VERSION_INSTALL_TIME = "this_version_install_time";

    private static final String INSTALL_VERSION_LIST = "INSTALL_VERSION_LIST";

    private final int startNumberFromFirstInstall;
    private final int startNumberFromThisVersionInstall;
    private final long firstInstallTime;
    private final long thisVersionInstallTime;
    private final Set<String> installVersionSet;

    /**
     * 在该类初始化时，即会对相应的数字执行+1操作，请注意！
     */
    AppRuntimeRecorder(@NonNull Context context, int thisVersionCode) {
        // Uses the private preference file named by CONFIG_FILE, so every recorder built from a
        // Context shares one store.
        this(context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE), thisVersionCode);
    }

    AppRuntimeRecorder(SharedPreferences config, int thisVersionCode) {
        // Per-version keys append the version code; for example, version 42 uses
        // "START_NUM_SINCE_THIS_VERSION_INSTALLED:42". A newly installed version therefore starts
        // its own count and install time while the overall count carries on.
        String startNumberSinceThisVersionInstalledKey = START_NUM_SINCE_THIS_VERSION_INSTALLED + ":" + thisVersionCode;
        String thisVersionInstallTimeKey = THIS_VERSION_INSTALL_TIME + ":" + thisVersionCode;

        // A missing count reads as 0, so the first launch gives 1. Example: a stored overall count
        // of 5 with no entry for version 42 yields 6 overall and 1 for this version.
        startNumberFromFirstInstall = config.getInt(START_NUM_SINCE_INSTALLED, 0) + 1;
        startNumberFromThisVersionInstall = config.getInt(startNumberSinceThisVersionInstalledKey, 0) + 1;
        // The current time is used only when no time is stored. It is then written back below, so
        // later launches keep this first value.
        firstInstallTime = config.getLong(FIRST_INSTALL_TIME, System.currentTimeMillis());
        thisVersionInstallTime = config.getLong(thisVersionInstallTimeKey, System.currentTimeMillis());

        // the set returned by SharedPreferences must not be modified, so work on a copy
        installVersionSet = new HashSet<>(config.getStringSet(INSTALL_VERSION_LIST, new HashSet<>()));
        // The set absorbs duplicates, so relaunching the same version leaves the stored list
        // unchanged.
        installVersionSet.add(String.valueOf(thisVersionCode));

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A recorder built right afterwards already sees the new counts.
        config.edit()
                .putInt(START_NUM_SINCE_INSTALLED, startNumberFromFirstInstall)
                .putInt(startNumberSinceThisVersionInstalledKey, startNumberFromThisVersionInstall)
                .putLong(FIRST_INSTALL_TIME, firstInstallTime)
                .putLong(thisVersionInstallTimeKey, thisVersionInstallTime)
                .putStringSet(INSTALL_VERSION_LIST, installVersionSet)
                .apply();

        Log.i(TAG, toString());
    }

    public int getStartNumberFromFirstInstall() {
        return startNumberFromFirstInstall;
    }

    public int getStartNumberFromThisVersionInstall() {
        return startNumberFromThisVersionInstall;
    }

    public boolean isFirstStartByInstalled() {
        // True only when no overall count had been stored, so the computed value is 0 + 1.
        return getStartNumberFromFirstInstall() == 1;
    }


    public boolean isFirstStartByThisVersion() {
        return getStartNumberFromThisVersionInstall() == 1;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    /**
     * Returns the recorder's own HashSet rather than a copy; it already contains this version's
     * code.
     */
    public Set<String> getInstallVersionSet() {
        return installVersionSet;
    }

    public long getThisVersionInstallTime() {
        return thisVersionInstallTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppRuntimeRecorder{");
        sb.append("startNumberFromFirstInstall=").append(startNumberFromFirstInstall);
        sb.append(", startNumberFromThisVersionInstall=").append(startNumberFromThisVersionInstall);
        sb.append(", firstInstallTime=").append(firstInstallTime);
        sb.append(", thisVersionInstallTime=").append(thisVersionInstallTime);
        sb.append(", installVersionSet=").append(installVersionSet);
        sb.append('}');
        return sb.toString();
    }
}
