/*
 * Shows the list of past draw winners for the current app product. onCreate binds the views, sets
 * up the toolbar and the reload action, then starts the first load. loadHistory fetches the list
 * on an io thread and unwraps it to its beans. Back on the main thread it either sorts them into
 * the adapter or switches mChangeFaces to its empty or network-error view. The reload listener
 * goes down the same path again.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblelio.views.ChangingFaces;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.LuckUserList;
import com.tellenix.bean.LuckUserList.LuckUserBean;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.LuckBuyHistoryAdapter;
import com.tellenix.util.ListUtils;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 过往开奖
 */
public class LuckBuyHistoryActivity extends BaseActivity {
    @BindView(R.id.change_face)
    ChangingFaces mChangeFaces;
    @BindView(R.id.toobar)
    Toolbar mToobar;
    /**
     * Not bound by ButterKnife: initViews takes it from the success view held by mChangeFaces, so
     * it only exists once ButterKnife.bind has filled mChangeFaces.
     */
    RecyclerView recyclerView;
    private LuckBuyHistoryAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LuckBuyHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_buy_history);
        // The order matters: initViews reads the bound mChangeFaces and mToobar, and loadHistory's
        // showUsers writes into the adapter that initViews creates.
        ButterKnife.bind(this);
        initViews();
        loadHistory();
    }

    private void initViews() {
        recyclerView = (RecyclerView) mChangeFaces.getView(ViewStatus.SuccessView);
        mToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mChangeFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus status) {
                loadHistory();
            }
        });
        adapter = new LuckBuyHistoryAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the latest request so that a reload from the error view first unsubscribes the earlier
     * one, and two responses cannot both drive the view.
     */
    private Subscription subscription;

    private void loadHistory() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The request is keyed on the product type of getCurrentAppProduct2(), and map reduces the
        // response to its bean list. subscribeOn(Schedulers.io()) runs the call and the map off
        // the main thread, while observeOn moves onNext and onError to the main thread where views
        // may be changed.
        subscription = ServiceFactory.getMobileService().getLuckUserList(AppProductManager.getCurrentAppProduct2().getProductType())
                .map(new Func1<LuckUserList, List<LuckUserBean>>() {
                    @Override
                    public List<LuckUserBean> call(LuckUserList luckUserList) {
                        return luckUserList.getLuckUserBeen();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new CancelableSubscriber<List<LuckUserBean>>() {
                    @Override
                    public void onNext(List<LuckUserBean> users) {
                        showUsers(users);
                    }


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The super call keeps CancelableSubscriber's own error handling before
                        // the network-error view is shown; that view's reload calls loadHistory
                        // again.
                        super.onError(e);
                        mChangeFaces.showNetErrorView();
                    }

                    private void showUsers(List<LuckUserBean> users) {
                        // A list that ListUtils.isEmpty reports as empty shows the empty view
                        // rather than an empty RecyclerView.
                        if (ListUtils.isEmpty(users)) {
                            mChangeFaces.showEmptyView();
                        } else {
                            // Sorts in place with the beans' own compareTo, so the displayed order
                            // is whatever LuckUserBean defines.
                            Collections.sort(users);
                            adapter.setUsers(users);
                            mChangeFaces.showContentView();
                        }
                    }
                });
        // The subscription is also handed to the base activity's getOnDestoryCencelHelper, besides
        // being kept in the field.
        getOnDestoryCencelHelper().add(subscription);
    }

}
