package com.tellenix.func.resource;

import android.content.Context;

import java.io.File;

/**
 * 一个科目的题库资源包在本机的文件位置。All files of a product live in its own directory under
 * the app's files dir:
 * <pre>
 * resource/&lt;productType&gt;/
 *     Resource.zip           the downloaded package, removed after installing
 *     everstarversion.xml    the installed package's version
 *     chapter.xml            the question-bank catalogue
 *     images/                the pictures the questions show
 *     log/, crash/           app logs
 * </pre>
 */
public class ResourceFileIndex {
    public static final String ZIP_FILE_NAME = "Resource.zip";
    public static final String VERSION_FILE_NAME = "everstarversion.xml";
    public static final String CHAPTER_FILE_NAME = "chapter.xml";
    public static final String TOPIC_DATABASE_FILE_NAME = "topic.db";
    public static final String IMAGE_DIR_NAME = "images";

    private final File directory;

    public ResourceFileIndex(Context context, String productType) {
        this.directory = new File(context.getApplicationContext().getFilesDir(), "resource" + File.separator + productType);
    }

    /**
     * The product's directory, made when missing.
     */
    public File getDirectory() {
        return makeDir(directory);
    }

    /**
     * 下载的资源包
     */
    public File getIndexFile() {
        return new File(getDirectory(), ZIP_FILE_NAME);
    }

    public File getVersionFile() {
        return new File(getDirectory(), VERSION_FILE_NAME);
    }

    public File getChapterFile() {
        return new File(getDirectory(), CHAPTER_FILE_NAME);
    }

    public File getImageDir() {
        return new File(getDirectory(), IMAGE_DIR_NAME);
    }

    /**
     * 题目中的图片在本机的位置（可能不存在）
     */
    public File getFile(String imageName) {
        return new File(getImageDir(), imageName);
    }

    /**
     * Where a package is unpacked while it is installed.
     */
    File getInstallDir() {
        return new File(getDirectory(), "install_tmp");
    }

    public File getLogDir() {
        return makeDir(new File(getDirectory(), "log"));
    }

    public File getCrashLogDir() {
        return makeDir(new File(getDirectory(), "crash"));
    }

    private static File makeDir(File dir) {
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }
}
