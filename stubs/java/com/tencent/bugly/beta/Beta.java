// Stand-in for the Tencent Bugly upgrade SDK (a service that can't be had here): the settings the
// app sets, and upgrade checks that never find an upgrade.
package com.tencent.bugly.beta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean autoInit;
    public static boolean autoCheckUpgrade;
    public static boolean enableNotification;
    public static boolean enableHotfix;
    public static boolean canShowApkInfo;
    public static final List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    private Beta() {
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }

    /**
     * The upgrade the service offers, or null when there is none (always, here).
     */
    public static Object getUpgradeInfo() {
        return null;
    }
}
