/*
 * Runs video downloads in the background as a started service, driving a shared download manager
 * from a single worker thread. Callers use the static startSingleFile and startAllFiles helpers,
 * which check connectivity on the main thread and pack an action enum plus an optional video bean
 * into an Intent; onStartCommand posts each Intent to the worker, and handleIntent routes it by
 * the Intent type. A queue observer turns download-count changes into one status notification, a
 * connectivity receiver pauses everything when Wi-Fi drops, and a product-change listener pauses
 * downloads and stops the service.
 */
package com.tellenix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ScreenUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.download.Action4DownloadVideo;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadQueueObserver;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.NetworkUtil;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 下载课件视频的Service
 */
public class VideoDownloadService extends Service {
    /**
     * Volatile because it is assigned on the worker thread and read from the main thread in
     * onDestroy and the product listener; null until the first worker task runs.
     */
    private volatile VideoDownloadManager downloadManager;
    public static final String TAG = "VideoDownloadService";

    private NotificationManager notificationManager;

    private int screenWidth;

    /**
     * The simple names of the two action enums serve as Intent types for routing in handleIntent,
     * and the same names key the action extras.
     */
    public static final String ALL_FILES_ACTION = Action4DownloadVideo.AllFiles.class.getSimpleName();
    public static final String SINGLE_FILE_ACTION = Action4DownloadVideo.SingleFile.class.getSimpleName();

    /**
     * Returns true when the service was started right away. Pause and Cancel skip the network
     * check; other actions go through checkNetworkAndRun, whose true result (a dialog was shown)
     * becomes false here, even if the user later confirms and the start then happens from the
     * dialog.
     */
    public static boolean startSingleFile(Context context, final OriginalVideoBean videoBean, Action4DownloadVideo.SingleFile action) {
        final Intent intent = new Intent(context, VideoDownloadService.class);
        intent.setType(VideoDownloadService.SINGLE_FILE_ACTION);
        intent.putExtra(Action4DownloadVideo.SingleFile.class.getSimpleName(), action);
        intent.putExtra(OriginalVideoBean.class.getSimpleName(), videoBean);
        if (action == Action4DownloadVideo.SingleFile.Cancel || action == Action4DownloadVideo.SingleFile.Pause) {
            context.startService(intent);
            return true;
        } else {
            return !checkNetworkAndRun(context, new Runnable() {
                @Override
                public void run() {
                    context.startService(intent);
                }
            });
        }

    }


    private NetStateReceive netStateReceiver;

    /**
     * Same contract as startSingleFile: PauseAll and CancelAll are sent at once, other actions
     * only once the network check lets them through.
     */
    public static boolean startAllFiles(Context context, Action4DownloadVideo.AllFiles action) {

        final Intent intent = new Intent(context, VideoDownloadService.class);
        intent.setType(VideoDownloadService.ALL_FILES_ACTION);
        intent.putExtra(Action4DownloadVideo.AllFiles.class.getSimpleName(), action);
        if (action == Action4DownloadVideo.AllFiles.PauseAll || action == Action4DownloadVideo.AllFiles.CancelAll) {
            context.startService(intent);
            return true;
        } else {
            return !checkNetworkAndRun(context, new Runnable() {
                @Override
                public void run() {
                    context.startService(intent);
                }
            });
        }
    }

