/*
 * Declares the read-only values an app build supplies. These are package category, channel,
 * product and version identifiers, the user agent, third-party keys and secrets, switches for the
 * live, video, circle and news modules, and a payment configuration held in AlipayConfig.
 * Extending ARouter's IProvider lets an implementation be registered as an ARouter service.
 * DaggerAppComponent exposes an implementation through getAppStaticConfig and feeds it to the
 * OkHttpClient and AppRuntimeRecorder factories.
 */
package com.tellenix.contract;

import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 此接口用来定义应用程序的静态数据。
 */
public interface IAppStaticConfig extends IProvider {

    @Nullable
    String getApkCategoryType();

    String getApkChannel();

    String getApkProductName();

    String getApkVersionName();


    int getApkProductCode();

    int getApkVersionCode();

    String getApkProductType();

    String getApkProductGuestUname();

    /**
     * @return 友盟分析平台的apk key
     */
    String getUmengAnalysisApkKey();

    /**
     * @return the application user agent
     */
    String getUserAgent();

    String getMobSmsAppKey();

    String getMobSmsAppSecret();

    String getBokeccPlayApiKey();
    String getBokeccPlayApiSecret();
    String getBokeccLiveApiSecret();

    boolean isDebug();

    /**
     * 直播模块是否开启
     */
    boolean liveModuleEnable();

    /**
     * 视频模块是否开启
     */
    boolean videoModuleEnable();

    /**
     * 社区模块是否开启
     */
    boolean circleModuleEnable();


    /**
     * 新闻模块是否开启
     */
    boolean newsModuleEnable();

    /**
     * @return 获取公司名称
     */
    String getCompany();

    /**
     * @return true 表示启用产品系列的选择，false表示关闭
     */
    boolean enableProductSelected();

    String getAliyunHttpDnsAccountId();

    String getSytatiaDomain();

    /**
     * @return 当前安装版本是否已通过微信授权
     */
    boolean shareWechatPassApproval();

    AlipayConfig getAlipayConfig();

    /**
     * Plain immutable holder. The constructor stores its five arguments as given, with no null or
     * format checks, and the fields are public and final.
     */
    final class AlipayConfig {
        public final String appId;
        public final String privateKey;
        public final boolean rsa2;
        /**
         * 商户名称
         */
        public final String name;
        public final String notifyUrl;

        public AlipayConfig(String appId, String privateKey, boolean rsa2, String name, String notifyUrl) {
            this.appId = appId;
            this.privateKey = privateKey;
            this.rsa2 = rsa2;
            this.name = name;
            this.notifyUrl = notifyUrl;
        }
    }
}
