/*
 * While attached, this fragment runs the host activity's background upkeep without any UI of its
 * own. In onCreate it subscribes to product changes so that each change restarts a
 * resource-version check. It also starts a launch-time update check, calls a dialog helper, and
 * re-logs in a logged-in user. It then registers a product listener that repeats the re-login in
 * product-switch mode. Each new check or re-login first cancels the one held in its field.
 * onDestroy undoes every registration, and clearing the subscriptions also cancels a pending
 * resource check.
 */
package com.tellenix.func.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.func.resource.CheckResourceVersionTask;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.ui.dialog.QQJoinDialog;
import com.tellenix.update.UpdateLauncher;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

@Keep
public class HomeFragmentService extends Fragment {
    /**
     * Set in onCreate and later read by the product listener, which keeps using the same
     * component.
     */
    private AppComponent appComponent;

    /**
     * Holds only the most recent resource check; the previous one is cancelled before this field
     * is replaced.
     */
    private CheckResourceVersionTask checkResourceVersionTask;
    /**
     * Holds the value returned by execute(); cancel(false) lets a running background step finish,
     * but AsyncTask then calls onCancelled instead of onPostExecute.
     */
    private AsyncTask reLoginTask;
    /**
     * Both subscriptions are collected here so that one clear() in onDestroy unsubscribes them
     * together.
     */
    private final SubscriptionList subscriptionList = new SubscriptionList();

    public HomeFragmentService() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws if the fragment is not attached, and the cast fails unless the
        // host is an AppCompatActivity.
        final AppCompatActivity activity = (AppCompatActivity) requireActivity();
        appComponent = AppComponent.obtain(activity);

        // Events are delivered on the main thread, where the AsyncTask created for each change has
        // to be executed.
        subscriptionList.add(appComponent.getAppInfoBridge()
                .observeProductChange()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when onDestroy clears the list, so an in-flight check does not
                        // outlive the fragment.
                        if (checkResourceVersionTask != null) {
                            checkResourceVersionTask.cancelCheck();
                        }
                    }
                }).subscribe(new Action1<IProductInfoManager.IProductInfo>() {
                    @Override
                    public void call(IProductInfoManager.IProductInfo iProductInfo) {
                        handleProductChange(iProductInfo);
                    }

                    public void handleProductChange(IProductInfoManager.IProductInfo iProductInfo) {
                        // With a quick change from product A to product B, A's check is cancelled
                        // and only B's check runs.
                        if (checkResourceVersionTask != null) {
                            checkResourceVersionTask.cancelCheck();
                        }
                        checkResourceVersionTask = new CheckResourceVersionTask(activity);
                        checkResourceVersionTask.execute();
                    }
                }));

        subscriptionList.add(appComponent.getAppUpdateComponent()
                .onLaunchCkeckVersion(activity, appComponent.getAppStaticConfig().getApkProductType()));

        QQJoinDialog.showDialogIfNeed(activity);

        if (reLoginTask != null) {
            reLoginTask.cancel(false);
        }
        // Only a logged-in user is re-logged in; false selects the handler that reacts to specific
        // error results only.
        if (appComponent.getAppInfoBridge().getUserInfo().hasLogin()) {
            reLoginTask = new ReLoginTask(activity, false).execute();

        }

        productChangeListener = new AppProductManager.ProductChangeListener() {
            @Override
            public void onBeforeProductChange() {

            }

            @Override
            public void onProductChange(AppProduct newProduct) {
                if (reLoginTask != null) {
                    reLoginTask.cancel(false);
                }
                if (appComponent.getAppInfoBridge().getUserInfo().hasLogin()) {
                    // true selects the handler that logs out and prompts on any reported result.
                    reLoginTask = new ReLoginTask(activity, true).execute();
                }
            }
        };

        // Registered on the manager obtained through the activity, which is the same one onDestroy
        // removes it from.
        AppProductManager.getInstance(activity).addProductChangeListener(productChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requireActivity throws here if the fragment has already been detached.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        subscriptionList.clear();
        UpdateLauncher.stopDownload(activity);
        if (productChangeListener != null) AppProductManager.getInstance(activity).removeProductChangeListener(productChangeListener);
        if (reLoginTask != null) {
            reLoginTask.cancel(false);
        }
    }

    /**
     * Assigned in onCreate; the null check in onDestroy covers a destroy that happens without a
     * registered listener.
     */
    private AppProductManager.ProductChangeListener productChangeListener;
}
