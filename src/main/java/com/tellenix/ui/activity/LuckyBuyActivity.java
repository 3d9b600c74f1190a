/*
 * Shows a lucky-buy screen: it fetches the event data, builds one pager page per current event
 * under a tab strip, and manages a join button and a tip popup at the bottom. loadLuckyBean drives
 * the flow: a first request stores mLuckyBean, and its completion switches the ChangingFaces
 * status, builds the pager through initViewPager, and then fetches the user's order count to
 * decide whether the popup is shown or closed. Selecting a page updates currentPosition and
 * currentFragment and refreshes the bottom bar through initBottom. Joining goes through a login
 * check and joinCurrentStage, which caps a user's share of a stage before opening the order
 * screen. Both subscriptions and the login listener are handed to the destroy-time cancel helper.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblelio.views.ChangingFaces;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.LuckyBean;
import com.tellenix.bean.LuckyBuyUserCountBean;
import com.tellenix.task.Cancelable;
import com.tellenix.func.shop.order.OrderActivity;
import com.tellenix.func.shop.order.OrderDoorBell;
import com.tellenix.func.shop.order.OrderType;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.LuckBuyBottomFragment;
import com.tellenix.ui.view.MyTabLayout;
import com.tellenix.util.AnalyticsUtil;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtil;
import com.tellenix.util.DiscountFormatter;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LuckyBuyActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    MyTabLayout tabLayout;
    Toolbar toolbar;
    private PopupWindow popUpWindow;
    private ChangingFaces changingFaces;
    private LinearLayout joinLayout;
    private TextView joinDescView;
    private TextView joinTextView;
    /**
     * Set by onNext of the event request and null until then; onCompleted uses it to choose
     * between the error view and the success view. It is not cleared before a reload, so a reload
     * that completes without emitting keeps the earlier bean.
     */
    public LuckyBean mLuckyBean;
    /**
     * Bean of the selected page's fragment, refreshed on page selection and again when join is
     * clicked.
     */
    private LuckyBean currentLuckyBean;
    /**
     * Result of the order-count request; stays null if that request emits nothing, which keeps the
     * popup from showing.
     */
    private LuckyBuyUserCountBean userCountBean;
    private LuckBuyBottomFragment currentFragment;
    /**
     * Index of the selected page; it survives a rebuild of the pager because initViewPager
     * restores it with setCurrentItem.
     */
    private int currentPosition = 0;
    /**
     * Page fragments in event order, so index i matches event i; initViewPager clears and refills
     * it, and the adapter holds its own copy.
     */
    private final ArrayList<LuckBuyBottomFragment> fragments = new ArrayList<>();

    /**
     * Opens the rules page in the in-app browser; used by the toolbar's help menu.
     */
    public static final void openLuckBuyRoleActivity(Context context) {
        EsBrowserActivity.start(context, "http://www.shop.example/product/yygk.html");
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LuckyBuyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_buy);
        changingFaces = (ChangingFaces) findViewById(R.id.lucky_buy_changeface);
        // The pager widgets live inside the ChangingFaces success view, so they are looked up
        // through getView(SuccessView) rather than on the activity. They must exist before
        // loadLuckyBean, whose callbacks touch them.
        tabLayout = (MyTabLayout) changingFaces.getView(ViewStatus.SuccessView).findViewById(R.id.lucky_buy_tabs);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        changingFaces = (ChangingFaces) findViewById(R.id.lucky_buy_changeface);
        // A reload from the error view reruns the whole fetch, including the order-count request.
        changingFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onReload(ViewStatus viewStatus) {
                loadLuckyBean();
            }
        });
        joinDescView = (TextView) changingFaces.getView(ViewStatus.SuccessView).findViewById(R.id.tv_lucky_join_desc);
        viewPager = (ViewPager) changingFaces.getView(ViewStatus.SuccessView).findViewById(R.id.lucky_buy_viewpager);
        joinLayout = (LinearLayout) changingFaces.getView(ViewStatus.SuccessView).findViewById(R.id.lucky_buy_join_layout);
        joinTextView = (TextView) changingFaces.getView(ViewStatus.SuccessView).findViewById(R.id.tv_lucky_join_text);
        changingFaces.getView(ViewStatus.SuccessView).findViewById(R.id.tv_lucky_ticket).setOnClickListener(this);
        joinTextView.setOnClickListener(this);
        loadLuckyBean();

        initToolbar();

        // Analytics event sent on each creation, with an empty parameter map.
        AnalyticsUtil.onEvent("LUCKBUY_IN", new HashMap<String, String>());
        //登录后需要重新加载这个界面
        final UserInfoManager.LoginListener loginListener = new UserInfoManager.LoginListener() {
            @Override
            public void onLogin(UserInfoManager sender, boolean result) {
                // The screen is restarted with its original intent only when result is true.
                if (result) {
                    // The intent is read before finish so that the relaunch gets the same extras.
                    Intent intent = LuckyBuyActivity.this.getIntent();
                    finish();
                    startActivity(intent);
                }
            }

            @Override
            public void onLogout(int reason) {

            }
        };
        // The listener is registered on the shared default instance and removed through the cancel
        // helper on destroy; the anonymous listener holds this activity.
        UserInfoManager.getDefaultInstance().addLoginListener(loginListener);
        getOnDestoryCencelHelper().addCancelable(new Cancelable() {
            @Override
            public void cancel() {
                UserInfoManager.getDefaultInstance().removeLoginListener(loginListener);
            }

            @Override
            public boolean isCancel() {
                return false;
            }
        });
    }

    private void loadLuckyBean() {
        // The loading view stays up until onCompleted or onError replaces it.
        changingFaces.setViewStatus(ViewStatus.LoadingView);
        Subscription subscription = ServiceFactory.getMobileService()
                .getLuckyEvent(ApiUrls.getProductType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LuckyBean>() {
                    @Override
                    public void onCompleted() {
                        // A stream that completes without emitting leaves mLuckyBean null, so the
                        // error view is shown. The order-count request below still starts in
                        // either case.
                        if (mLuckyBean == null) {
                            changingFaces.setViewStatus(ViewStatus.ErrorView);
                        } else {
                            initViewPager();
                            changingFaces.setViewStatus(ViewStatus.SuccessView);
                        }

                        //加载用户购买数,决定是否显示提示弹窗
                        Subscription subscription = ServiceFactory.getMainService()
                                .getLuckyBuyUserCount(UserInfoManager.getDefaultInstance().getLoginName())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CancelableSubscriber<LuckyBuyUserCountBean>() {
                                    @Override
                                    public void onNext(LuckyBuyUserCountBean luckyBuyUserCountBean) {
                                        // Only the last emitted count is kept; onCompleted reads
                                        // it.
                                        userCountBean = luckyBuyUserCountBean;
                                        LogUtil.debug(TAG, "next");
                                    }

                                    @Override
                                    public void onCompleted() {

                                        Log.d(TAG, "onCompleted");
                                        // Without an event there is no recharge threshold to
                                        // compare against, so the popup is left as it is.
                                        if (mLuckyBean == null || mLuckyBean.getEvent() == null) {
                                            return;
                                        }
                                        // The popup points at the join button, so it is only shown
                                        // or closed while that button is visible.
                                        if (joinTextView.getVisibility() == View.VISIBLE) {
                                            // Example: with orderCnt 2 and rechargeNum 3 the popup
                                            // is shown; with orderCnt 4 it is closed.
                                            if (userCountBean != null && userCountBean.getOrderCnt() <= mLuckyBean.getEvent().getRechargeNum()) {
                                                // Deferred by 300 ms on the toolbar's queue;
                                                // isFinishing is checked again when it runs because
                                                // the screen may have closed in the meantime.
                                                toolbar.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isFinishing()) {
                                                            showPopUpWindow(mLuckyBean.getEvent().getRechargeNum());
                                                        }
                                                    }
                                                }, 300);
                                            } else if (!isFinishing()) {
                                                closePopUpWindow();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Only logged; the view status and popup are not changed
                                        // by this failure.
                                        super.onError(e);
                                        LogUtil.error(TAG, e);
                                    }

                                });
                        getOnDestoryCencelHelper().addSubscription(subscription);
                    }

                    @Override
                    public void onError(Throwable errorMsg) {
                        Log.d(TAG, errorMsg.toString());
                        // The net error view's reload goes through the listener set in onCreate.
                        changingFaces.showNetErrorView();
                    }

                    @Override
                    public void onNext(LuckyBean luckyBean) {
                        Log.d(TAG, luckyBean.toString());
                        mLuckyBean = luckyBean;
                    }

                });
        getOnDestoryCencelHelper().addSubscription(subscription);
    }

    private void initViewPager() {
        // If the event or stage is missing, the pager is left untouched even though the success
        // view is then shown.
        if (mLuckyBean.getEvent() == null || mLuckyBean.getStage() == null) {
            return;
        }
        List<LuckyBean.CurrentEventBean> bottomData = mLuckyBean.getCurrentEvent();
        // Clearing the fragments and old listeners first keeps a reload from doubling the pages or
        // listeners.
        fragments.clear();
        viewPager.clearOnPageChangeListeners();
        //先添加第一个Fragment
        LuckBuyBottomFragment firstFrag = LuckBuyBottomFragment.newInstance(mLuckyBean, bottomData.get(0).getId(), 0);
        // Only the first page receives the loaded bean. The others get null and only their event
        // id and index.
        fragments.add(firstFrag);
        for (int i = 1; i < bottomData.size(); i++) {
            LuckBuyBottomFragment fragment = LuckBuyBottomFragment.newInstance(null, bottomData.get(i).getId(), i);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new LuckyBuyPagerAdapter(getSupportFragmentManager(), bottomData, fragments));
        // An offscreen limit equal to the page count keeps every page alive, so entries in
        // fragments stay the instances the pager shows.
        viewPager.setOffscreenPageLimit(fragments.size());

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentFragment is assigned only here, so it must run at least once before a
                // join click uses it.
                currentPosition = position;
                if (!ListUtils.isEmpty(fragments)) {
                    //activity的currentFragment现在唯一实例的获取方式
                    currentFragment = fragments.get(currentPosition);
                    currentLuckyBean = currentFragment.getLuckyBean();
                    // Passing position lets initBottom check it against currentPosition.
                    initBottom(currentFragment.getCurrentUserLuckyBuyCount(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);
        tabLayout.setupWithViewPager(viewPager, true);
        // setCurrentItem may not fire onPageSelected when the item is already selected (for
        // example index 0), so the next line calls it directly to initialise the bottom bar.
        viewPager.setCurrentItem(currentPosition);
        //手动调用初始值
        onPageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setTitle(R.string.lucky_buy_title);
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.menu_help);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu item opens the rules page, since only the help menu is inflated.
                openLuckBuyRoleActivity(mActivity);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //进入我的幸运券界面
            case R.id.tv_lucky_ticket:
                LuckBuyMyBondActivity.start(this);
                break;
            //进入购买界面
            case R.id.tv_lucky_join_text:
                // The purchase step is passed to Login2Activity.doSomeThingIfLogin as a Runnable.
                Login2Activity.doSomeThingIfLogin(this, new Runnable() {
                    @Override
                    public void run() {
                        // A page whose fragment has no bean yet, or whose bean has no event, gets
                        // a loading toast instead of an order.
                        final Fragment fragment = fragments.get(currentPosition);
                        currentLuckyBean = ((LuckBuyBottomFragment) fragment).getLuckyBean();
                        if (currentLuckyBean == null || currentLuckyBean.getEvent() == null) {
                            ToastUtil2.show("数据加载中..", 0);
                            return;
                        }
                        // The buy count comes from currentFragment, which was set in
                        // onPageSelected.
                        joinCurrentStage(LuckyBuyActivity.this, currentLuckyBean.getEvent(),
                                currentFragment.getCurrentUserLuckyBuyCount());
                    }
                });
                break;
            default:
        }
    }

    /**
     * Opens the order for the event's current stage, or refuses it with a toast when the user
     * already holds more than half of the stage's codes. Also used by LuckBuyDetailActivity.
     *
     * @param userBuyCount how many codes of the stage the user holds
     */
    static void joinCurrentStage(Context context, LuckyBean.EventBean eventBean, int userBuyCount) {
        OrderDoorBell orderDoorBell = new OrderDoorBell(OrderType.LuckBuy, String.valueOf(eventBean.getId()), eventBean.getMemo(),
                eventBean.getPrice(), false);
        Map<String, Object> data = new HashMap<>();
        // These keys travel with the order as extra data alongside the id, memo and price in the
        // door bell.
        data.put("eventId", eventBean.getId());
        data.put("stageId", eventBean.getNowStage());
        data.put("luck_buy_double_times", eventBean.getRechargeNum());
        //限制50%购买幸运: 当前幸运购买数量,不能突破幸运购买总量的50%
        int quantity50 = (int) (eventBean.getPeopleNum() * 0.5);
        if (userBuyCount > quantity50) {
            ToastUtil2.show("超过当期购买数量(50%),请参与下期", 0);
        } else {
            orderDoorBell.setData(data);
            // The per-order quantity limit comes from the event's maximum recharge number.
            orderDoorBell.setBuyCountLimit(eventBean.getMaxRechargeNum());
            OrderActivity.openDoor(context, orderDoorBell);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //把返回的结果分发给所有的Fragment处理
        for (LuckBuyBottomFragment fragment : fragments) {
            // Every page fragment receives each result, whatever its requestCode, and each one
            // decides what to do with it.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //初始化底部是否展示加入进去和描述
    public void initBottom(int buyCount, int callbackPosition) {
        // The join layout is always made visible. The description changes only when the caller's
        // position is the selected page, so a call for another page cannot overwrite the bottom
        // bar.
        joinLayout.setVisibility(View.VISIBLE);
        if (callbackPosition == currentPosition) {
            Log.d(TAG, "activity==" + callbackPosition);
            // Any existing purchase (buyCount of 1 or more) switches to the after-join tip; zero
            // hides the description.
            if (buyCount > 0) {
                joinDescView.setVisibility(View.VISIBLE);
                joinDescView.setText(R.string.lucky_bottom_tip_after_join);
            } else {
                joinDescView.setVisibility(View.GONE);
            }
        }
        // The parent is laid out again, since the description's visibility may have changed.
        joinDescView.getParent().requestLayout();

    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed while the activity still exists, before the base class tears it
        // down.
        closePopUpWindow();
        super.onDestroy();
    }

    //显示福利
    public void showPopUpWindow(int rechargeNum) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The tip is inflated without a parent because it becomes the content of a new
        // PopupWindow.
        View contentView = inflater.inflate(R.layout.popup_luck_buy_tip, null, false);
        TextView tvTips = (TextView) contentView.findViewById(R.id.tv_tips);
        tvTips.setText(String.format(Locale.getDefault(), getString(R.string.lucky_buy_tip), DiscountFormatter.format(rechargeNum)));
        // Each call builds a new window and overwrites popUpWindow, so only the latest one can be
        // closed through closePopUpWindow.
        popUpWindow = new PopupWindow(this);
        // A transparent background, together with setOutsideTouchable, lets a touch outside the
        // popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popUpWindow.setBackgroundDrawable(dw);
        popUpWindow.setContentView(contentView);
        popUpWindow.setOutsideTouchable(true);
        popUpWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // UNSPECIFIED specs measure the button and the content at their natural size, because the
        // popup has not been laid out yet. The measured sizes feed the position calculation below.
        int widthPopSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightPopSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        joinTextView.measure(widthPopSpec, heightPopSpec);
        joinTextView.setGravity(Gravity.CENTER);
        joinTextView.requestLayout();
        contentView.measure(widthPopSpec, heightPopSpec);
        int[] locations = new int[2];
        joinTextView.getLocationOnScreen(locations);
        // The popup's top edge is placed its own height above the join button. Its x is the
        // button's left edge plus the button width minus the popup width; for example, 100 + 200 -
        // 150 gives x = 150.
        popUpWindow.showAtLocation(joinTextView, Gravity.NO_GRAVITY, locations[0] + joinTextView.getMeasuredWidth() - contentView.getMeasuredWidth(), locations[1] - contentView.getMeasuredHeight());
    }

    public void closePopUpWindow() {
        // Does nothing when no popup was created or it is already hidden.
        if (popUpWindow != null && popUpWindow.isShowing()) {
            popUpWindow.dismiss();
        }
    }

    /**
     * Page count comes from the events list and pages from the fragments list. Both are copies
     * made at construction, and initViewPager builds them with equal length.
     */
    private class LuckyBuyPagerAdapter extends FragmentPagerAdapter {

        private final List<LuckyBean.CurrentEventBean> events = new ArrayList<>();
        private final List<LuckBuyBottomFragment> fragments = new ArrayList<>();

        private LuckyBuyPagerAdapter(FragmentManager fm, List<LuckyBean.CurrentEventBean> events, List<LuckBuyBottomFragment> fragments) {
            super(fm);
            // A null or empty list leaves the copy empty, giving zero pages.
            if (!ListUtils.isEmpty(events)) {
                this.events.addAll(events);
            }
            if (!ListUtils.isEmpty(fragments)) {
                this.fragments.addAll(fragments);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null or empty event name yields an empty tab title.
            return TextUtils.isEmpty(events.get(position).getEventName()) ? "" : events.get(position).getEventName();
        }
    }
}
