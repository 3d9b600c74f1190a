package com.tellenix.func.resource;

import android.content.Context;

import com.tellenix.global.AppProductManager;

/**
 * 检查题库资源包是否已安装。The installer puts the version file in place last, after the questions
 * and the catalogue, so a product counts as installed when both files are there.
 */
public class ResourceChecker {

    private ResourceChecker() {
    }

    public static boolean isInstalled(Context context, String productType) {
        ResourceFileIndex fileIndex = new ResourceFileIndex(context, productType);
        return fileIndex.getVersionFile().isFile() && fileIndex.getChapterFile().isFile();
    }

    /**
     * 安装包自带科目的资源是否已下载安装
     */
    public static boolean isDownloaded(Context context) {
        return isInstalled(context, AppProductManager.getApkProductType2());
    }
}
