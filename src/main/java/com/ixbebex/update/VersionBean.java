package com.ixbebex.update;

import java.io.Serializable;

/**
 * 服务器上的一个安装包版本
 */
public class VersionBean implements Serializable {

    /**
     * 普通升级：提示用户
     */
    public static final int TYPE_NORMAL = 1;
    /**
     * 强制升级
     */
    public static final int TYPE_FORCE = 2;
    /**
     * 推荐升级：提示用户
     */
    public static final int TYPE_RECOMMEND = 3;
    /**
     * 后台自动升级：在 Wi-Fi 下静默下载
     */
    public static final int TYPE_BACKGROUND = 4;

    /**
     * 安装包的下载地址
     */
    private String apkName;
    /**
     * 版本名称，也用作本地安装包的文件名
     */
    private String apkVersion;
    private int apkVersionCode;
    /**
     * 更新说明
     */
    private String apkVersionDesc;
    /**
     * 升级类型，取上面的 TYPE_ 常量
     */
    private int apkVersionType;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public int getApkVersionCode() {
        return apkVersionCode;
    }

    public void setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
    }

    public String getApkVersionDesc() {
        return apkVersionDesc;
    }

    public void setApkVersionDesc(String apkVersionDesc) {
        this.apkVersionDesc = apkVersionDesc;
    }

    public int getApkVersionType() {
        return apkVersionType;
    }

    public void setApkVersionType(int apkVersionType) {
        this.apkVersionType = apkVersionType;
    }

    /**
     * Prepares the bean for an update the user asked for: a background update is shown to the
     * user like a normal one instead of being downloaded silently. Other types are kept.
     */
    public void transformState() {
        if (apkVersionType == TYPE_BACKGROUND) {
            apkVersionType = TYPE_NORMAL;
        }
    }
}
