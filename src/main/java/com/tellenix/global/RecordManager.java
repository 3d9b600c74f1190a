/*
 * Keeps per-user counters and flags in the private "SharedRecord" preferences file, and wraps a
 * code query as an Rx Single. Counter keys are three strings joined with underscores by buildKey.
 * syncTopicRoles fetches per-chapter counts on a background thread and writes each one through
 * saveCount, under the current login name and product type. queryCode calls the main service on
 * the IO scheduler and reports failures as a false value instead of an error signal. The single
 * shared instance holds only the application context.
 */
package com.tellenix.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenix.bean.Code;
import com.tellenix.bean.TopicRoleInfo;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.util.ListUtils;
import com.tellenix.util.NetUtil;
import com.tellenix.util.ThreadUtil;
import com.tellenix.util.rx.CancelableSubscriber;

import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class RecordManager {
    private static RecordManager instance;

    private final Context context;

    /**
     * The first call creates the instance; every later call returns it and ignores its context
     * argument.
     */
    public static RecordManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (RecordManager.class) {
            if (instance == null) {
                instance = new RecordManager(context);
            }
        }
        return instance;
    }

    private RecordManager(Context context) {
        // Keeping the application context means the long-lived singleton does not retain whatever
        // context the first caller passed.
        this.context = context.getApplicationContext();
    }


    /**
     * Errors from the service call arrive as onSuccess(false), never as onError, so subscribers
     * only need an onSuccess handler; results are delivered on the main thread.
     */
    public Single<Boolean> queryCode(final String username, final String productType, final String channelId) {

        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(final SingleSubscriber<? super Boolean> singleSubscriber) {
                ServiceFactory.getMainService().queryCode(username, productType, channelId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {

                            }
                        }).subscribe(new CancelableSubscriber<Code>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                singleSubscriber.onSuccess(false);
                            }

                            @Override
                            public void onNext(Code code) {

                                handleCode(code);

                            }

                            public void handleCode(Code code) {
                                if (!code.isSuccess()) {
                                    singleSubscriber.onSuccess(false);
                                }
                                singleSubscriber.onSuccess(true);
                            }
                        });
            }
        });


    }


    /**
     * Returns 0 when nothing was stored under the key, for example on a fresh install.
     */
    public int getCount(String appProduct, String channelId, String userName) {
        String key = buildKey(appProduct, channelId, userName);
        return getPrefs(context).getInt(key, 0);
    }

    /**
     * Joins in argument order, so ("a", "b", "c") gives "a_b_c" and the same values in another
     * order address a different entry; a null piece becomes the text "null" through string
     * concatenation.
     */
    private String buildKey(String appProduct, String channelId, String userName) {
        return appProduct + "_" + channelId + "_" + userName;
    }

    /**
     * Reads the current value and writes value + 1, so a missing key becomes 1; apply updates the
     * in-memory preferences at once and writes to disk later.
     */
    public void increment(String userName, String appProduct, String channelId) {
        String key = buildKey(userName, appProduct, channelId);
        SharedPreferences prefs = getPrefs(context);
        int nowCount = prefs.getInt(key, 0);
        prefs.edit().putInt(key, nowCount + 1).apply();
    }

    /**
     * Overwrites any stored count and uses the context passed in, not the field, to open the
     * preferences file.
     */
    public void saveCount(Context context, String channelId, int count, String userName, String productType) {
        String key = buildKey(userName, productType, channelId);
        getPrefs(context).edit().putInt(key, count).apply();
    }

    /**
     * The flag key is "wx_" + name + "_", so a name of "img1" gives "wx_img1_"; getWxFlag reads
     * the same key and defaults to false.
     */
    public void setWxFlag(Context context, String uploadImgName) {
        String key = "wx_" + uploadImgName + "_";
        getPrefs(context).edit().putBoolean(key, true).apply();
    }


    public boolean getWxFlag(Context context, String uploadImgName) {
        String key = "wx_" + uploadImgName + "_";
        return getPrefs(context).getBoolean(key, false);
    }


    /**
     * Runs on ThreadUtil's executor. Any exception, such as a failed fetch or parse, is swallowed,
     * and counts already saved before the failure stay in place.
     */
    public void syncTopicRoles() {

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ApiUrls.getShareCenterChapterUrl(UserInfoManager.getDefaultInstance().getLoginName(), AppProductManager.getCurrentAppProduct2().getProductType());
                    String data = NetUtil.getDefaultInstance().fetchString(NetUtil.CacheType.NetOnly,url);
                    // An empty response or an empty list writes nothing, so the existing counts
                    // are kept.
                    if (!TextUtils.isEmpty(data) ) {
                        List<TopicRoleInfo.ListBean> role = TopicRoleInfo.objectFromData(data).getList();
                        if(!ListUtils.isEmpty(role)) {
                            for (TopicRoleInfo.ListBean styleBean : role) {
                                String channelId = styleBean.getChapterId();
                                int count = styleBean.getScount();
                                // The login name and product type are read again for each chapter
                                // rather than once per sync.
                                saveCount(context, channelId, count, UserInfoManager.getDefaultInstance().getLoginName(), AppProductManager.getCurrentAppProduct2().getProductType());
                            }
                        }
                    }
                }catch (Exception e){
                    // no operation.
                }
            }
        });


    }

    private SharedPreferences getPrefs(Context context) {
        // Every counter and flag method shares this one file.
        return context.getSharedPreferences("SharedRecord", Context.MODE_PRIVATE);
    }
}
