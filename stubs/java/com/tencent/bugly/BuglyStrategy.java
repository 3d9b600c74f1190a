// Stand-in for the Tencent Bugly SDK (crash reports and app upgrades, a service that can't be had
// here; the served SDK's classes carry no stack-map frames and can't be loaded on the JVM host):
// the settings passed to Bugly.init.
package com.tencent.bugly;

public class BuglyStrategy {

    private String appChannel;

    public BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public String getAppChannel() {
        return appChannel;
    }
}