    /**
     * Returns false when the runnable ran immediately and true when a dialog was shown instead.
     * Off the main thread the checks are skipped and the runnable runs directly. With no network
     * only an informational dialog appears and the runnable never runs; when
     * NetworkUtil.isWifiDataEnable is false it runs only if the user confirms; otherwise it runs
     * at once.
     */
    public static boolean checkNetworkAndRun(Context context, Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (runnable != null) {
                runnable.run();
            }
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            new AlertDialog.Builder(context).setTitle(R.string.download_remind)
                    .setMessage(R.string.network_error)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(context.getResources().getColor(R.color.textColorBlue));
            return true;
        }
        if (!NetworkUtil.isWifiDataEnable(context)) {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.download_remind)
                    .setMessage(R.string.remind_mobile_download_video)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }).setNegativeButton(R.string.cancle, null).show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.textColorGray));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.textColorBlue));
            return true;
        }
        if (runnable != null) {
            runnable.run();
        }
        return false;
    }


    /**
     * Every notification opens VideoDownloadActivity; NEW_TASK is needed because it is launched
     * from a service context, and request code 0 with FLAG_UPDATE_CURRENT reuses one
     * PendingIntent. The 100/0 progress is a default that callers replace.
     */
    private NotificationCompat.Builder buildNotification(String title, String content)
    {
        Intent intent = new Intent(this, VideoDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Context context = getBaseContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(content)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setContentText(content)
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false);
        return builder;

    }

    /**
     * Registered on the worker thread once the queue is loaded; all status posts use tag TAG and
     * id 0, so each replaces the previous notification.
     */
    private final VideoDownloadQueueObserver queueObserver = new VideoDownloadQueueObserver() {
        @Override
        public void onTotalDownloadProgressChange(List<VideoDownloadInfo> downloadProgressList) {

        }

        @Override
        public void onDownloadTaskCountChange(int downloadingTaskCount, List<VideoDownloadInfo> downloadTaskList) {
            // With no downloads running the status notification is removed.
            if(downloadingTaskCount == 0) {
                cancelNotifications();
            }else {
                StringBuilder stringBuilder = new StringBuilder();
                for (VideoDownloadInfo t : downloadTaskList) {
                    // Each title is followed by a comma, so tasks titled A and B give the text
                    // "A,B,".
                    stringBuilder.append(t.getTitle() + ",");
                }
                String title = "正在缓存" + downloadingTaskCount + "个视频";
                final android.support.v4.app.NotificationCompat.Builder
                        builder = buildNotification(title, stringBuilder.toString());
                // Indeterminate, so the bar animates and the two counts are not drawn as a ratio.
                builder.setProgress(downloadingTaskCount, downloadTaskList.size(), true);
                notificationManager.notify(TAG, 0, builder.build());
            }
        }

        @Override
        public void onFinishDownload() {
            // Clears any progress notification before posting the completion one, which disappears
            // when tapped.
            notificationManager.cancelAll();
            final android.support.v4.app.NotificationCompat.Builder
                    builder = buildNotification("缓存完成", null);
            builder.setAutoCancel(true);
            notificationManager.notify(TAG, 0, builder.build());

        }
    };

    /**
     * cancelAll removes all of the app's notifications, not only the one tagged TAG.
     */
    protected void cancelNotifications() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }


    private HandlerThread handlerThread;
    private Handler workerHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // All download-manager work runs on this one thread, so initialisation, Intents and
        // connectivity changes are handled one at a time in posting order.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        /*
         * 获得下载队列记录
		 * 获得数据后进行下载数据的监听
		 */
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted in onCreate before the receiver is registered and before any
                // onStartCommand, so the manager is loaded from the database and observed before
                // any later worker task uses it.
                downloadManager = VideoDownloadManager.getInstance();
                downloadManager.initDownloaderQueueFromDB();
                downloadManager.registeDownloadQueueObserver(queueObserver);
            }
        });

        screenWidth = ScreenUtil.getScreenWidth(getBaseContext());

        netStateReceiver = new NetStateReceive();
        // Registered after the initialisation post, so any connectivity task it posts runs after
        // downloadManager is set.
        registerReceiver(netStateReceiver, netStateReceiver.intentFilter);
        AppProductManager.getInstance(this).addProductChangeListener(productListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Watches connectivity broadcasts and pauses downloads when Wi-Fi goes from connected to
     * disconnected.
     */
    public class NetStateReceive extends BroadcastReceiver {
        private IntentFilter intentFilter = new IntentFilter();
        private boolean initialized = true;
        // Wi-Fi state when the receiver is made, then the last one seen on the worker thread.
        private boolean wifiConnected = NetworkUtil.isWifiDataEnable(VideoDownloadService.this);

        public NetStateReceive() {
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager  = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The Wi-Fi state is read on the receiving thread and only the boolean is handed to
            // the worker, the one thread that reads and writes wifiConnected after construction.
            final NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(mWifi != null) {
                final boolean connected = mWifi.isConnected();
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleConnectivity(connected);
                    }
                });

            }
        }

        private void handleConnectivity(boolean connected) {
            final boolean wasConnected = wifiConnected;
            wifiConnected = connected;
            // Acts only on a connected-to-disconnected edge with downloads running: a second
            // disconnected broadcast sees wasConnected false and does nothing, so downloads are
            // not paused or announced twice.
            if (wasConnected && !connected && downloadManager.getDownloadingTaskCount() > 0) {
                final String string = getString(R.string.net_not_connect_download_pause);
                LogUtil.i(VideoDownloadService.class, string);
                downloadManager.pauseAll();
                // The pause notice replaces any progress notification under the same tag and id.
                notificationManager.cancelAll();
                final android.support.v4.app.NotificationCompat.Builder
                        builder = buildNotification(string, null);
                notificationManager.notify(TAG, 0, builder.build());
                // This runs on the worker thread, so the toast goes through showToast to the main
                // thread.
                showToast(string);
            }
        }
    }

    /**
     * Toasts must be shown from the main looper; onDestroy drops any still queued here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public void showToast(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.show(message,Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A restarted service can be given a null Intent, which is ignored.
        if (intent != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleIntent(intent);
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Intents with an empty or unrecognised type are ignored.
     */
    public void handleIntent(Intent intent) {
        final String intentType = intent.getType();
        if (!TextUtils.isEmpty(intentType)) {
            if (intentType.equals(VideoDownloadService.ALL_FILES_ACTION)) {
                handleAllFilesIntent(intent);
            } else if (intentType.equals(VideoDownloadService.SINGLE_FILE_ACTION)) {
                handleSingleFileIntent(intent);
            }
        }
    }

    private void handleSingleFileIntent(Intent intent) {
        final OriginalVideoBean videoBean = (OriginalVideoBean)intent.getSerializableExtra(OriginalVideoBean.class.getSimpleName());
        final Action4DownloadVideo.SingleFile action2DownloadVideo = (Action4DownloadVideo.SingleFile) intent.getSerializableExtra(Action4DownloadVideo.SingleFile.class.getSimpleName());
        // A missing action extra is logged and the Intent dropped.
        if (action2DownloadVideo == null) {
            LogUtil.e(TAG, videoBean + "action2DownloadVideo is null");
            return;
        }

        // The default label is listed first but still only catches actions with no case below,
        // which start a download of the bean.
        switch (action2DownloadVideo) {
            default:
                downloadManager.download(videoBean);
                break;
            case Pause:
                // Pause and Cancel need only the bean's PolyvId; Resume and ErrorRetry pass the
                // whole bean.
                downloadManager.pause(videoBean.getPolyvId());
                break;
            case Resume:
                downloadManager.resume(videoBean);
                break;
            case Cancel:
                downloadManager.cancel(videoBean.getPolyvId());
                break;
            case ErrorRetry:
                downloadManager.errorRetry(videoBean);
                break;
        }
    }

    private void handleAllFilesIntent(Intent intent) {
        final Action4DownloadVideo.AllFiles action2DownloadVideo = (Action4DownloadVideo.AllFiles)
                intent.getSerializableExtra(Action4DownloadVideo.AllFiles.class.getSimpleName());
        // PauseAll and CancelAll are named; any other action starts all queued downloads.
        switch (action2DownloadVideo) {
            case PauseAll:
                downloadManager.pauseAll();
                break;
            case CancelAll:
                downloadManager.cancelAll();
                break;
            default:
                downloadManager.startAll();
                break;
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // Notifications are cleared and queued toasts dropped first; quitting the worker discards
        // tasks not yet run, and then the observer, receiver and product listener added in
        // onCreate are removed.
        cancelNotifications();
        mainHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        if (downloadManager != null) {
            downloadManager.unregisteDownloadQueueObserver(queueObserver);
        }
        unregisterReceiver(netStateReceiver);
        AppProductManager.getInstance(getApplicationContext()).removeProductChangeListener(productListener);
        super.onDestroy();
    }

    private final AppProductManager.ProductChangeListener productListener = new AppProductManager.ProductChangeListener() {
        @Override
        public void onBeforeProductChange() {
            // Null until the worker has initialised the manager.
            if (downloadManager != null) {
                downloadManager.pauseAll();
            }
            // Stopping the service leads to onDestroy, which removes this listener and the other
            // registrations.
            stopSelf();
        }

        @Override
        public void onProductChange(AppProduct productTypeBean) {

        }
    };


    /**
     * Stops the service from outside; Intents already posted to the worker but not yet run are
     * dropped when onDestroy quits it.
     */
    public static void stopDownloadService(Context context) {
        context.stopService(new Intent(context, VideoDownloadService.class));
    }
}
