package com.tellenix.func.resource;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tellenix.business.ChapterCacheManager;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.database.schema.TopicTable;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.FileDownloader;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 安装下载好的题库资源包（ResourceFileIndex.getIndexFile()）。The package is a zip holding:
 * <pre>
 * everstarversion.xml   &lt;DBVersion value="1.0"/&gt; and &lt;UpdateInfo fileSize="" time="" type=""&gt;说明&lt;/UpdateInfo&gt;
 * chapter.xml           the catalogue, see ChapterCacheManager
 * topic.db              an SQLite database with the table DataBaseTest (the columns of TopicTable)
 * images/...            optional, the pictures that question texts name
 * </pre>
 * The questions replace those in the product's topic database, so the user's own data there
 * (answers, favourites, notes, wrong set) stays. The version file is put in place last: until
 * then the product does not count as installed.
 */
public class ResourceInstaller {
    /**
     * Receives the texts to show while {@link #downloadAndInstall} runs.
     */
    public interface ProgressListener {
        void onProgress(String message);
    }

    private final Context context;
    private final String productType;
    private final ResourceFileIndex fileIndex;

    public ResourceInstaller(Context context, String productType) {
        this.context = context.getApplicationContext();
        this.productType = productType;
        this.fileIndex = new ResourceFileIndex(context, productType);
    }

    /**
     * Downloads the product's resource package and installs it, on the calling thread. The listener,
     * when given, gets "下载中(n%)" while the package downloads and then installingMessage.
     */
    public static void downloadAndInstall(Context context, String productType, @Nullable final ProgressListener listener,
                                          @Nullable String installingMessage) throws IOException, NetworkErrorException {
        ResourceInstaller installer = new ResourceInstaller(context, productType);
        String zipUrl = ApiUrls.getResourceZipUrl(productType);
        FileDownloader downloader = new FileDownloader(installer.fileIndex.getIndexFile(), listener == null ? null
                : new FileDownloader.DownloadProgressListener() {
            @Override
            public void onProgress(float percent, long transferred, long total) {
                listener.onProgress(String.format(Locale.CHINA, "下载中(%.0f%%)", percent));
            }
        });
        downloader.download(zipUrl);
        if (listener != null) {
            listener.onProgress(installingMessage);
        }
        installer.install();
    }

    public void install() throws IOException {
        File zipFile = fileIndex.getIndexFile();
        if (!zipFile.isFile()) {
            throw new IOException("资源包不存在: " + zipFile);
        }
        File installDir = fileIndex.getInstallDir();
        deleteRecursively(installDir);
        try {
            unzip(zipFile, installDir);
            File versionFile = new File(installDir, ResourceFileIndex.VERSION_FILE_NAME);
            File chapterFile = new File(installDir, ResourceFileIndex.CHAPTER_FILE_NAME);
            File topicDatabase = new File(installDir, ResourceFileIndex.TOPIC_DATABASE_FILE_NAME);
            if (!versionFile.isFile() || !chapterFile.isFile() || !topicDatabase.isFile()) {
                throw new IOException("资源包不完整");
            }
            checkCatalogue(chapterFile);
            importTopics(topicDatabase);

            // Old version file first, so a failure below leaves the product not installed.
            deleteRecursively(fileIndex.getVersionFile());
            File images = new File(installDir, ResourceFileIndex.IMAGE_DIR_NAME);
            if (images.isDirectory()) {
                deleteRecursively(fileIndex.getImageDir());
                moveTo(images, fileIndex.getImageDir());
            }
            deleteRecursively(fileIndex.getChapterFile());
            moveTo(chapterFile, fileIndex.getChapterFile());
            moveTo(versionFile, fileIndex.getVersionFile());
        } finally {
            deleteRecursively(installDir);
            deleteRecursively(zipFile);
        }
    }

    private static void checkCatalogue(File chapterFile) throws IOException {
        InputStream in = new FileInputStream(chapterFile);
        try {
            ChapterCacheManager.parseChapters(in);
        } catch (XmlPullParserException e) {
            throw new IOException("题库目录错误", e);
        } finally {
            in.close();
        }
    }

    /**
     * Replaces the rows of DataBaseTest with the package's, in one transaction.
     */
    private void importTopics(File topicDatabase) throws IOException {
        String columns = TextUtils.join(",", TopicTable.COLUMNS);
        DatabaseHelper helper = DatabaseHelper.getInstance(context, productType);
        DatabaseHelper.LOCK.lock();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // ATTACH cannot run inside a transaction, so it comes first.
            db.execSQL("ATTACH DATABASE ? AS resource", new Object[]{topicDatabase.getAbsolutePath()});
            try {
                db.beginTransaction();
                try {
                    db.execSQL("DELETE FROM " + TopicTable.TABLE_NAME);
                    db.execSQL("INSERT INTO " + TopicTable.TABLE_NAME + " (" + columns + ") SELECT " + columns
                            + " FROM resource." + TopicTable.TABLE_NAME);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.execSQL("DETACH DATABASE resource");
            }
        } catch (RuntimeException e) {
            throw new IOException("导入题目失败", e);
        } finally {
            DatabaseHelper.LOCK.unlock();
        }
    }

    private static void unzip(File zipFile, File targetDir) throws IOException {
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(targetDir, entry.getName());
                // Entries must stay inside the target directory.
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("资源包路径错误: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    makeDirs(file);
                    continue;
                }
                makeDirs(file.getParentFile());
                OutputStream out = new FileOutputStream(file);
                try {
                    for (int n = zip.read(buffer); n != -1; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void makeDirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dir);
        }
    }

    private static void moveTo(File from, File to) throws IOException {
        if (!from.renameTo(to)) {
            throw new IOException("无法移动文件: " + from + " -> " + to);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }
}
