/*
 * Performs the app's legacy start-up wiring in attach, while init does nothing. It creates the
 * legacy application object, installs a crash handler that prepends the user name and reports the
 * error, and registers login listeners that clear local data on logout and submit six sync tasks
 * on login. It then initialises third-party SDKs, the image loader, HTTPDNS pre-resolution and
 * logging, and subscribes to video-record changes to upload play positions. attach depends on the
 * application context exposing an AppComponent with a static config.
 */
package com.tellenix.contract_impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.bokecc.sdk.mobile.util.HttpUtil;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.mob.MobSDK;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IOldApplication;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.CrashHandler;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.func.sdk.AppSdkInitializer;
import com.tellenix.func.resource.ResourceFileIndex;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.LoginCookieSync;
import com.tellenix.global.RecordManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.AnswerSyncTask;
import com.tellenix.net.ChapterRecorderSyncTask;
import com.tellenix.net.FavoriteSyncTask;
import com.tellenix.net.SyncDataTask;
import com.tellenix.net.TopicNoteSyncTask;
import com.tellenix.net.VideoPlaySyncTask;
import com.tellenix.net.WrongTopicSyncTask;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.listener.LoginSyncListener;
import com.tellenix.util.AppLogConfig;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.LogcatHelper;
import com.tellenix.video.util.VideoDownloadInfoProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang3.Validate;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@Route(name = "老的application", path = "/basic_function/old_application")
public class OldApplicationImpl implements IOldApplication {
    private final static String TAG = "OldApplicationImpl";

    /**
     * Created anew on every attach call.
     */
    private EverStarApplication everStarApplication;

    @Override
    public void init(Context context) {

    }

