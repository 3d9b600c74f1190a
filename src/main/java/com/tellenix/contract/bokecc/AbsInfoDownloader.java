/*
 * Loads a Serializable result for a cache id through up to three layers: a memory LRU held by each
 * task, a serialized file in the cache folder, and then an OkHttp call whose body a subclass turns
 * into Data. Subclasses supply only getRequest and parseResult. load starts one AsyncTask on a
 * shared pool and reports exactly one of complete, fail or cancel to the Listener on the main
 * thread. A network result is written back to memory and disk, and entries older than the timeout
 * count as missing. A newer load for the same view, or for the same cache id when no view is
 * given, cancels the earlier task.
 */
package com.tellenix.contract.bokecc;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.LruCache;
import android.view.View;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.Validate;

/**
 * 信息数据下载类
 *
 * @param <Params> 拼接Url时的入参
 * @param <Data> {@link #parseResult(String)} 的返回值
 */
public abstract class AbsInfoDownloader<Params, Data extends Serializable> {

    /**
     * Static, so every downloader instance shares these four threads; at most four loads run at
     * once and the rest queue.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(4);

    /**
     * Holds the application context so a downloader kept for a long time does not keep an Activity
     * alive.
     */
    private final Context context;
    private final File cacheFolder;
    private final OkHttpClient okhttpClient;
    /**
     * Maps a task key, either a view's hash code or the cache id, to the latest task started for
     * it; a concurrent map because load and the sweep below can touch it while tasks run.
     */
    private final Map<String, LoadTask<Params, Data>> taskMap = new ConcurrentHashMap<>();
    /**
     * Maximum age in milliseconds for both the memory entry and the cache file.
     */
    private final long timeOutMillisecond;

    public AbsInfoDownloader(Context context,
                             File cacheFolder,
                             OkHttpClient okhttpClient,
                             long timeOutMillisecond) {
        Validate.notNull(context);
        Validate.notNull(cacheFolder);
        this.context = context.getApplicationContext();
        this.cacheFolder = cacheFolder;
        this.okhttpClient = okhttpClient;
        this.timeOutMillisecond = timeOutMillisecond;
        // Negative values throw, but zero is accepted; with zero no entry is ever younger than the
        // limit, so each load deletes any existing file and goes to the network.
        if (this.timeOutMillisecond < 0) {
            throw new IllegalArgumentException("timeOutMillisecond must be positive");
        }
    }

    /**
     * Bridge that LoadTask calls on a background thread, binding the task to this downloader's
     * client, cache folder and abstract methods.
     */
    private final LoadTask.IDataGetter<Params, Data> iDataGetter = new LoadTask.IDataGetter<Params, Data>() {

        @Override
        public Data getDataOnNet(Context context, String cacheId, Params params) throws Exception {

            // execute() blocks, which is acceptable only because this runs inside doInBackground;
            // a non-2xx response returns null, which makes the load report onFail, and any thrown
            // exception ends up in the same failure path.
            Request request = getRequest(context, cacheId, params);
            Response response = okhttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                return parseResult(result);
            } else {
                return null;
            }
        }

