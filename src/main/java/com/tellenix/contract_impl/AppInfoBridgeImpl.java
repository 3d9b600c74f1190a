/*
 * Turns the app's user, permission, product, practice-count, video-record, version and order
 * sources into RxJava 1 streams and delegate views for the IAppInfoBridge contract. The user,
 * permission, product and combined user-and-product streams are each built on first request inside
 * a synchronized method. Each is a BehaviorSubject seeded with a current snapshot and fed by
 * listeners registered once on UserInfoManager or AppProductManager. The count and video queries
 * are deferred and run on the io scheduler. init must run first, because nearly every method uses
 * the stored context.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPushComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IAppVersionManager;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.ITopicDataManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.database.store.AnswerStore;
import com.tellenix.database.store.PracticeRecordCounter;
import com.tellenix.func.products.ChangeProductTask;
import com.tellenix.func.shop.order.OrderManager;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.Collection;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

@Route(name = "app的各种数据沟通的桥梁", path = "/basic_function/app_info_bridge")
public class AppInfoBridgeImpl implements IAppInfoBridge {

    private Context context;
    /**
     * Built once on the first observeUserInfo call and kept from then on; the listeners registered
     * there keep pushing into it.
     */
    private BehaviorSubject<IUserInfoManager.IUserInfo> userInfoBehaviorSubject;
    private BehaviorSubject<IUserPermissionManager.IUserPermission> userPermissionBehaviorSubject;
    private BehaviorSubject<IProductInfoManager.IProductInfo> productInfoBehaviorSubject;
    private BehaviorSubject<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> userAndProductSubject;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public synchronized Observable<IUserInfoManager.IUserInfo> observeUserInfo() {

        if(userInfoBehaviorSubject==null){

            // Seeding with the current user means every new subscriber gets a value at once,
            // before any change happens.
            userInfoBehaviorSubject = BehaviorSubject.create(getUserInfo());

            UserInfoManager.getInstance(context).addUserInfoChangeListener(new UserInfoManager.UserInfoChangeListener() {
                @Override
                public void onUserInfoChange(UserInfoManager mgr) {

                    // Each change wraps the manager's latest info in a new UserInfoDelegate
                    // instead of reusing an earlier one.
                    userInfoBehaviorSubject.onNext(new UserInfoDelegate(UserInfoManager.getInstance(context).getUserInfo()));
                }
            });

            UserInfoManager.getInstance(context).addLoginListener(new UserInfoManager.LoginListener() {
                @Override
                public void onLogin(UserInfoManager mgr, boolean firstLogin) {
                    // A login reported with firstLogin false emits nothing from this listener;
                    // every logout emits the post-logout info.
                    if(firstLogin){

                        userInfoBehaviorSubject.onNext(new UserInfoDelegate(UserInfoManager.getInstance(context).getUserInfo()));
                    }
                }

                @Override
                public void onLogout(int reason) {
                    userInfoBehaviorSubject.onNext(new UserInfoDelegate(UserInfoManager.getInstance(context).getUserInfo()));
                }
            });
        }

        return userInfoBehaviorSubject;
    }


    @Override
    public IUserInfoManager.IUserInfo getUserInfo() {
        return new UserInfoDelegate(UserInfoManager.getInstance(context).getUserInfo());
    }

    @Override
    public synchronized Observable<IUserPermissionManager.IUserPermission> observeUserPermission() {

        if(userPermissionBehaviorSubject==null){

            // Permission is derived from the same user info as observeUserInfo, wrapped in
            // UserPermissionDelegate.
            userPermissionBehaviorSubject = BehaviorSubject.create(new UserPermissionDelegate(UserInfoManager.getInstance(context).getUserInfo()));

            UserInfoManager.getInstance(context).addTopicVipListener(new UserInfoManager.TopicVipListener() {
                @Override
                public void onBecomeTopicVIP() {

                    userPermissionBehaviorSubject.onNext(new UserPermissionDelegate(UserInfoManager.getInstance(context).getUserInfo()));
                }
            });

            UserInfoManager.getInstance(context).addLoginListener(new UserInfoManager.LoginListener() {
                @Override
                public void onLogin(UserInfoManager mgr, boolean firstLogin) {
                    if(firstLogin){

                        userPermissionBehaviorSubject.onNext(new UserPermissionDelegate(UserInfoManager.getInstance(context).getUserInfo()));
                    }
                }

                @Override
                public void onLogout(int reason) {
                    userPermissionBehaviorSubject.onNext(new UserPermissionDelegate(UserInfoManager.getInstance(context).getUserInfo()));
                }
            });
        }

        return userPermissionBehaviorSubject;
    }


    @Override
    public IUserPermissionManager.IUserPermission getUserPermission(){
        return new UserPermissionDelegate(UserInfoManager.getInstance(context).getUserInfo());
    }

    @Override
    public synchronized Observable<IProductInfoManager.IProductInfo> observeProductChange() {

        if(productInfoBehaviorSubject==null){

            // Seeded from the static current-product getter, not from the instance that the
            // listener is registered on.
            productInfoBehaviorSubject = BehaviorSubject.create(new ProductInfoDelegate(AppProductManager.getCurrentAppProduct2()));

            AppProductManager.getInstance(context).addProductChangeListener(new AppProductManager.ProductChangeListener() {
                @Override
                public void onBeforeProductChange() {

                }

                @Override
                public void onProductChange(AppProduct newAppProduct) {

                    productInfoBehaviorSubject.onNext(new ProductInfoDelegate(newAppProduct));
                }
            });
        }

        //因为productInfoBehaviorSubject保存了，可以避免初次订阅丢失数据的
        return productInfoBehaviorSubject.onBackpressureDrop();
    }

    @Override
    public IProductInfoManager.IProductInfo getProductInfo(){

        return new ProductInfoDelegate(AppProductManager.getCurrentAppProduct2());
    }

    @Override
    public boolean hadSelectedProduct() {
        // Returns the manager's isProductSwitchRequired flag as it is.
        return AppProductManager.getInstance(context).isProductSwitchRequired();
    }

    @Override
    public Single<Boolean> changeProduct(final Context context, final String productType, final String productName) {

        // Nothing runs until subscription, and each subscription starts its own switchProduct
        // call.
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(final SingleSubscriber<? super Boolean> singleSubscriber) {


                // Uses the context passed to this method, which shadows the stored field.
                AppProductManager.getInstance(context).switchProduct(context, new AppProduct(productType, productName), new ChangeProductTask.ChangeListener() {

                    @Override
                    public void onSuccess() {
                        if(!singleSubscriber.isUnsubscribed()){
                            singleSubscriber.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFail() {

                        if(!singleSubscriber.isUnsubscribed()){
                            // A failed switch is reported as false, not as an error, so
                            // subscribers only need to handle onSuccess.
                            singleSubscriber.onSuccess(false);
                        }
                    }
                });

            }
        });

    }

    @Override
    public Observable<Integer> observeWrongSetCount() {

        // defer makes the count read happen at subscription time on the io scheduler, so each
        // subscriber gets a fresh single value and then completion.
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {

                // The counter's result is narrowed to int by the cast.
                return Observable.just((int) PracticeRecordCounter.getWrongCount(-1,-1));
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> observeCollectionSetCount() {

        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {

                // Counts the entries stored under the MyFavorite key; observeNoteSetCount does the
                // same with MyNote.
                return Observable.just(AnswerStore.getCount(context,"MyFavorite"));
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Integer> observeNoteSetCount() {

        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {

                return Observable.just(AnswerStore.getCount(context,"MyNote"));
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> observeDailyTrainingJoinedCount() {
        // A new subject seeded with true is created on each call, and nothing ever updates it.
        return BehaviorSubject.create(true);
    }


    @Override
    public Observable<Boolean> observeDailyTrainingJoinStatus() {
        return BehaviorSubject.create(true);
    }

    @Override
    public Observable<ITopicDataManager.ITopicRecorderInfo> observeTopicRecorderInfo() {
        // Every call throws, so callers must not use this stream.
        throw new UnsupportedOperationException("方法没有实现");
    }

    @Override
    public synchronized Observable<ICourseDataManager.IVideoRecorderInfo> queryLastUnitVideoRecorderInfo(@NonNull String unitName) {

        // The synchronized lock covers only building the chain; the database query itself runs on
        // the io scheduler. A null record is passed on as a null item.
        return VideoDBManager.getInstance(context).queryLastUnitVideoPlayInfo(unitName).subscribeOn(Schedulers.io())
                .map(new Func1<VideoPlayInfoBean, ICourseDataManager.IVideoRecorderInfo>() {
                    @Override
                    public ICourseDataManager.IVideoRecorderInfo call(VideoPlayInfoBean bean) {

                        return bean==null?null:new VideoRecorderDelegate(bean);
                    }
                });
    }

    @Override
    public synchronized Observable<ICourseDataManager.IVideoRecorderInfo> queryLastVideoRecordInfo(){

        return VideoDBManager.getInstance(context).queryLastVideoPlayInfo().subscribeOn(Schedulers.io())
                .map(new Func1<VideoPlayInfoBean, ICourseDataManager.IVideoRecorderInfo>() {
                    @Override
                    public ICourseDataManager.IVideoRecorderInfo call(VideoPlayInfoBean bean) {

                        return bean==null?null:new VideoRecorderDelegate(bean);
                    }
                });
    }

    @Override
    public Observable<Collection<String>> obVideoRecorderUnitChange() {

        // Returned directly from VideoDBManager without any change.
        return VideoDBManager.getInstance(context).obVideoRecorderUnitChange();
    }

    @Override
    public synchronized Observable<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> observeUserAndProduct() {

        if(userAndProductSubject==null){
            // Starts with a pair of the current user and the current product.
            userAndProductSubject = BehaviorSubject.create(Pair.create(getUserInfo(),getProductInfo()));

            // Both source streams are BehaviorSubjects, so these subscriptions emit their current
            // values at once and push two more pairs straight after creation. A user update is
            // paired with the product read at that moment, and a product update with the current
            // user. These subscriptions are never disposed.
            observeUserInfo().asObservable().onBackpressureDrop().subscribe(new Action1<IUserInfoManager.IUserInfo>() {
                @Override
                public void call(IUserInfoManager.IUserInfo userInfo) {
                    userAndProductSubject.onNext(Pair.create(userInfo,getProductInfo()));
                }
            });

            observeProductChange().asObservable().onBackpressureDrop().subscribe(new Action1<IProductInfoManager.IProductInfo>() {
                @Override
                public void call(IProductInfoManager.IProductInfo productInfo) {
                    userAndProductSubject.onNext(Pair.create(getUserInfo(),productInfo));
                }
            });
        }

        return userAndProductSubject.onBackpressureDrop();
    }

    @Override
    public Observable<IAppVersionManager.IAppVersionInfo> observeAppVersion() {

        // Both version methods delegate to the update component from AppComponent; checkAppVersion
        // uses its own context parameter, not the stored one.
        return AppComponent.obtain(context).getAppUpdateComponent().onCheckVersion(context);
    }

    @Override
    public void checkAppVersion(Context context) {
        AppComponent.obtain(context).getAppUpdateComponent().checkVersion(context);
    }

    @Override
    public Observable<IOrderManager.IOrderInfo> observeOrderInfo() {
        return OrderManager.getInstance(context).observeOrderInfo();
    }

    @Override
    @Deprecated
    public Observable<Integer> observeUnreadMsgCount() {
        // IPushComponent is looked up through ARouter on every call, not cached.
        return ARouter.getInstance().navigation(IPushComponent.class).observeUnreadMsgCount();
    }
}
