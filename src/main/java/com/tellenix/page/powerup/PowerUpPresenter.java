/*
 * Loads the power-up stage list for the current product and user and turns it into card states for
 * the view. Once the view exists, it refreshes on each user-or-product emission from the bridge
 * and on each local "topic_page_destroy" broadcast, and it unregisters that receiver before the
 * view is destroyed. Each refresh shows the loading state, fetches on the io scheduler and renders
 * on the main thread as content, as the empty state on a non-200 code, or as a network error.
 */
package com.tellenix.page.powerup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.net.api.ChapterRecorderApi;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class PowerUpPresenter extends AbsPowerUpPresenter {

    @Inject
    ChapterRecorderApi netService;

    @Inject
    IAppInfoBridge appInfoBridge;

    @Inject
    public PowerUpPresenter(Context context, PowerUpView view) {
        super(context, view);
    }

    /**
     * Created in onViewCreated and unregistered in onBeforeViewDestroy, so those two calls must
     * come in that order within one view lifecycle.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshStages();
            }
        };
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(receiver, new IntentFilter("topic_page_destroy"));

        // Each emission triggers refreshStages on the main thread; the emitted pair's values are
        // not used.
        addSubscription(
                appInfoBridge.observeUserAndProduct()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                            @Override
                            public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userAndProduct) {
                                onUserOrProductChanged(userAndProduct);
                            }

                            void onUserOrProductChanged(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userAndProduct) {
                                refreshStages();
                            }
                        })
        );
    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Reads the product type and username at call time, so each refresh uses whatever user and
     * product the bridge holds then; overlapping refreshes each add their own subscription, and
     * each one that completes renders.
     */
    @Override
    void refreshStages() {
        getView().onShowViewState(StateFrameLayout.ViewState.LOADING);
        addSubscription(
                netService.getPowerUpInfo(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<PowerUpInfo>() {
                            @Override
                            public void onSuccess(PowerUpInfo powerUpInfo) {
                                renderStages(powerUpInfo);
                            }

                            // Walks the stages in order, carrying whether the previous stage
                            // passed, with the first stage treated as if its predecessor passed. A
                            // VIP stage for a user without topic VIP shows NEED_VIP; otherwise a
                            // stage after one that did not pass shows NEED_PASS_PREFIX; otherwise
                            // its own state picks the card. Example: non-VIP states PASSED,
                            // NO_PASS, PASSED give PASSED, NO_PASS, NEED_PASS_PREFIX.
                            void renderStages(PowerUpInfo powerUpInfo) {
                                if (powerUpInfo.success()) {
                                    List<Pair<PowerUpInfo.Stage, PowerUpCardView.State>> contentItems = new ArrayList<>();
                                    boolean preIsPass = true;
                                    for (PowerUpInfo.Stage stage : powerUpInfo.getInfo()) {
                                        if (stage.getInfo().isIsVip() && !appInfoBridge.getUserPermission().isTopicVip()) {
                                            contentItems.add(Pair.create(stage, PowerUpCardView.State.NEED_VIP));
                                        } else if (!preIsPass) {
                                            contentItems.add(Pair.create(stage, PowerUpCardView.State.NEED_PASS_PREFIX));
                                        } else {
                                            // A state code outside 0 to 3 matches no branch and
                                            // adds no card, so the rendered list can be shorter
                                            // than the stage list.
                                            if (stage.getState() == PowerUpInfo.Stage.STATE_NOT_START) {
                                                contentItems.add(Pair.create(stage, PowerUpCardView.State.NOT_JOIN));
                                            } else if (stage.getState() == PowerUpInfo.Stage.STATE_NOT_HAND_IN) {
                                                contentItems.add(Pair.create(stage, PowerUpCardView.State.NOT_COMMIT));
                                            } else if (stage.getState() == PowerUpInfo.Stage.STATE_NO_PASS) {
                                                contentItems.add(Pair.create(stage, PowerUpCardView.State.NO_PASS));
                                            } else if (stage.getState() == PowerUpInfo.Stage.STATE_PASSED) {
                                                contentItems.add(Pair.create(stage, PowerUpCardView.State.PASSED));
                                            }
                                        }
                                        // Uses the stage's own state even when its card was locked
                                        // by VIP or by its predecessor, so a passed stage behind a
                                        // lock still unlocks the next card.
                                        preIsPass = stage.getState() == PowerUpInfo.Stage.STATE_PASSED;
                                    }
                                    //noinspection RedundantCast
                                    ((PowerUpView) getView()).onRenderContent(contentItems);
                                } else {
                                    // A non-200 code shows the empty state rather than an error.
                                    getView().onShowViewState(StateFrameLayout.ViewState.EMPTY);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Any error from the request shows the network error state.
                                getView().onShowViewState(StateFrameLayout.ViewState.NET_ERROR);
                            }
                        })
        );
    }
}
