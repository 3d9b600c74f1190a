/*
 * Uploads local user data before logging out, then clears local stores and logs the user out. run
 * shows a loading dialog, runs six upload Callables on the IO scheduler and combines their results
 * with AND. On the main thread, a true result logs out with uploaded=true, while false or an error
 * shows a non-cancelable dialog whose exit button logs out with uploaded=false. logout clears the
 * chapter-topic counter and the video database off the main thread, then calls UserInfoManager's
 * logout and the optional callback. The context must be able to host dialogs, because both the
 * loading and failure dialogs are shown on it.
 */
package com.tellenix.net;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.oblelio.views.LoadingDialog;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.global.UserInfoManager;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.db.VideoDBManager;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 退出前的数据同步
 *
 */
public class LogoutSyncTask implements Runnable {

    private final Context context;
    private final LogoutCallback callback;
    private final String productType;
    private final String username;

    public LogoutSyncTask(Context context, LogoutCallback callback) {
        this.context = context;
        this.callback = callback;
        // The username and product type are read once, when the task is built.
        final AppComponent appComponent = AppComponent.obtain(context);
        this.username = appComponent.getAppInfoBridge().getUserInfo().getUsername();
        this.productType = appComponent.getAppInfoBridge().getProductInfo().getProductType();
    }

    /**
     * Cancel only closes the dialog and leaves the user logged in; only the exit button goes on to
     * logout.
     */
    private void showFailureDialog() {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("上传数据失败,继续退出可能会丢失您的数据?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout(false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * uploaded is only passed through to the callback, so it tells the caller whether the data
     * reached the server before logout.
     */
    private void logout(final boolean uploaded) {

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Local data is wiped first on the IO thread; the user is logged out only in
                // onCompleted, after both stores are cleared.
                ChapterTopicCounter.clear();
                //清空本地视频数据库
                VideoDBManager.getInstance(context.getApplicationContext()).cleanDb();
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ESSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted runs on the main thread, so the logout call and the callback
                        // both run there.
                        UserInfoManager.getInstance(context.getApplicationContext()).logout(1);
                        if (callback != null) {
                            callback.onLogoutResult(uploaded);
                        }
                    }
                }
        );

    }


    public interface LogoutCallback {

        void onLogoutResult(boolean uploaded);
    }


    @Override
    public void run() {
        //退出, 同步上传本地数据
        final LoadingDialog logoutDialog = LoadingDialog.show(context, "正在同步");
        // Each fromCallable runs synchronously when merge subscribes to it, so the six uploads run
        // one after another on the same IO thread. An exception from any of them ends the stream
        // with onError and skips the rest.
        Observable.merge(
                Observable.fromCallable(new FavoriteSyncTask(context, SyncDataTask.SyncType.UPLOAD)),
                Observable.fromCallable(new WrongTopicSyncTask(context, SyncDataTask.SyncType.UPLOAD)),
                Observable.fromCallable(new TopicNoteSyncTask(context, SyncDataTask.SyncType.UPLOAD)),
                Observable.fromCallable(new AnswerSyncTask(context, SyncDataTask.SyncType.UPLOAD)),
                Observable.fromCallable(new UserDataSyncTask(context, SyncDataTask.SyncType.UPLOAD)),
                Observable.fromCallable(new ChapterRecorderSyncTask(context, SyncDataTask.SyncType.UPLOAD))
        ).reduce(new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean success1, Boolean success2) {
                // Compares against the cached Boolean.TRUE instance, so a null result counts as
                // failure. For results true, true, false the fold gives true, then false, and the
                // single emitted value is false.
                return Boolean.TRUE == success1 && Boolean.TRUE == success2;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                // doOnTerminate runs before the terminal event reaches the subscriber, so the
                // loading dialog is gone before the toast or the failure dialog appears.
                logoutDialog.dismiss();
            }
        }).toSingle().subscribe(new SingleSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean uploadSuccess) {
                handleResult(uploadSuccess);
            }

            @Override
            public void onError(Throwable error) {
                // An exception from any upload leads to the same failure dialog as a false result.
                error.printStackTrace();
                showFailureDialog();
            }

            public void handleResult(Boolean uploadSuccess) {
                if (Boolean.TRUE == uploadSuccess) {
                    // logout runs asynchronously, so the toast shows while the local stores are
                    // still being cleared.
                    logout(true);
                    ToastUtil2.show("上传成功。", Toast.LENGTH_SHORT);
                } else {
                    showFailureDialog();

                }
            }
        });

    }
}
