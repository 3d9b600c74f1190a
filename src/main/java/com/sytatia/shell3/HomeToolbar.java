/*
 * Puts the current product name in the toolbar title and a login action in its menu, and keeps
 * both in step with app state. The constructor gets the app component and inflates the menu.
 * Attaching to a window subscribes to the product-change and user-info streams, and detaching
 * drops both subscriptions. A product event sets the title. When the static config allows it, the
 * title also becomes a button that opens a product picker. A user event shows the login item only
 * for a logged-out user.
 */
package com.sytatia.shell3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

public class HomeToolbar extends Toolbar {

    /**
     * Taken once from the constructor's context and used for everything else here: the navigator,
     * the info bridge and the static config.
     */
    private final AppComponent appComponent;
    /**
     * Holds the two stream subscriptions made on attach. Clearing it on detach, rather than
     * unsubscribing it, lets a later attach add fresh subscriptions to the same list.
     */
    private final SubscriptionList subscriptions = new SubscriptionList();

    /**
     * Both shorter constructors chain down to the three-argument one, so every creation path gets
     * the component and the menu.
     */
    public HomeToolbar(Context context) {
        this(context, null);
    }

    public HomeToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.appComponent = AppComponent.obtain(context);
        // Inflating at construction means the login item already exists before any user-info event
        // calls setLoginItemVisible.
        initMenu();
    }

    private void initMenu() {
        inflateMenu(R.menu.sh_login);
        // The listener does not check which item was clicked, so any menu item opens the login
        // page. Returning true marks the click as handled.
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                appComponent.getPageNavigator()
                        .start_login(getContext());
                return true;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Delivery is moved to the main thread because both handlers change views: the title, its
        // children and the menu.
        subscriptions.add(appComponent.getAppInfoBridge()
                .observeProductChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IProductInfoManager.IProductInfo>() {
                    @Override
                    public void call(IProductInfoManager.IProductInfo productInfo) {
                        handleProductChange(productInfo);
                    }

                    public void handleProductChange(IProductInfoManager.IProductInfo productInfo) {

                        setProductName(productInfo.getProductName());
                    }
                }));

        subscriptions.add(appComponent.getAppInfoBridge()
                .observeUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IUserInfoManager.IUserInfo>() {
                    @Override
                    public void call(IUserInfoManager.IUserInfo userInfo) {
                        handleUserInfo(userInfo);
                    }

                    public void handleUserInfo(IUserInfoManager.IUserInfo userInfo) {
                        // Example: a user with hasLogin() true hides the login item, and a
                        // logged-out user shows it again.
                        setLoginItemVisible(!userInfo.hasLogin());
                    }

                }));
    }

    /**
     * Used by the title click to reach a FragmentActivity when the view's context is a wrapper
     * around one.
     */
    public static Context unwrapContext(@NonNull Context context) {
        // unwrap one level of ContextWrapper unless the context is an Activity
        return context instanceof ContextWrapper && !(context instanceof Activity)
                ? ((ContextWrapper) context).getBaseContext() : context;
    }


    public void setProductName(String name) {
        // The title is always updated; the picker setup below runs only when the static config
        // enables product selection.
        setTitle(name);
        if (appComponent.getAppStaticConfig().enableProductSelected()) {
            final OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debug builds, or an APK whose product type equals the literal shown, use the
                    // navigator's product-change page; every other build shows a routed dialog
                    // fragment instead.
                    if (appComponent.getAppStaticConfig()
                            .isDebug()
                            || appComponent.getAppStaticConfig()
                            .getApkProductType()
                            .equals("ESCOLLECTION")) {
                        appComponent
                                .getPageNavigator()
                                .startProductChange(getContext());
                    } else {
                        // The cast assumes the route resolves to a support Fragment.
                        Fragment eSuperLCRDialogFragment = (Fragment) ARouter
                                .getInstance()
                                .build("/basic_function/single_product_select")
                                .navigation();
                        // The dialog is added only when the unwrapped context is a
                        // FragmentActivity; otherwise the click does nothing.
                        if (unwrapContext(getContext()) instanceof FragmentActivity) {
                            ((FragmentActivity) unwrapContext(getContext())).getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(eSuperLCRDialogFragment, "select_product")
                                    .commit();
                        }

                    }
                }
            };
            // Runs after setTitle, so the toolbar's title TextView exists when the children are
            // scanned. Each visible TextView child gets the trailing triangle icon and the shared
            // click listener. A repeated call replaces the listener instead of stacking a second
            // one.
            for (int i = 0; i < getChildCount(); i++) {
                final View v = getChildAt(i);
                if (v instanceof TextView && v.getVisibility() == (View.VISIBLE)) {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sh_ic_triangle, 0);
                    v.setOnClickListener(onClickListener);
                }
            }
        }
    }

    public void setLoginItemVisible(boolean visible) {
        final MenuItem item = getMenu().findItem(R.id.action_login);
        // findItem returns null when the inflated menu has no item with this id, so the guard
        // skips the change.
        if (item != null) {
            item.setVisible(visible);
            // Disabling as well as hiding keeps a hidden item from reacting to clicks.
            item.setEnabled(visible);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops product and user updates from reaching a view that is no longer attached.
        subscriptions.clear();
    }
}
