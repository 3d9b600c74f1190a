package com.tellenix.util;

import android.accounts.NetworkErrorException;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file, on the calling thread. The body goes to a ".tmp" file beside the
 * target, which replaces the target only when the download is complete.
 */
public class FileDownloader {

    public interface DownloadProgressListener {
        /**
         * @param percent     0 to 100; 0 while the total size is unknown
         * @param transferred bytes written so far
         * @param total       the size the server announced, or -1
         */
        void onProgress(float percent, long transferred, long total);
    }

    private static final int TIMEOUT_MILLIS = 15000;

    private final File targetFile;
    @Nullable
    private final DownloadProgressListener listener;

    public FileDownloader(File targetFile, @Nullable DownloadProgressListener listener) {
        this.targetFile = targetFile;
        this.listener = listener;
    }

    /**
     * @throws NetworkErrorException when the server answers with an error status
     * @throws IOException           when the connection or the file fails
     */
    public void download(String url) throws IOException, NetworkErrorException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        InputStream input = null;
        OutputStream output = null;
        File parent = targetFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File tempFile = new File(targetFile.getPath() + ".tmp");
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new NetworkErrorException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            long transferred = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                transferred += read;
                if (listener != null) {
                    float percent = total > 0 ? transferred * 100f / total : 0f;
                    listener.onProgress(percent, transferred, total);
                }
            }
            output.close();
            output = null;
            if (targetFile.exists() && !targetFile.delete()) {
                throw new IOException("cannot replace " + targetFile);
            }
            if (!tempFile.renameTo(targetFile)) {
                throw new IOException("cannot move " + tempFile + " to " + targetFile);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (tempFile.exists()) {
                tempFile.delete();
            }
            connection.disconnect();
        }
    }
}