        @Override
        public Data getDataOnLocal(Context context, String cacheId, Params params) {

            // The cache id is used directly as the file name inside the cache folder, so it must
            // be a valid file name.
            File file = new File(cacheFolder, cacheId);
            Data data;
            // Example with a 60000 ms timeout: a file written 30 s ago is deserialized, while one
            // written 90 s ago is deleted; a missing or deleted file yields null, so the task
            // falls through to the network.
            if (!file.exists()) {
                data = null;
            } else if (System.currentTimeMillis() - file.lastModified() < timeOutMillisecond) {
                // a cache file that cannot be read is removed
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(new FileInputStream(file));
                    data = (Data) ois.readObject();
                } catch (IOException e) {
                    close(ois);
                    data = null;
                    file.delete();
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    close(ois);
                    data = null;
                    file.delete();
                    e.printStackTrace();
                }finally {
                    close(ois);
                }
            } else {
                // Expired file is removed so the next save starts a fresh one.
                file.delete();
                data = null;
            }
            return data;
        }

        @Override
        public void saveOnLocal(Context context, String cacheId, Data data) throws Exception {

            // Creates the folder on first save, since none of the read paths need it to exist.
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }

            File file = new File(cacheFolder, cacheId);
            ObjectOutputStream oos = null;
            try {
                // Overwrites any old file, which also renews its last-modified time and restarts
                // the expiry clock.
                oos = new ObjectOutputStream(new FileOutputStream(file));
                oos.writeObject(data);
            } catch (Exception e) {
                // Rethrown so doInBackground catches it; a failed write therefore turns a
                // successful network fetch into onFail.
                throw e;
            } finally {
                close(oos);
            }
        }
    };

    /**
     * Builds the HTTP request for one load; params is whatever the caller passed to load and may
     * be null.
     */
    protected abstract Request getRequest(Context context, String cacheId, Params params);

    /**
     * Turns the response body into Data; returning null or throwing makes the load fail and
     * nothing is cached.
     */
    protected abstract Data parseResult(String result) throws Exception;

    /**
     * Errors on close are swallowed, so cleanup never replaces the result of the operation that
     * used the stream.
     */
    private void close(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {}
        }
    }

    @VisibleForTesting
    Map<String, LoadTask<Params, Data>> getTaskMap() {
        return taskMap;
    }

    /**
     * Deletes only the disk file; nothing else is cleared.
     */
    public void clearCache(@NonNull String cacheId) {

        Validate.notNull(cacheId);
        File oldCache = new File(cacheFolder, cacheId);
        if (oldCache.exists()) {
            oldCache.delete();
        }
    }

    public void load(@Nullable View view,
                     @NonNull String cacheId,
                     @Nullable Params params,
                     @NonNull Listener<Data> listener) {
        // Throws if cacheId or listener is null; view and params may be null.
        Validate.noNullElements(new Object[]{cacheId, listener});

        String taskId;
        // Keying by the view means a view that is reused for another item cancels its earlier
        // request, so an old result is not delivered for it.
        if (view != null) {
            taskId = String.valueOf(view.hashCode());
        } else {
            taskId = cacheId;
        }

        LoadTask<Params, Data> preTask = taskMap.get(taskId);

        // cancel(false) does not interrupt a running fetch; the work may still finish, but
        // AsyncTask then calls onCancelled instead of onPostExecute, so the listener gets onCancel
        // and no data.
        if (preTask != null && !preTask.isCancelled()) {
            preTask.cancel(false);
        }

        LoadTask<Params, Data> initTask = new LoadTask<>(
                context,
                cacheId,
                timeOutMillisecond,
                iDataGetter,
                listener);

        initTask.executeOnExecutor(EXECUTOR_SERVICE, params);
        // Replaces the previous entry for the key, so the map holds only the latest task per view
        // or cache id.
        taskMap.put(taskId, initTask);

        // Sweep of finished tasks keeps the map from growing; it runs only when load is called, so
        // finished tasks stay in the map until the next load.
        List<String> toDelete = new ArrayList<>();
        AsyncTask.Status status;
        for (Map.Entry<String, LoadTask<Params, Data>> entry : taskMap.entrySet()) {
            status = entry.getValue().getStatus();
            if (status == AsyncTask.Status.FINISHED) {
                toDelete.add(entry.getKey());
            }
        }

        for (String key : toDelete) {
            taskMap.remove(key);
        }
    }

    private static class LoadTask<Params, Data> extends AsyncTask<Params, Void, Data> {

        /**
         * Upper bound on entries in each task's memory LRU.
         */
        private static final int MAX_CACHE_COUNT = 200;

        private final WeakReference<Context> context;
        private final Listener<Data> listener;
        private final String cacheId;
        private final LruCache<String, MemoryInfo<Data>> memoryCache = new LruCache<>(MAX_CACHE_COUNT);
        private final IDataGetter<Params, Data> dataGetter;
        private final long timeOutMillisecond;

        LoadTask(Context context,
                 String cacheId,
                 long timeOutMillisecond,
                 IDataGetter<Params, Data> iDataGetter,
                 Listener<Data> listener) {
            super();
            Validate.notNull(new Object[]{});
            // Weak reference to the application context, read again at each layer with get().
            this.context = new WeakReference<>(context.getApplicationContext());
            this.cacheId = cacheId;
            this.timeOutMillisecond = timeOutMillisecond;
            this.dataGetter = iDataGetter;
            this.listener = listener;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Runs on the main thread after a cancel; this is the only callback a cancelled task
            // delivers.
            if (listener != null) {
                listener.onCancel(cacheId);
            }
        }

        /**
         * load passes exactly one value, possibly null, so only params[0] is read.
         */
        @Override
        protected Data doInBackground(Params... params) {
            Data data = null;
            try {
                MemoryInfo<Data> dataMemoryInfo = memoryCache.get(cacheId);
                // A memory entry counts only while its age is below the timeout; an older one is
                // ignored.
                if (dataMemoryInfo != null &&
                        System.currentTimeMillis() - dataMemoryInfo.lastModifyTime < timeOutMillisecond) {
                    data = dataMemoryInfo.t;
                }

                if (data == null) {
                    // A disk hit is copied to memory stamped with the current time, so its memory
                    // age counts from this read, not from the file's own time.
                    data = dataGetter.getDataOnLocal(context.get(), cacheId, params[0]);
                    if (data != null) {
                        memoryCache.put(cacheId, new MemoryInfo<>(data, System.currentTimeMillis()));
                    }
                }

                if (data == null) {
                    // Reached only when neither memory nor disk produced data; a result is stored
                    // in memory first and then on disk.
                    data = dataGetter.getDataOnNet(context.get(), cacheId, params[0]);
                    if (data != null) {
                        memoryCache.put(cacheId, new MemoryInfo<>(data, System.currentTimeMillis()));
                        dataGetter.saveOnLocal(context.get(), cacheId, data);
                    }
                }

            } catch (Exception e) {
                // Any exception from the network, parsing or saving ends here and becomes null,
                // which onPostExecute reports as onFail.
                e.printStackTrace();
                data = null;
            }
            return data;
        }

        @Override
        protected void onPostExecute(Data data) {
            // Not called for a cancelled task; a null result is reported as onFail and anything
            // else as onComplete.
            if (listener != null) {
                if (data != null) {
                    listener.onComplete(data, cacheId);
                } else {
                    listener.onFail(cacheId);
                }
            }
        }

        /**
         * The three steps a task needs from its downloader, implemented by the iDataGetter field
         * above.
         */
        private interface IDataGetter<Params, Data> {

            Data getDataOnNet(Context context, String cacheId, @Nullable Params params) throws Exception;

            Data getDataOnLocal(Context context, String cacheId, @Nullable Params params);

            void saveOnLocal(Context context, String cacheId, Data data) throws Exception;
        }


    }

    /**
     * Pairs a cached value with the time it was stored, for the age check in doInBackground.
     */
    private static class MemoryInfo<T> {

        private final T t;
        private final long lastModifyTime;

        private MemoryInfo(T t, long lastModifyTime) {
            this.t = t;
            this.lastModifyTime = lastModifyTime;
        }
    }


    /**
     * Callbacks run on the main thread, and each load delivers exactly one of the three.
     */
    public interface Listener<T> {

        void onComplete(T data, String cacheId);

        void onCancel(String cacheId);

        void onFail(String cacheId);
    }

    /**
     * Inner, non-static class, so it is created through a downloader instance. It holds the
     * wrapped listener weakly so a running task does not keep it alive; once the listener is
     * collected, every callback is dropped silently.
     */
    public final class WeakReferenceListener<T> implements Listener<T> {

        private final WeakReference<Listener<T>> listenerWeakReference;

        public WeakReferenceListener(Listener<T> dataListener){
            listenerWeakReference = new WeakReference<Listener<T>>(dataListener);
        }

        @Override
        public void onComplete(T t, String cacheId) {
            if (listenerWeakReference.get() != null) {
                listenerWeakReference.get().onComplete(t, cacheId);
            }
        }

        @Override
        public void onCancel(String cacheId) {
            if (listenerWeakReference.get() != null) {
                listenerWeakReference.get().onCancel(cacheId);
            }
        }

        @Override
        public void onFail(String cacheId) {
            if (listenerWeakReference.get() != null) {
                listenerWeakReference.get().onFail(cacheId);
            }
        }
    }
}