    /**
     * Meant to run once per process: Picasso.setSingletonInstance below throws
     * IllegalStateException if a singleton already exists.
     */
    @Override
    public void attach(final Context context) {
        everStarApplication = new EverStarApplication();
        everStarApplication.init(context);

        AppComponent appComponent = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        // Throws NullPointerException when the application context does not expose an AppComponent
        // service; the config check below does the same for a missing config.
        Validate.notNull(appComponent);

        final IAppStaticConfig appStaticConfig = appComponent.getAppStaticConfig();
        Validate.notNull(appStaticConfig);
        LogUtil.setDebug(appStaticConfig.isDebug());
        //初始化异常处理
        CrashHandler.getInstance(context, new CrashHandler.ICrashCallback() {
            @Override
            public File getCrashLogDir() {
                // The crash log directory is worked out on each call from the product type.
                String apkProductType = appStaticConfig.getApkProductType();
                return new ResourceFileIndex(context, apkProductType).getCrashLogDir();
            }

            @Override
            public void handleCrashInfo(StringBuilder stringBuilder) {
                String username = UserInfoManager.getInstance(context).getUsername2();
                // The current user name becomes the first line of the crash text.
                stringBuilder.insert(0, username + "\n");
            }
        }).setExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Failures in this report are swallowed so the debug upload and onKillProcess
                // still run.
                try {
                    MobclickAgent.reportError(context, throwable);
                } catch (Exception ignored) {
                }
                // A null debug function skips the upload.
                if (appComponent.getDebugFunction() != null) {
                    appComponent.getDebugFunction().uploadError(thread, throwable);
                }
                MobclickAgent.onKillProcess(context);
            }
        }).start();


        UserInfoManager.getInstance(context).addLoginListener(new UserInfoManager.LoginListener() {
            @Override
            public void onLogout(int errorCode) {
                // Role history is cleared on the calling thread, while the counter and video
                // database are cleared on the disk executor, so they may still hold data right
                // after onLogout returns.
                TopicRoleType.clearTopicRoleHistory(context);//退出的时候清空历史记录
                AppExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        ChapterTopicCounter.clear();
                        VideoDBManager.getInstance(context).cleanDb();
                    }
                });
            }


            //登陆逻辑统一处理地方
            @Override
            public void onLogin(UserInfoManager userInfoManager, boolean fromCache) {
                // The role refresh runs only when the login was restored from cache; a fresh login
                // skips it here.
                if (fromCache) {
                    RecordManager.getInstance(context).syncTopicRoles();//同步更新角色信息
                }
            }
        });

        UserInfoManager.getInstance(context).addLoginListener(new LoginSyncListener(context));

        //第三方sdk初始化
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;
        LogcatHelper.getInstance(context).start();
        // Downloads left in progress by the previous process are switched to paused at start.
        VideoDBManager.getInstance(context).resetDownloadingDownloadInfo2Pause();//重置未下载完成
        // Picasso fetches images through the client from NetUtil, so image requests share that
        // client's settings.
        Picasso.setSingletonInstance(new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(NetUtil.getInstance(context).getClient()))
                .build());

        IAppStaticConfig staticConfig = AppComponent.obtain(context).getAppStaticConfig();
        MobSDK.init(context, staticConfig.getMobSmsAppKey(), staticConfig.getMobSmsAppSecret());
        AppSdkInitializer.init(context, appComponent.getAppStaticConfig().isDebug());

        //预解析域名
        HttpDnsService httpdns = HttpDns.getService(context, appStaticConfig.getAliyunHttpDnsAccountId());
        // The host array is copied into a mutable list for pre-resolution.
        httpdns.setPreResolveHosts(new ArrayList<>(Arrays.asList(ApiUrls.allHosts)));

        String apkProductType = appStaticConfig.getApkProductType();
        // Log files go to the product type's log directory, with the debug flag taken from the
        // config.
        AppLogConfig.create(context,
                new ResourceFileIndex(context, apkProductType).getLogDir().getAbsolutePath())
                .setDebug(appStaticConfig.isDebug())
                .apply();


        boolean firstStartByThisVersion = appComponent.getAppRuntimeRecorder()
                .isFirstStartByThisVersion();
        // Recovery runs only when the runtime recorder reports the first start of this version.
        if (firstStartByThisVersion) {
            VideoDownloadInfoProperty.getInstance().recoveryDownloadInfos();//恢复视频开始版本加入下载列表前的信息
        }

        // Each emission schedules one VideoPlaySyncTask on the network executor; emissions are
        // observed on the main thread, which only dispatches the work.
        VideoDBManager.getInstance(context).obVideoRecorderUnitChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Collection<String>>() {
                               @Override
                               public void call(Collection<String> strings) {
                                   System.out.println("向服务器发送视频播放记录");
                                   //上传视频上次播放的位置到远程服务器
                                   AppExecutors.networkIO().execute(new FutureTask<>(
                                           new VideoPlaySyncTask(context, SyncDataTask.SyncType.BOTH)));
                               }
                           }
                );

        // 登录成功后，同步所有数据
        UserInfoManager.getInstance(context).addLoginListener(new UserInfoManager.LoginListener() {

            @Override
            public void onLogout(int errorCode) {

            }

            // All six tasks are submitted on every login, cached or fresh; each is wrapped in a
            // FutureTask so the executor gets a Runnable, and an exception inside a task stays in
            // its FutureTask, which nothing reads.
            @Override
            public void onLogin(UserInfoManager userInfoManager, boolean fromCache) {
                //同步收藏，错题及笔记
                AppExecutors.networkIO().execute(new FutureTask<>(
                        new FavoriteSyncTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(
                        new WrongTopicSyncTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(
                        new TopicNoteSyncTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(
                        new AnswerSyncTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(
                        new VideoPlaySyncTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(
                        new ChapterRecorderSyncTask(context, SyncDataTask.SyncType.BOTH)));
            }
        });

        // Cookie sync is registered after the other login listeners.
        UserInfoManager.getInstance(context)
                .addLoginListener(LoginCookieSync.getInstance(context));
    }
}
