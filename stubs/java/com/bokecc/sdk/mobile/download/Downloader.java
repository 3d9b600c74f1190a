// Stand-in for the CC video SDK: downloads a video by id into a file. It asks the video service
// (HttpUtil, through the proxy setting) for the video's play info, takes the address of the chosen
// definition and fetches the file from there, going on from the bytes already in the file. It
// reports to its listener from its own thread: DOWNLOAD when it starts, the bytes so far, FINISH,
// PAUSE, the cancel (the partial file removed) and a failure as a DreamwinException.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bokecc.sdk.mobile.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private static final ExecutorService DOWNLOAD_THREAD = Executors.newSingleThreadExecutor();

    private final File file;
    private final String videoId;
    private final String userId;
    private final String apiKey;
    private volatile DownloadListener listener;
    private volatile int status = WAIT;
    private int definition = DWMediaPlayer.NORMAL_DEFINITION;
    private int timeOut = 10000;
    /** Counts the starts, pauses and cancels: a transfer goes on while its start is the last of them. */
    private int runs;

    public Downloader(String videoId, String userId, String apiKey) {
        this(null, videoId, userId, apiKey);
    }

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
        this.userId = userId;
        this.apiKey = apiKey;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Retries after a broken connection: none here, a failure is reported at once. */
    public void setReconnectLimit(int reconnectLimit) {
    }

    /** The connection and read timeout (ms). */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /** Which definition to download (the first the video has when it lacks this one). */
    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public int getStatus() {
        return status;
    }

    public synchronized void start() {
        if (status == DOWNLOAD) {
            return;
        }
        status = DOWNLOAD;
        final int run = ++runs;
        DOWNLOAD_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                download(run);
            }
        });
    }

    public void resume() {
        start();
    }

    public synchronized void pause() {
        if (status != DOWNLOAD) {
            return;
        }
        status = PAUSE;
        runs++;
        DownloadListener l = listener;
        if (l != null) {
            l.handleStatus(videoId, PAUSE);
        }
    }

    /** Stops the download and removes its partial file. */
    public synchronized void cancel() {
        status = PAUSE;
        runs++;
        final DownloadListener l = listener;
        DOWNLOAD_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                if (file != null) {
                    file.delete();
                }
                if (l != null) {
                    l.handleCancel(videoId);
                }
            }
        });
    }

    public synchronized void reset() {
        status = WAIT;
        runs++;
    }

    private void download(int run) {
        try {
            String url = address(HttpUtil.getPlayInfo(videoId, userId, apiKey));
            if (!report(run, DOWNLOAD)) {
                return;
            }
            long have = file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeOut);
            connection.setReadTimeout(timeOut);
            connection.setRequestProperty("Range", "bytes=" + have + "-");
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new DreamwinException(ErrorCode.NETWORK_ERROR, "video file " + url + ": HTTP " + code);
            }
            long total = have + connection.getContentLength();
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(have);
                out.seek(have);
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    synchronized (this) {
                        if (run != runs) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        have += n;
                        if (listener != null) {
                            listener.handleProcess(have, total, videoId);
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (have < total) {
                throw new DreamwinException(ErrorCode.NETWORK_ERROR, "video " + videoId + ": the transfer broke off");
            }
            synchronized (this) {
                if (run == runs) {
                    status = FINISH;
                    report(run, FINISH);
                }
            }
        } catch (DreamwinException e) {
            fail(run, e);
        } catch (IOException e) {
            fail(run, new DreamwinException(ErrorCode.NETWORK_ERROR, "video " + videoId + ": " + e));
        }
    }

    /** The address of the video's file in the definition to download, from its play info. */
    private String address(String playInfo) throws DreamwinException {
        if (file == null) {
            throw new DreamwinException(ErrorCode.PROCESS_FAIL, "video " + videoId + ": no file to write to");
        }
        if (playInfo == null) {
            throw new DreamwinException(ErrorCode.NETWORK_ERROR, "video " + videoId + ": the video service cannot be reached");
        }
        try {
            JSONObject response = new JSONObject(playInfo).getJSONObject("response");
            if (response.getInt("result") != 1) {
                throw new DreamwinException(ErrorCode.INVALID_REQUEST, "no video " + videoId);
            }
            JSONArray qualities = response.getJSONArray("qualities");
            JSONObject chosen = qualities.getJSONObject(0);
            for (int i = 0; i < qualities.length(); i++) {
                if (qualities.getJSONObject(i).getInt("quality") == definition) {
                    chosen = qualities.getJSONObject(i);
                }
            }
            return chosen.getJSONArray("copies").getJSONObject(0).getString("playurl");
        } catch (JSONException e) {
            throw new DreamwinException(ErrorCode.PROCESS_FAIL, "video " + videoId + ": " + e.getMessage());
        }
    }

    /** Reports the status if this transfer is still the current one; false when it is not. */
    private synchronized boolean report(int run, int newStatus) {
        if (run != runs) {
            return false;
        }
        DownloadListener l = listener;
        if (l != null) {
            l.handleStatus(videoId, newStatus);
        }
        return true;
    }

    private synchronized void fail(int run, DreamwinException e) {
        DownloadListener l = listener;
        if (run == runs && l != null) {
            l.handleException(e, e.getErrorCode().Value());
        }
    }
}
