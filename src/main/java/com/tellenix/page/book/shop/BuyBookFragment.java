/*
 * Shows one book's product page, with a purchase bar at the bottom. onAttach reads the product id
 * from the arguments and builds the page URL, so it must run before onViewCreated starts loadData.
 * loadData fetches the book detail on the IO scheduler and switches the state layout between
 * loading, content, empty and network-error views. On success, renderContent wires the share
 * button and the purchase bar, adds the browser child fragment once, and listens for order updates
 * for this book. A matching order update shows a success dialog. Every subscription is also handed
 * to the base class cancel helper.
 */
package com.tellenix.page.book.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.shop.order.OrderDoorBell;
import com.tellenix.func.shop.order.OrderType;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.fragment.LoadingBrowserFragment;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.ShoppingBottomFunctionView;
import com.sytatia.escode.R;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 书籍详情页：网页展示书籍内容，底部提供购买栏
 */
public class BuyBookFragment extends BaseFragment {

    public static final String TAG = "BuyBookFragment";
    @Autowired(name = "product_id", required = true, desc = "产品id")
    String productId;
    /**
     * Built once in onAttach. It is both the link sent when sharing and the page loaded by the
     * browser child fragment.
     */
    String productUrl;
    Unbinder unbinder;
    private AppComponent appComponent;
    private IAppInfoBridge appInfoBridge;
    private ShoppingBottomFunctionView functionView;
    /**
     * Kept so that a later renderContent call, such as after a reload, replaces the order listener
     * instead of adding a second one.
     */
    private Subscription subscribeOrderInfo;

    /**
     * Stores the id under "product_id", the key onAttach reads. A fragment created without these
     * arguments fails the notNull checks in onAttach.
     */
    public static BuyBookFragment newInstance(String productId) {
        Bundle args = new Bundle();
        args.putString("product_id", productId);
        BuyBookFragment fragment = new BuyBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle newArguments = getArguments();
        // Validate.notNull throws NullPointerException, so missing arguments or a missing id fail
        // as soon as the fragment attaches.
        Validate.notNull(newArguments);
        productId = newArguments.getString("product_id");
        Validate.notNull(productId);

        // Looks up the AppComponent on the application context, using its class name as the
        // service name. A null result fails the check below.
        appComponent = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent);
        appInfoBridge = appComponent.getAppInfoBridge();
        Validate.notNull(appInfoBridge);
        productUrl = "$domain/books/$productType/$id/index.html"
                .replace("$domain", "http://www.bookshop.example")
                .replace("$productType", appInfoBridge.getProductInfo().getProductType())
                .replace("$id", productId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browser_transparent_toolbar, container, false);
        // The bottom bar is found with findViewById, while mChangeFace is filled by the
        // ButterKnife bind call below.
        functionView = rootView.findViewById(R.id.shopping_bottom_function);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    /**
     * 书籍简要信息和底部购买按钮
     *
     * @param bookDetail 书籍信息
     */
    private void renderContent(BookDetailBean bookDetail) {
        getView().findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the book name as the title and productUrl as the link, passing null for
                // the remaining arguments.
                ShareManager.getInstance(requireContext()).share(requireActivity(), "order", bookDetail.getDetail().getName(), null, productUrl, null, null);
            }
        });

        // Builds the order handed to the purchase bar: type Book, this product id, the book's name
        // and price, and a true flag.
        OrderDoorBell doorBell = new OrderDoorBell(OrderType.Book, productId, bookDetail.getDetail().getName(), bookDetail.getDetail().getPrice(), true);
        functionView.bindOrder(doorBell, true);


        // The tag lookup keeps a single browser child when content is rendered again after a
        // reload, or when the child manager has restored one. commitNowAllowingStateLoss adds the
        // fragment at once, so the next lookup sees it, and it does not throw once state has been
        // saved.
        if (getChildFragmentManager().findFragmentByTag("browser") == null) {
            LoadingBrowserFragment browserFragment = LoadingBrowserFragment.newInstance(productUrl);
            getChildFragmentManager().beginTransaction().add(R.id.browser_container, browserFragment, "browser").commitNowAllowingStateLoss();
        }

        //注册订单状态的提示信息
        if (subscribeOrderInfo != null && !subscribeOrderInfo.isUnsubscribed()) {
            subscribeOrderInfo.unsubscribe();
        }
        subscribeOrderInfo = appInfoBridge.observeOrderInfo()
                .filter(new Func1<IOrderManager.IOrderInfo, Boolean>() {
                    @Override
                    public Boolean call(IOrderManager.IOrderInfo orderInfo) {
                        // Only orders whose product id equals the detail's numeric id, as a
                        // string, pass. StringUtils.equals returns false instead of throwing when
                        // the order's id is null.
                        return StringUtils.equals(orderInfo.getProductId(), String.valueOf(bookDetail.getDetail().getId()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IOrderManager.IOrderInfo>() {

                    @Override
                    public void call(IOrderManager.IOrderInfo iOrderInfo) {
                        // The dialog cannot be cancelled, so OK is the only way out. OK presses
                        // back for the activity, which leaves the page.
                        new AlertDialog.Builder(requireContext())
                                .setCancelable(false)
                                .setMessage("购买成功")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requireActivity().onBackPressed();
                                    }
                                })
                                .show();

                    }
                });
        getCancelHelper().addSubscription(subscribeOrderInfo);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // getView() is the same view passed in here, so the back button is wired as soon as the
        // view exists.
        getView().findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        // Retrying from the error view runs the whole load again, including the loading state.
        mChangeFace.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View lastErrorView) {
                loadData();
            }
        });
        loadData();
    }

    @BindView(R.id.change_face)
    StateFrameLayout mChangeFace;


    private void loadData() {
        // The request carries both the product id and the current user's name. The result is
        // delivered on the main thread because both callbacks change views.
        Subscription subscribe = ServiceFactory.getMainService()
                .getBookDetail(productId, UserInfoManager.getInstance(requireContext()).getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mChangeFace.showLoadingView();
                    }
                })
                .subscribe(new SingleSubscriber<BookDetailBean>() {

                    @Override
                    public void onSuccess(BookDetailBean bookDetailBean) {
                        // A response without a detail object counts as empty, and renderContent is
                        // not called for it.
                        if (bookDetailBean.getDetail() != null) {
                            mChangeFace.showContentView();
                            renderContent(bookDetailBean);
                        } else {
                            mChangeFace.showEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Every failure shows the network-error view, whose reload listener calls
                        // loadData again.
                        error.printStackTrace();
                        mChangeFace.showNetErrorView();
                    }
                });


        getCancelHelper().addSubscription(subscribe);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView. After this, mChangeFace no
        // longer refers to the old view.
        unbinder.unbind();

    }


}
