/*
 * Sets up Umeng push and keeps the device's push aliases and tags in step with the logged-in user.
 * init configures the agent and registers the optional Mi and Huawei channels. It also wraps the
 * app's click listener so each clicked message is also marked read and saved. onUserLogin keeps
 * the product type, username and service flag in static fields and runs changeConfig only when one
 * of them changes. changeConfig chains alias setting, tag reading, tag deletion and tag adding on
 * one RxJava single-thread scheduler, and each new chain disposes the previous one through the
 * shared disposable field.
 */
package com.tellenix.ixbebex.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.tellenix.contract.util.AppExecutors;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.apache.commons.lang3.Validate;

import rx.Observable;

/**
 * 友盟推送组件
 */
public class UmengPushComponent {

    private static final String TAG = "UmengPushComponent";
    /**
     * Last values accepted by onUserLogin, compared with each new call so that repeating the same
     * login does not redo the alias and tag work; they start as false and null.
     */
    static boolean hadService;
    static String productType;
    static String username;

    /**
     * Set by init to the read-marking wrapper, not to the raw listener passed in, and that wrapper
     * is what the notification click handler receives.
     */
    static PushClickListener pushClickListener;

    public static void init(Context context, boolean isLogEnable, PushConfig pushConfig, PushClickListener pushClickListener) {
        // The Validate checks run before any SDK call, so a missing key or secret fails at once
        // with a NullPointerException carrying the message; the application context is later cast
        // to Application, so it must be one.
        Validate.notNull(context);
        Context appContext = context.getApplicationContext();
        PushAgent mPushAgent = PushAgent.getInstance(appContext);
        Validate.notNull(pushConfig.umengPushApiKey, "umeng push key not config in AndroidManifest.xml");
        Validate.notNull(pushConfig.umengPushApiSecret, "umeng push secret not config in AndroidManifest.xml");

        // The wrapper and the arrival handler each get their own PushModule instance; the wrapper
        // calls the given listener first and then persists the message as read.
        UmengPushComponent.pushClickListener = new ReadMessagePushClickWrapper(pushClickListener, new PushModule());
        // Initialises the Umeng common SDK with the app key and the push secret, with the channel
        // argument left null.
        UMConfigure.init(appContext, pushConfig.umengPushApiKey, null, UMConfigure.DEVICE_TYPE_PHONE, pushConfig.umengPushApiSecret);
        // Registration is asynchronous and both outcomes are only logged, so this class keeps no
        // copy of the device token.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                PushLog.log("umeng push active userToken:" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                PushLog.log("umeng push start failed: " + s + "-" + s1);
            }
        });
        UMConfigure.setLogEnabled(isLogEnable);
        ((Application) appContext).registerActivityLifecycleCallbacks(PushAppStartListener.INSTANCE);
        mPushAgent.setMessageHandler(new XtkMessageArriveHandler(new PushModule()));
        mPushAgent.setNotificationClickHandler(new XtkMessageClickHandler(UmengPushComponent.pushClickListener));
        // Push integration checks share the logging flag, so they run only when isLogEnable is
        // true.
        mPushAgent.setPushCheck(isLogEnable);
        mPushAgent.setResourcePackageName("com.tellenix.ixbebex.push");
        PushLog.log("push init");
        // Vendor channels are opt-in; Mi needs its own key and secret, while Huawei registration
        // takes only the context, so the Huawei key fields of PushConfig are not read here.
        if (pushConfig.enableMiPush) {
            MiPushRegistar.register(appContext, pushConfig.miPushApikey, pushConfig.miPushApiSecret);
            PushLog.log("mi push init");
        }
        if (pushConfig.enableHuaweiPush) {
            HuaWeiRegister.register(appContext);
            PushLog.log("huawei push init");
        }

        // Runs last, after every handler is registered: the activity class is looked up by name,
        // and init throws a RuntimeException if the build lacks it.
        try {
            Class.forName("com.tellenix.ixbebex.push.MipushTestActivity");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("这个activity是用来接收离线消息的，必须存在");
        }
    }

    /**
     * 登录成功后同步更新推送设备状态
     */
    public static synchronized void onUserLogin(Context context,
                                                String currentProductType,
                                                String currentUsername,
                                                boolean currentHadService) {
        // Early return when nothing changed, e.g. two calls with ("A", "bob", true) run
        // changeConfig once; the method is synchronized, so this compare and the store below
        // cannot interleave across threads.
        if (TextUtils.equals(productType, currentProductType)
                && TextUtils.equals(username, currentUsername)
                && hadService == currentHadService)
            return;

        // Null or empty product or username is rejected without touching the stored state, so the
        // next valid call still counts as a change.
        if (TextUtils.isEmpty(currentProductType) || TextUtils.isEmpty(currentUsername)) {
            PushLog.log("onUserLogin:参数不合法:" + currentProductType + "," + currentUsername + "," + currentHadService);
            return;
        }
        // Stored before changeConfig runs, so a repeat of these values is skipped even while the
        // alias and tag chain is still running.
        productType = currentProductType;
        username = currentUsername;
        hadService = currentHadService;
        changeConfig(context, currentProductType, currentUsername, currentHadService);
    }

    @Deprecated
    public static void onUserLogin(Context context, String currentUsername, boolean currentHadService) {
    }

    @Deprecated
    public static void onUserLoginOut(Context context, String currentUsername) {
    }

    @Deprecated
    public static void onProductChange(Context context, String currentProductType) {
    }

    /**
     * Each step below is a hand-written source that completes only from its SDK callback, so the
     * steps run strictly one after another; success flags are only logged, so a failed step still
     * lets the next one run.
     */
    static void changeConfig(Context context, final String productType, final String username, final boolean hadService) {
        final PushAgent mPushAgent = PushAgent.getInstance(context);

        PushLog.log("changeConfig:" + productType + "," + username + "," + hadService);
        // Schedulers.single() is one shared background thread; subscribeOn and every observeOn hop
        // use it, so each step after an SDK callback moves back onto that thread.
        Scheduler scheduler = Schedulers.single();
        // Disposes the earlier chain, possibly unfinished, so two logins do not interleave their
        // alias and tag updates.
        if (disposable != null)
            disposable.dispose();
        disposable = Completable.complete().subscribeOn(scheduler).andThen(new CompletableSource() {
            @Override
            public void subscribe(final CompletableObserver emitter) {
                PushLog.log("设置别名:" + UmengPushComponent.ALIAS_TYPE.IXBEBEX_PRODUCT_AND_USERNAME);
                // The alias joins both values, e.g. product "A" and user "bob" give "A_bob" under
                // the product-and-username alias type.
                mPushAgent.setAlias(productType + "_" + username, UmengPushComponent.ALIAS_TYPE.IXBEBEX_PRODUCT_AND_USERNAME, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        PushLog.log("设置别名:" + isSuccess + "," + message);
                        emitter.onComplete();
                    }
                });


            }
        }).observeOn(scheduler).andThen(new CompletableSource() {
            @Override
            public void subscribe(final CompletableObserver emitter) {
                PushLog.log("设置别名:" + UmengPushComponent.ALIAS_TYPE.IXBEBEX_USERNAME);
                // Second alias is the bare username, under the username-only alias type.
                mPushAgent.setAlias(username, UmengPushComponent.ALIAS_TYPE.IXBEBEX_USERNAME, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        PushLog.log("设置别名:" + isSuccess + "," + message);
                        emitter.onComplete();
                    }
                });
            }
        }).observeOn(scheduler).andThen(new SingleSource<List<String>>() {
            @Override
            public void subscribe(final SingleObserver<? super List<String>> emitter) {
                PushLog.log("获取tags");
                // Reads the tags currently bound to the device; the success flag is ignored and
                // the list may be null, which the map step handles.
                mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                    @Override
                    public void onMessage(boolean b, List<String> strings) {
                        PushLog.log("获取tags:" + strings);
                        emitter.onSuccess(strings);
                    }
                });
            }
        }).observeOn(scheduler).map(new Function<List<String>, List<String>>() {
            @Override
            public List<String> apply(List<String> list) throws Exception {
                // Drops null and empty tags into a fresh list, e.g. ["A", "", null, "B"] becomes
                // ["A", "B"], and a null list becomes empty.
                List<String> newList = new ArrayList<>();
                if (list != null) {
                    for (String tag : list) {
                        if (!TextUtils.isEmpty(tag))
                            newList.add(tag);
                    }
                }
                return newList;
            }
        }).flatMapCompletable(new Function<List<String>, CompletableSource>() {
            @Override
            public CompletableSource apply(final List<String> tags) throws Exception {
                CompletableSource completableSource;
                // 主动删除所有tag
                if (tags == null || tags.isEmpty()) {
                    // With nothing to delete the step completes at once instead of calling
                    // deleteTags with no tags.
                    completableSource = Completable.complete();
                } else {
                    PushLog.log("删除tag:" + tags + ",size:" + tags.size() + "," + tags.getClass());
                    completableSource = new CompletableSource() {
                        @Override
                        public void subscribe(final CompletableObserver emitter) {
                            // Removes every remaining tag, including an earlier product's tag and
                            // HAD_SERVICE, so the tags added next form the full set.
                            mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                                        @Override
                                        public void onMessage(boolean b, ITagManager.Result result) {
                                            PushLog.log("删除tag:" + b + "," + result);
                                            emitter.onComplete();
                                        }
                                    },
                                    tags.toArray(new String[0]));
                        }
                    };
                }
                return completableSource;
            }
        }).observeOn(scheduler).andThen(new CompletableSource() {
            @Override
            public void subscribe(final CompletableObserver emitter) {
                final TagManager tagManager = mPushAgent.getTagManager();
                TagManager.TCallBack callBack = new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean b, ITagManager.Result result) {
                        PushLog.log("添加tag:" + b + "," + result);
                        emitter.onComplete();
                    }
                };
                //开通了服务的TAG为HAD_SERVICE
                if (hadService) {
                    PushLog.log("添加tag:" + productType + ",HAD_SERVICE");
                    // e.g. product "A" with a service yields the tags "A" and "HAD_SERVICE";
                    // without one, only "A".
                    tagManager.addTags(callBack, productType, UmengPushComponent.PUSH_TAGS.HAD_SERVICE);
                } else {
                    PushLog.log("添加tag:" + productType);
                    tagManager.addTags(callBack, productType);
                }

            }
        }).observeOn(scheduler).subscribe();
    }

    /**
     * Holds the running alias and tag chain; each changeConfig call disposes the previous value
     * before replacing it.
     */
    private static Disposable disposable;


    /**
     * Host apps extend this to react to notification clicks; init wraps the instance it receives.
     */
    public abstract static class PushClickListener {
        abstract protected void onPushClick(Context context, Message message);
    }


    /**
     * Credentials and switches passed to init; the Umeng key and secret must be non-null, and the
     * Mi values are read only when enableMiPush is true.
     */
    public static class PushConfig {
        public final String umengPushApiKey;
        public final String umengPushApiSecret;
        public final String miPushApikey;
        public final String miPushApiSecret;
        @Deprecated
        public final String huaweiPushApiKey;
        @Deprecated
        public final String huaweiPushApiSecret;
        public final boolean enableMiPush;
        public final boolean enableHuaweiPush;

        public PushConfig(String umengPushApiKey,
                          String umengPushApiSecret,
                          String miPushApikey,
                          String miPushApiSecret,
                          String huaweiPushApiKey,
                          String huaweiPushApiSecret,
                          boolean enableMiPush,
                          boolean enableHuaweiPush) {
            this.umengPushApiKey = umengPushApiKey;
            this.umengPushApiSecret = umengPushApiSecret;
            this.miPushApikey = miPushApikey;
            this.miPushApiSecret = miPushApiSecret;
            this.huaweiPushApiKey = huaweiPushApiKey;
            this.huaweiPushApiSecret = huaweiPushApiSecret;
            this.enableMiPush = enableMiPush;
            this.enableHuaweiPush = enableHuaweiPush;
        }
    }

    /**
     * Instance method, unlike the rest of the class; delegates to the AppMessageManager instance
     * for the given context.
     */
    public Observable<Integer> observableUnreadCount(Context context) {
        return AppMessageManager.getInstance(context).observableUnreadCount();
    }

    /**
     * Decorator installed by init: the app listener runs first on the calling thread, then the
     * message is marked read and saved on the disk I/O executor.
     */
    static class ReadMessagePushClickWrapper extends PushClickListener {
        final PushClickListener pushClickListener;
        final PushModule pushModule;

        ReadMessagePushClickWrapper(PushClickListener pushClickListener, PushModule pushModule) {
            this.pushClickListener = pushClickListener;
            this.pushModule = pushModule;
        }

        @Override
        protected void onPushClick(final Context context, final Message message) {
            pushClickListener.onPushClick(context, message);
            AppExecutors.diskIO()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // Set only after the app listener has returned, so the listener still
                            // sees the message's earlier read value.
                            message.read = true;
                            pushModule.provideMessageDao(context).saveMessageIgnoreError(message);
                        }
                    });
        }
    }

    interface ALIAS_TYPE {
        //产品+用户名的别名
        String IXBEBEX_PRODUCT_AND_USERNAME = "ixbebex_product_and_username";
        String IXBEBEX_USERNAME = "ixbebex_username";
    }

    /**
     * HAD_SERVICE is the tag changeConfig adds next to the product tag when the user has a
     * service.
     */
    interface PUSH_TAGS {
        String HAD_SERVICE = "HAD_SERVICE";
        String NO_SERVICE = "NO_SERVICE";
    }
}
