/*
 * Implements IAppStaticConfig, which ARouter serves at /basic_function/app_static_config. init
 * must run before the lookup getters, since they all use the application context it stores.
 * Version code, version name and the debug flag come from the installed package. The product type,
 * name, code, category and guest user come from the manifest meta-data, read again on each call.
 * The channel, service keys, module switches and Alipay settings are constants of this class.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.IAppStaticConfig;

/**
 * 安装包的静态配置。版本号、版本名和是否调试取自安装包本身，其余是这个安装包的常量。
 * <p>
 * Which build this is (the product type, its name, category, server code and guest user) is the
 * manifest's meta-data: the collection build (ESCOLLECTION) lets the user choose any of the 17
 * subjects; a single-subject build (e.g. ZHIYEYISHI, category YISHI) switches inside its category.
 */
@Route(name = "app的静态配置，产品、渠道、第三方key、模块开关", path = "/basic_function/app_static_config")
public class AppStaticConfigImpl implements IAppStaticConfig {

    /**
     * The channel is fixed here and is not read from the manifest.
     */
    private static final String APK_CHANNEL = "official";
    private static final String COMPANY = "Sytatia";
    private static final String SYTATIA_DOMAIN = "edu-app.example";

    // 第三方服务的 key：这些服务在本工程里都是替身，所以只放占位值，集中在这里
    private static final String UMENG_ANALYSIS_APK_KEY = "UMENG_APPKEY_PLACEHOLDER";
    private static final String MOB_SMS_APP_KEY = "MOB_APPKEY_PLACEHOLDER";
    private static final String MOB_SMS_APP_SECRET = "MOB_APPSECRET_PLACEHOLDER";
    private static final String BOKECC_PLAY_API_KEY = "BOKECC_USERID_PLACEHOLDER";
    private static final String BOKECC_PLAY_API_SECRET = "BOKECC_PLAY_SECRET_PLACEHOLDER";
    private static final String BOKECC_LIVE_API_SECRET = "BOKECC_LIVE_SECRET_PLACEHOLDER";
    private static final String ALIYUN_HTTP_DNS_ACCOUNT_ID = "HTTPDNS_ACCOUNT_PLACEHOLDER";
    /**
     * Built once when the class loads, so getAlipayConfig returns this same instance to every
     * caller.
     */
    private static final AlipayConfig ALIPAY_CONFIG = new AlipayConfig(
            "ALIPAY_APPID_PLACEHOLDER",
            "ALIPAY_PRIVATE_KEY_PLACEHOLDER",
            true,
            COMPANY,
            "http://www.edu-app.example/alipay/notify.do");

    /**
     * Null until init runs. Until then getUserAgent, isDebug and every getter that reads package
     * info or meta-data throw NullPointerException, while the constant getters still work.
     */
    private Context context;

    @Override
    public void init(Context context) {
        // Only the application context is kept, so this long-lived provider does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public String getApkCategoryType() {
        // Bundle.getString gives null for an absent key, hence @Nullable.
        return getMetaData().getString("APK_CATEGORY_TYPE");
    }

    @Override
    public String getApkChannel() {
        return APK_CHANNEL;
    }

    @Override
    public String getApkProductName() {
        return getMetaData().getString("APK_PRODUCT_NAME");
    }

    @Override
    public String getApkVersionName() {
        return getPackageInfo().versionName;
    }

    @Override
    public int getApkProductCode() {
        // Bundle.getInt returns 0 when the key is absent or not an int, so a missing product code
        // reads as 0.
        return getMetaData().getInt("APK_PRODUCT_CODE");
    }

    @Override
    public int getApkVersionCode() {
        return getPackageInfo().versionCode;
    }

    @Override
    public String getApkProductType() {
        return getMetaData().getString("APK_PRODUCT_TYPE");
    }

    @Override
    public String getApkProductGuestUname() {
        return getMetaData().getString("APK_PRODUCT_GUEST_UNAME");
    }

    @Override
    public String getUmengAnalysisApkKey() {
        return UMENG_ANALYSIS_APK_KEY;
    }

    /**
     * Appended to the default agent of OkHttp and of the WebView, e.g. "everstar/1.0 ZHIYEYISHI".
     */
    @Override
    public String getUserAgent() {
        // Each call makes two lookups: package info for the version and meta-data for the type. A
        // missing type is concatenated as the text null, for example "everstar/1.0 null".
        return "everstar/" + getApkVersionName() + " " + getApkProductType();
    }

    @Override
    public String getMobSmsAppKey() {
        return MOB_SMS_APP_KEY;
    }

    @Override
    public String getMobSmsAppSecret() {
        return MOB_SMS_APP_SECRET;
    }

    @Override
    public String getBokeccPlayApiKey() {
        return BOKECC_PLAY_API_KEY;
    }

    @Override
    public String getBokeccPlayApiSecret() {
        return BOKECC_PLAY_API_SECRET;
    }

    @Override
    public String getBokeccLiveApiSecret() {
        return BOKECC_LIVE_API_SECRET;
    }

    /**
     * The debuggable flag of the installed package, so a release build is never in debug mode.
     */
    @Override
    public boolean isDebug() {
        // Masks the debuggable bit out of the application flags, so no other flag changes the
        // result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The four module switches return true unconditionally, so each module is on in every build of
     * this class.
     */
    @Override
    public boolean liveModuleEnable() {
        return true;
    }

    @Override
    public boolean videoModuleEnable() {
        return true;
    }

    @Override
    public boolean circleModuleEnable() {
        return true;
    }

    @Override
    public boolean newsModuleEnable() {
        return true;
    }

    @Override
    public String getCompany() {
        return COMPANY;
    }

    @Override
    public boolean enableProductSelected() {
        // Constant true; it is not taken from the meta-data, so it can't differ per build.
        return true;
    }

    @Override
    public String getAliyunHttpDnsAccountId() {
        return ALIYUN_HTTP_DNS_ACCOUNT_ID;
    }

    @Override
    public String getSytatiaDomain() {
        return SYTATIA_DOMAIN;
    }

    /**
     * Not approved: units are unlocked by sharing, and WeChat shares are web links.
     */
    @Override
    public boolean shareWechatPassApproval() {
        return false;
    }

    @Override
    public AlipayConfig getAlipayConfig() {
        return ALIPAY_CONFIG;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for no extra sections, which is enough for versionName and versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    private Bundle getMetaData() {
        try {
            // GET_META_DATA is needed, because without it metaData is left null.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data still has a null metaData, so an empty Bundle is returned
            // and the getters read null or 0 instead of throwing.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked so the getters keep the interface's signatures without throws
            // clauses.
            throw new IllegalStateException(e);
        }
    }
}
