/*
 * Feeds the profile screen from the app info bridge. onViewCreated subscribes to user and product
 * info, permissions and app version, then starts the count streams. observeCounts subscribes to
 * wrong-answer, collection and note counts, plus the unread-message count. Count subscriptions sit
 * in a local list that is cleared before the view is destroyed, while the others go through the
 * base class's addSubscription. Every stream switches to the main thread before calling the view.
 */
package com.sytatia.shell3.mine;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IAppVersionManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.contract.rxjava1.ESSubscriber;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class MinePresenter extends MineContract.AbsMinePresenter {
    @Inject
    IAppInfoBridge appInfoBridge;
    @Inject
    IAppStaticConfig appConfig;

    /**
     * Holds only the three count subscriptions. Clearing it in onBeforeViewDestroy unsubscribes
     * them and empties the list, so a later observeCounts can refill it.
     */
    final SubscriptionList subscriptions = new SubscriptionList();

    @Inject
    MinePresenter(Context context, MineContract.MineView mineView) {
        super(context, mineView);
    }

    @Override
    void observeCounts() {
        subscriptions.add(appInfoBridge.observeWrongSetCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer wrongCount) {
                        showWrongSetCount(wrongCount);
                    }

                    public void showWrongSetCount(Integer wrongCount) {
                        // Logged-out users see 0, and a null count from the stream is also shown
                        // as 0. Login state is read at each emission, so after a login the real
                        // count appears only when the stream next emits.
                        wrongCount = appInfoBridge.getUserInfo().hasLogin() ? wrongCount : Integer.valueOf(0);
                        getView().onWrongSetCountChange(org.apache.commons.lang3.ObjectUtils.defaultIfNull(wrongCount, 0));
                    }
                }));

        subscriptions.add(appInfoBridge.observeCollectionSetCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer collectionCount) {
                        showCollectionSetCount(collectionCount);
                    }

                    public void showCollectionSetCount(Integer collectionCount) {
                        collectionCount = appInfoBridge.getUserInfo().hasLogin() ? collectionCount : Integer.valueOf(0);
                        getView().onCollectionSetCountChange(org.apache.commons.lang3.ObjectUtils.defaultIfNull(collectionCount, 0));
                    }

                }));

        subscriptions.add(appInfoBridge.observeNoteSetCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer noteCount) {
                        showNoteSetCount(noteCount);
                    }

                    public void showNoteSetCount(Integer noteCount) {
                        noteCount = appInfoBridge.getUserInfo().hasLogin() ? noteCount : Integer.valueOf(0);
                        getView().onNoteSetCount(org.apache.commons.lang3.ObjectUtils.defaultIfNull(noteCount, 0));
                    }

                }));

        // The unread count uses addSubscription instead of the local list, so clearing
        // subscriptions does not stop it.
        observeUnreadMessages();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Only this stream is moved to the io scheduler for subscription; the others subscribe on
        // the calling thread.
        addSubscription(appInfoBridge.observeUserAndProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> result) {
                        showUserInfo(result);
                    }

                    public void showUserInfo(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> pairResult) {
                        getView().onShowUserInfo(pairResult.first, pairResult.second);
                    }
                }));

        addSubscription(appInfoBridge.observeUserPermission()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IUserPermissionManager.IUserPermission>() {
                    @Override
                    public void call(IUserPermissionManager.IUserPermission result) {
                        showPermission(result);
                    }

                    public void showPermission(IUserPermissionManager.IUserPermission permission) {
                        // The VIP badge and the private-service state both come from the same
                        // permission object.
                        getView().onShowIfTopicVip(permission.isTopicVip());
                        getView().onShowHasPrivateService(permission.havePrivateService());
                    }
                }));

        // Read once here and captured by the subscriber, so later version emissions do not re-read
        // the stored update state.
        boolean mHasNewVersion = AppComponent.obtain(getContext()).getAppUpdateComponent().hasNewVersion();

        addSubscription(appInfoBridge.observeAppVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ESSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showAppVersion((IAppVersionManager.IAppVersionInfo) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void showAppVersion(IAppVersionManager.IAppVersionInfo result) {
                        if (result != null) {
                            // The hint shows if the reported version code beats the installed one
                            // or the update component already knew of a new version. Remote 120
                            // against local 118 shows it; remote 118 against 118 shows it only if
                            // the stored flag is true. A null result leaves the hint unchanged.
                            boolean braveVersion = result.getVersionCode() > appConfig.getApkVersionCode();
                            boolean hasNewVersion = braveVersion || mHasNewVersion;
                            getView().onShowHaveNewAppVersion(hasNewVersion);
                        }
                    }
                }));

        // Counts start here as well as from the fragment's onStart.
        observeCounts();
    }

    void observeUnreadMessages() {
        addSubscription(appInfoBridge.observeUnreadMsgCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        showUnreadMessage(result);
                    }

                    public void showUnreadMessage(Integer count) {
                        // Null and 0 both mean no unread messages and select the read icon.
                        getView().onShowHaveUnreadMessage((count != null) && (count != 0));
                    }
                }));
    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        subscriptions.clear();
    }
}
