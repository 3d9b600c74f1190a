/*
 * Shows the user's bond balance and two tabbed lists, entries joined and entries won, for the
 * current app product. loadBondData fetches the data and, in a map on the io thread, sorts both
 * lists and links them by an event-and-stage key. That map also copies joined details onto won
 * entries and sets a state on each joined entry. showBond then builds a two-page ViewPager with a
 * TabLayout. Loading, content and network-error views are switched through mChangeFaces2, whose
 * reload calls loadBondData again.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.LuckBuyMyBond;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.LuckBuyBondIJoinedFragment;
import com.tellenix.ui.fragment.LuckBuyBondIWinedFragment;
import com.tellenix.util.ListUtils;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的奖券
 */
public class LuckBuyMyBondActivity extends BaseActivity {
    @BindView(R.id.tv_my_bond_count)
    TextView mTvMyBondCount;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.change_face2)
    ChangingFaces2 mChangeFaces2;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.tv_use_bond)
    TextView mTvUseBond;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;

    /**
     * Takes no extras; everything comes from the current user and product.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LuckBuyMyBondActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_buy_my_bond);
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mChangeFaces2.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus status) {
                loadBondData();
            }
        });
        loadBondData();
    }

    private void loadBondData() {
        mChangeFaces2.showLoadingView();
        // The request is keyed on the default UserInfoManager's user name and the current product
        // type.
        final String username = UserInfoManager.getDefaultInstance().getUsername2();
        Subscription subscribe = ServiceFactory.getMobileService().getMyBond(username, AppProductManager.getCurrentAppProduct2().getProductType())
                .map(new Func1<LuckBuyMyBond, LuckBuyMyBond>() {
                    @Override
                    public LuckBuyMyBond call(LuckBuyMyBond bond) {
                        List<LuckBuyMyBond.AllPayListBean> allPayListBeen = bond.getAllPayList();
                        List<LuckBuyMyBond.MyLuckyListBean> myLuckyListBeen = bond.getMyLuckyList();
                        // Sorting relies on the beans' own compareTo; the ListUtils.isEmpty guards
                        // here and below let either list be missing or empty.
                        if (!ListUtils.isEmpty(allPayListBeen)) {
                            Collections.sort(allPayListBeen);
                        }
                        if (!ListUtils.isEmpty(myLuckyListBeen)) {
                            Collections.sort(myLuckyListBeen);
                        }

                        // Lets each won entry find its joined entry with one lookup instead of a
                        // scan.
                        Map<String, LuckBuyMyBond.AllPayListBean> payListBeanMap = new HashMap<>();
                        if (!ListUtils.isEmpty(allPayListBeen)) {
                            for (LuckBuyMyBond.AllPayListBean winedBean : allPayListBeen) {
                                // The key is event_id and stage_no joined as text with a "_"
                                // separator, e.g. event 12 and stage 3 give "12_3". For an equal
                                // key the later bean in sorted order replaces the earlier one.
                                payListBeanMap.put("" + winedBean.getEvent_id() + "_" + winedBean.getStage_no(), winedBean);
                            }
                        }
                        // 已参加的奖券列表，获奖列表，补充
                        Map<String, LuckBuyMyBond.MyLuckyListBean> myLuckyListBeanMap = new HashMap<>();
                        // Mirrors payListBeanMap for won entries, with the same key format, so
                        // joined entries can be checked for a win.
                        if (!ListUtils.isEmpty(myLuckyListBeen)) {
                            for (LuckBuyMyBond.MyLuckyListBean winedBean : myLuckyListBeen) {
                                myLuckyListBeanMap.put("" + winedBean.getEvent_id() + "_" + winedBean.getStage_no(), winedBean);
                            }
                        }

                        // Each won entry whose key has a joined entry takes that entry's count,
                        // memo and event name; a won entry with no joined match keeps its own
                        // values.
                        if (!ListUtils.isEmpty(myLuckyListBeen)) {
                            for (LuckBuyMyBond.MyLuckyListBean winedBean : myLuckyListBeen) {
                                final String key = "" + winedBean.getEvent_id() + "_" + winedBean.getStage_no();
                                LuckBuyMyBond.AllPayListBean joinedBean = payListBeanMap.get(key);
                                if (joinedBean != null) {
                                    winedBean.setCount(joinedBean.getCount());
                                    winedBean.setMemo(joinedBean.getMemo());
                                    winedBean.setEventName(joinedBean.getEvent_name());
                                }
                            }
                        }
                        // State is 1 when a won entry shares the key, otherwise 0 when stage_no
                        // equals now_stage, otherwise 2. For event 12 stage 3 with no win,
                        // now_stage 3 gives 0 and now_stage 4 gives 2; a win gives 1 whatever
                        // now_stage is.
                        if (!ListUtils.isEmpty(allPayListBeen)) {
                            for (LuckBuyMyBond.AllPayListBean joinedBean : allPayListBeen) {
                                final String key = "" + joinedBean.getEvent_id() + "_" + joinedBean.getStage_no();
                                LuckBuyMyBond.MyLuckyListBean winedBean = myLuckyListBeanMap.get(key);
                                if (null != winedBean) {
                                    joinedBean.setState(1);
                                } else if (joinedBean.getStage_no() == joinedBean.getNow_stage()) {
                                    joinedBean.setState(0);
                                } else {
                                    joinedBean.setState(2);
                                }
                            }
                        }
                        return bond;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CancelableSubscriber<LuckBuyMyBond>() {

                    @Override
                    public void onNext(LuckBuyMyBond luckBuyMyBond) {
                        display(luckBuyMyBond);
                    }


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The network-error view's reload listener calls loadBondData again.
                        mChangeFaces2.showNetErrorView();
                    }

                    private void display(LuckBuyMyBond bond) {
                        showBond(bond);
                    }
                });
        getOnDestoryCencelHelper().add(subscribe);
    }

    private void showBond(LuckBuyMyBond bond) {
        mTvMyBondCount.setText(bond.getRemainmoney());
        ArrayList<Pair<String, Fragment>> pages = new ArrayList<>();
        // Copies into fresh lists so each fragment gets a non-null list even when the bond's list
        // is null or empty.
        ArrayList<LuckBuyMyBond.AllPayListBean> allPayListBeen = new ArrayList<>();
        if (!ListUtils.isEmpty(bond.getAllPayList())) {
            allPayListBeen.addAll(bond.getAllPayList());
        }
        // The joined page is added first and the won page second, which fixes the tab order.
        Pair<String, Fragment> pair = LuckBuyBondIJoinedFragment.createPair(allPayListBeen);
        pages.add(pair);
        ArrayList<LuckBuyMyBond.MyLuckyListBean> luckyListBeen = new ArrayList<>();
        if (!ListUtils.isEmpty(bond.getMyLuckyList())) {
            luckyListBeen.addAll(bond.getMyLuckyList());
        }
        pair = LuckBuyBondIWinedFragment.createPair(luckyListBeen);
        pages.add(pair);
        // A new adapter is built on every call, so a reload replaces both pages;
        // setupWithViewPager comes after setAdapter so the tabs take their titles from
        // getPageTitle.
        mViewPager.setAdapter(new BondPagerAdapter(getSupportFragmentManager(), pages));
        mTabLayout.setupWithViewPager(mViewPager);
        mChangeFaces2.showContentView();
    }

    /**
     * Serves a fixed list of title and fragment pairs; getItem hands back the stored fragment
     * instance rather than creating one.
     */
    public static class BondPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter's own copy, so later changes to the caller's list do not alter the pages.
         */
        ArrayList<Pair<String, Fragment>> pages = new ArrayList<>();

        public BondPagerAdapter(FragmentManager fm, ArrayList<Pair<String, Fragment>> pages) {
            super(fm);
            // A null or empty list leaves zero pages.
            if (!ListUtils.isEmpty(pages)) {
                this.pages.addAll(pages);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position).second;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).first;
        }
    }


}
