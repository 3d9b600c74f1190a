/*
 * Checkout screen that takes product details from intent extras injected by ARouter, wraps them in
 * an OrderDoorBell inside an OrderSnapshot, and shows prices through an OrderViewControler.
 * onCreate must run before any click or callback, because it creates the snapshot, the view
 * controller and the selected PaymentCallback that every later step reads. Pressing pay submits
 * the order to the server; a successful Code then starts an Alipay or WeChat payment. On payment
 * success, the PaymentCallback chosen for the order type takes over. Most types confirm the order
 * and then publish an OrderMessage, while LuckBuy opens a join-state screen instead.
 */
package com.tellenix.func.shop.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.oblelio.views.LoadingDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tellenix.bean.Code;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.net.async.ConfirmOrderTask;
import com.tellenix.ui.activity.InputMailAddressActivity;
import com.tellenix.ui.activity.InputMailAddressActivity.OrderMailFgtDoorBell;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.activity.LuckBuyJoinStateActivity;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.dialog.ChatWithServiceDialog;
import com.tellenix.ui.dialog.OrderSuccessDialogFgt;
import com.tellenix.util.AnalyticsUtil;
import com.tellenix.util.DiscountFormatter;
import com.tellenix.util.LogUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.CancelableSubscriber;
import com.tellenix.ixbebex.alipay.AlipayOrder;
import com.tellenix.ixbebex.alipay.AlipayParams;
import com.tellenix.ixbebex.alipay.AlipayPayTask;
import com.sytatia.escode.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 支付
 */
@Route(name = "支付页面", path = "/shop/order")
public class OrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "OrderActivity";
    /**
     * Filled once in the constructor, keyed by each callback's getOrderType2(). The size check at
     * the end of the constructor guarantees that every OrderType constant has an entry.
     */
    private final Map<OrderType,PaymentCallback> paymentCallbacks = new HashMap<>();
    /**
     * Filled by ARouter.getInstance().inject(this) in onCreate. Both productId and productName are
     * then checked for null there.
     */
    @Autowired(desc = "产品id",name = "product_id",required = true)
    String productId;
    @Autowired(desc = "产品名称",name = "product_name",required = true)
    String productName;
    @Autowired(desc = "原价,也是单价",name = "price",required = true)
    double price;
    /**
     * This is an ordinal into OrderType.values(). openDoor sends ordinal(), and onCreate maps it
     * back: 0 becomes the first constant, and an out-of-range value throws when indexed.
     */
    @Autowired(desc = "订单类型",name = "order_type",required = true)
    int orderType;
    @Autowired(desc = "是否需要用户的收货地址",name = "need_address",required = true)
    boolean needAddress;
    @Autowired(desc = "优惠价",name = "privilege_price",required = true)
    double  privilegePrice;
    @Autowired(desc = "优惠描述",name = "privilege_desc",required = true)
    String  privilegeDesc;
    /**
     * Defaults to 1 when the extra is absent. onCreate raises anything below 1 to 1, so both 0 and
     * -3 become 1.
     */
    @Autowired(desc = "最大的购买数量",name = "limit_count",required = false)
    int limitCount = 1;
    /**
     * Passed into the OrderDoorBell and copied unchanged into the OrderMessage published by
     * showOrderSuccess.
     */
    @Autowired(desc = "额外的数据，会发送到支付成功的回调",name = "extra",required = false)
    String extra;


    /**
     * Created in onCreate. It holds the door bell, the mail info, the coupon state, the order
     * number and the prices read by submitOrder and both payment methods.
     */
    private OrderSnapshot orderState;

    private OrderViewControler viewController;

    /**
     * Chosen in onCreate from paymentCallbacks by the door bell's order type. It receives
     * onPrepare, onPaying and onPaySuccess in that order over the purchase.
     */
    private PaymentCallback paymentCallback;

    /**
     * Flattens an OrderDoorBell into IPageNavigator.startOrder, sending the order type as its
     * ordinal and the data JSON as a string. Validate.notNull throws NullPointerException if the
     * application gives no AppComponent or navigator.
     */
    @Deprecated
    public static void openDoor(@NonNull Context context, @NonNull OrderDoorBell doorBell) {

        AppComponent appComponent = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent);
        IPageNavigator navigator = appComponent.getPageNavigator();
        Validate.notNull(navigator);

        navigator.startOrder(
                context,
                doorBell.getId(),
                doorBell.getProductName(),
                doorBell.getOrderType().ordinal(),
                doorBell.getPrice(),
                doorBell.getPrivilegePrice(),
                doorBell.getPrivilegeDesc(),
                doorBell.getBuyCountLimit(),
                doorBell.isNeedUserMailAddress(),
                doorBell.getData().toString()
        );

    }

    /**
     * Runs before onCreate, so the callbacks only capture this activity. They read orderState and
     * viewController at call time, which is after onCreate has set them.
     */
    public OrderActivity() {

        {
            // VideoCourse logs analytics events while paying and on success. It confirms the order
            // under the snapshot's current order number.
            final PaymentCallback callback = new PaymentCallback() {

                @Override
                public void onPrepare() {
                }

                @Override
                public void onPaying() {
                    AnalyticsUtil.onEvent("LessonPaying", new HashMap<String, String>());
                }

                @Override
                public void onPaySuccess() {
                    confirmCurrentOrder();
                    AnalyticsUtil.onEvent("LessonPayOff", new HashMap<String, String>());
                }

                @Override
                public OrderType getOrderType2() {
                    return OrderType.VideoCourse;
                }
            };
            paymentCallbacks.put(callback.getOrderType2(), callback);

        }

        {

            final PaymentCallback callback = new PaymentCallback() {

                @Override
                public void onPrepare() {

                }


                @Override
                public void onPaying() {
                    AnalyticsUtil.onEvent("TikuPaying", new HashMap<String, String>());
                }

                @Override
                public void onPaySuccess() {
                    confirmCurrentOrder();
                    AnalyticsUtil.onEvent("TikuPayOff", new HashMap<String, String>());
                }

                @Override
                public OrderType getOrderType2() {
                    return OrderType.TopicLib;
                }
            };
            paymentCallbacks.put(callback.getOrderType2(), callback);

        }


        {
            // Book only confirms the current order, with no analytics.
            final PaymentCallback callback = new PaymentCallback() {

                @Override
                public void onPrepare() {

                }

                @Override
                public void onPaying() {

                }


                @Override
                public void onPaySuccess() {
                    confirmCurrentOrder();
                }

                @Override
                public OrderType getOrderType2() {
                    return OrderType.Book;
                }
            };
            paymentCallbacks.put(callback.getOrderType2(), callback);

        }


        {
            final PaymentCallback callback = new PaymentCallback() {

                @Override
                public void onPrepare() {

                }

                @Override
                public void onPaying() {

                }


                @Override
                public void onPaySuccess() {
                    confirmCurrentOrder();
                }

                @Override
                public OrderType getOrderType2() {
                    return OrderType.LiveAudition;
                }
            };
            paymentCallbacks.put(callback.getOrderType2(), callback);

        }


        {
            // LuckBuy shows an extra cash-back line before payment. On success it opens the
            // join-state screen and finishes, and it does not call confirmOrder.
            final PaymentCallback callback = new PaymentCallback() {

                @Override
                public void onPrepare() {
                    JSONObject json = orderState.getOrderDoorBell().getData();
                    if (json != null) {
                        Object object = json.opt("luck_buy_double_times");
                        if (object != null) {
                            // The "luck_buy_double_times" value must be an Integer for this cast.
                            // The line is shown only when the value is positive, so 0 leaves the
                            // view hidden.
                            Integer luckBuyDoubleTimes = (Integer) object;
                            if (luckBuyDoubleTimes > 0) {
                                TextView textView = viewController.getBackDescView();
                                textView.setVisibility(View.VISIBLE);
                                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_back, 0, 0, 0);
                                textView.setText(String.format("前%s次参与双倍返现金券", DiscountFormatter.format(luckBuyDoubleTimes)));
                            }
                        }

                    }
                }

                @Override
                public void onPaying() {
                }


                @Override
                public void onPaySuccess() {
                    String luckBuyId = orderState.getOrderDoorBell().getId();
                    // The id is parsed as an int only when TextUtils.isDigitsOnly accepts it.
                    // stageId comes from a String "stageId" in the data, and defaults to 0 when
                    // missing, not a String, or not all digits: "12" gives 12, while the number 12
                    // leaves 0.
                    if(TextUtils.isDigitsOnly(luckBuyId)){
                        JSONObject json = orderState.getOrderDoorBell().getData();
                        int stageId = 0;
                        if (json != null) {
                            Object object = json.opt("stageId");
                            if (object != null && object instanceof String) {
                                String s = (String) object;
                                if(TextUtils.isDigitsOnly(s)){
                                    stageId = Integer.parseInt(s);
                                }
                            }
                        }
                        //支付成功，进入幸运购参与状态页
                        LuckBuyJoinStateActivity.start(mActivity, Integer.parseInt(luckBuyId), stageId,orderState.getOrderNo());
                    }
                    // Finishes whether or not the join-state screen was started.
                    finish();
                }

                @Override
                public OrderType getOrderType2() {
                    return OrderType.LuckBuy;
                }
            };
            paymentCallbacks.put(callback.getOrderType2(), callback);

        }

        {
            // CourseUpdate confirms the upgrade under the original id stored in the door bell
            // data, not under the snapshot's order number.
            final PaymentCallback callback = new PaymentCallback() {

                private String originalId;

                @Override
                public void onPrepare() {
                    try {
                        // Missing data or a null id both surface as NullPointerException, since
                        // Validate.notNull throws that. The catch turns it into a RuntimeException
                        // raised from onCreate.
                        originalId = (String) orderState.getOrderDoorBell().getData().opt("UPDATE_CLASS_AND_Relted_ORIGINAL_ID");
                        Validate.notNull(originalId);
                    } catch (NullPointerException e) {
                        throw new RuntimeException("你忘记加原始id这个参数了");
                    }
                }

                @Override
                public void onPaying() {
                    AnalyticsUtil.onEvent("LessonUpgrade", new HashMap<String, String>());
                }


                @Override
                public void onPaySuccess() {
                    confirmOrder(originalId);
                }

                @Override
                public OrderType getOrderType2() {
                    return OrderType.CourseUpdate;
                }
            };
            paymentCallbacks.put(callback.getOrderType2(), callback);

        }


        {
            final PaymentCallback callback = new PaymentCallback() {

                @Override
                public void onPrepare() {

                }

                @Override
                public void onPaying() {

                }


                @Override
                public void onPaySuccess() {
                    confirmCurrentOrder();
                }

                @Override
                public OrderType getOrderType2() {
                    return OrderType.AccurateTopic;
                }
            };
            paymentCallbacks.put(callback.getOrderType2(), callback);

        }

        // Seven callbacks are registered. Adding an OrderType constant without a matching block
        // makes construction throw here.
        if (paymentCallbacks.size() !=  OrderType.values().length) {
            throw new RuntimeException("你没有注册全部的支付事件 " + OrderType.class.getSimpleName());
        }
    }




    /**
     * The order matters. Injection fills the fields before they are read, the view controller is
     * bound before onPrepare (which may use getBackDescView), and the callback is looked up before
     * the coupon load and onPrepare use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ARouter.getInstance().inject(this);
        //填充基本参数
        Validate.noNullElements(Arrays.asList(new String[]{productId, productName}));
        limitCount = Math.max(limitCount,1);

        orderState = new OrderSnapshot(this);

        OrderDoorBell orderDoorBell = new OrderDoorBell(OrderType.values()[orderType],productId,productName,price,needAddress,privilegePrice,privilegeDesc,limitCount,extra);
        orderState.setOrderDoorBell(orderDoorBell);
        viewController = new OrderViewControler(this);
        viewController.bindOrder(orderState);
        OrderType currentOrderType = orderState.getOrderDoorBell().getOrderType();
        paymentCallback = paymentCallbacks.get(currentOrderType);
        // The coupon count may load asynchronously. The next line draws prices with the current
        // state, and the load redraws again when it completes.
        loadCouponCount();
        viewController.showPriceInfo(true,orderState);
        paymentCallback.onPrepare();
    }

    /**
     * LuckBuy orders, and users for whom hasService2() is true, skip the request: the count is set
     * to 0 with coupons on. Other users fetch the count with one retry, showing a loading dialog
     * that is dismissed on completion or error.
     */
    private void loadCouponCount() {

        if (orderState.getOrderDoorBell().getOrderType() != OrderType.LuckBuy && !UserInfoManager.getInstance(getApplicationContext()).hasService2()) {

            final LoadingDialog loadingDialog = LoadingDialog.show(OrderActivity.this);

            Subscription subscription = ServiceFactory.getMobileService()
                    .getCouponCount(UserInfoManager.getInstance(getApplicationContext()).getUsername2())
                    .retry(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            loadingDialog.dismiss();
                        }
                    })
                    .subscribe(new CancelableSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            showCouponCount((Integer) o);
                        }

                        @Override
                        public void onCompleted() {
                            // Only the completion path redraws prices. onError sets -1 without
                            // redrawing.
                            viewController.showPriceInfo(true, orderState);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtil2.showToast("获取点券数量失败", 1);
                            // -1 marks a count that could not be loaded.
                            orderState.setCouponCount(-1);
                        }

                        private void showCouponCount(Integer num) {
                            LogUtil.debug(TAG, "username:" + UserInfoManager.getInstance(getApplicationContext()).getUsername2() + "  点券数量:" + num);
                            if (num == null) {
                                orderState.setCouponCount(-1);
                            } else {
                                orderState.setCouponCount(num);
                            }
                            orderState.setUseCoupon(true);
                        }
                    });

            // The subscription is added to getOnDestoryCencelHelper(), the same way the later
            // network calls and tasks in this class are.
            getOnDestoryCencelHelper().add(subscription);
        } else {
            orderState.setCouponCount(0);
            orderState.setUseCoupon(true);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 is handled, and requestCode is not checked. Any other result leaves
        // the mail info as it was.
        if (resultCode == 200) {
            Serializable serializable = data.getSerializableExtra("DATA1");
            OrderMailFgtDoorBell doorBell = null;
            if (serializable != null) {
                doorBell = (OrderMailFgtDoorBell) serializable;
                orderState.setMailDoorBell(doorBell);
            }
            // Receives the returned door bell, or null when "DATA1" is absent.
            // updateMainInfoLayout stores it again and redraws the address.
            updateMainInfoLayout(doorBell);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ll_main_info) {
            InputMailAddressActivity.openDoor(this, orderState.getMailDoorBell());
        } else if (id == R.id.rl_reduce_price || id == R.id.btn_obtain_my_bond_retry) {
            // The price row and the retry button both reload the coupon count through the same
            // path as onCreate.
            loadCouponCount();
        } else if (id == R.id.btn_pay) {
            // The Runnable is handed to Login2Activity.doSomeThingIfLogin. Its checks run in
            // order: audition accounts are refused, then a required but missing address is
            // refused, and otherwise onPaying fires before submitOrder.
            Login2Activity.doSomeThingIfLogin(mActivity, new Runnable() {
                @Override
                public void run() {
                    if (UserInfoManager.getInstance(getApplicationContext()).getUserInfo().isAuditionAccount()) {
                        Snackbar.make(viewController.getRootView(), R.string.audition_account_can_buy_nothing, Snackbar.LENGTH_SHORT).show();
                    } else if (orderState.getOrderDoorBell().isNeedUserMailAddress()
                            && !orderState.getMailDoorBell().userHasInputAddress())
                    {
                        Snackbar.make(viewController.getRootView(), R.string.please_input_ur_address, Snackbar.LENGTH_SHORT).show();
                    } else {
                        paymentCallback.onPaying();
                        submitOrder();
                    }
                }
            });
        }

    }

    /**
     * Creates the order on the server from the snapshot and the chosen pay channel, retrying up to
     * two more times. A successful Code picks Alipay when getPayType() is 1 and WeChat for any
     * other value.
     */
    private void submitOrder() {
        final LoadingDialog loadingDialog = LoadingDialog.show(this, "提交订单中...");
        // Sends the user id, order number, username, buy count, pay price, order type code,
        // platform, discount, pay channel and mail fields, all read from the snapshot at submit
        // time.
        Subscription subscribe =
                ServiceFactory.getMainService().createOrder(
                        UserInfoManager.getInstance(getApplicationContext()).getUserId(),
                        orderState.getOrderNo(),
                        UserInfoManager.getInstance(getApplicationContext()).getUsername2(),
                        orderState.getBuyCount(),
                        orderState.getPayPrice(),
                        orderState.getOrderDoorBell().getOrderType().getType(),
                        "android",
                        orderState.getDiscountPrice(),
                        viewController.getPayChannel(),
                        0,
                        orderState.getMailDoorBell().getAddress(),
                        orderState.getMailDoorBell().getMailPhoneNum(),
                        orderState.getMailDoorBell().getMailUserName()
                )
                .retry(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new CancelableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSubmitResult((Code) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showSubmitError();
                    }

                    private void showSubmitError() {
                        ToastUtil2.showToast("提交订单失败,请检查网络后重试", 1);
                        Snackbar.make(viewController.getRootView(), "提交订单失败,请检查网络后重试", Snackbar.LENGTH_LONG).show();
                    }

                    public void handleSubmitResult(Code code) {
                        if (code != null && code.isSuccess()) {
                            if (1 == viewController.getPayType()) {
                                LogUtil.info("选择的支付方式------》", "使用支付宝支付");
                                payWithAlipay();
                            } else {
                                LogUtil.info("选择的支付方式------》", "使用微信支付");
                                payWithWechat();
                            }
                        } else {
                            // A null or unsuccessful Code shows the same toast and Snackbar as a
                            // network error.
                            showSubmitError();
                        }
                    }
                });
        getOnDestoryCencelHelper().add(subscribe);
    }

    /**
     * True only when WeChat is installed and its supported API level is at least the SDK's minimum
     * level for payment.
     */
    private boolean isWechatAvailable(){
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        return wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Both "try again" buttons call this method again. That rebuilds the JSON and revalidates, but
     * reuses the same order number without resubmitting the order.
     */
    private void payWithWechat() {
        UserInfoManager manager = UserInfoManager.getInstance(getApplicationContext());
        AppProduct appProduct = AppProductManager.getCurrentAppProduct2();

        String orderJson;
        try {
            orderJson = buildOrderJson(manager.getLoginName(), orderState.getOrderDoorBell().getId(), appProduct.getProductServerPort(), appProduct.getProductType(),orderState.getMailDoorBell());
        }catch (JSONException e){
            ToastUtil.show(this,"生成订单错误");
            e.printStackTrace();
            return;
        }

        String orderNo     = orderState.getOrderNo();
        double orderAmount = orderState.getPayPrice();
        // An empty order number or a pay price of 0 or less stops here. For example, a price fully
        // covered by coupons, giving 0, never reaches the payment task.
        if (TextUtils.isEmpty(orderNo) || orderAmount<=0) {
            ToastUtil2.showToast(getString(R.string.pay_error_usedontlogin), 1);
            LogUtil.info(TAG, "user haven't login");
            return;
        }

        // Debug builds always charge 0.01 instead of the real amount.
        if (AppComponent.getInstance().getAppStaticConfig().isDebug()) {
            orderAmount = 0.01;
        }

        if(!isWechatAvailable()){
            ToastUtil.show(this,"抱歉，您尚未安装微信");
            return;
        }


        // Success hands control to paymentCallback.onPaySuccess. Failure and cancel each show a
        // non-cancelable dialog offering a retry.
        WechatPayTask task = new WechatPayTask(this, orderNo, orderAmount, orderJson, new WechatPayTask.PlayerControllerClickListener() {
            @Override
            public void onPaySuccess() {
                paymentCallback.onPaySuccess();
            }


            @Override
            public void onPayFail() {
                new AlertDialog.Builder(OrderActivity.this)
                        .setCancelable(false)
                        .setTitle("支付失败")
                        .setMessage("再给一次机会我们一定会成功的！(●′ω`●)")
                        .setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payWithWechat();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                LogUtil.info(TAG, "onFail-----------OrderActivity----------------");
            }

            @Override
            public void onPayCancel() {
                new AlertDialog.Builder(OrderActivity.this)
                        .setCancelable(false)
                        .setTitle("支付失败")
                        .setMessage("再给一次机会我们一定会成功的！(●′ω`●)")
                        .setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payWithWechat();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                LogUtil.info(TAG, "用户取消支付");
            }
        });
        task.startWork();
        getOnDestoryCencelHelper().add(task);
    }

    /**
     * Uses the same JSON and validity checks as payWithWechat. It then builds AlipayParams from
     * the app's static Alipay config and starts an AlipayPayTask.
     */
    private void payWithAlipay(){


        UserInfoManager manager = UserInfoManager.getInstance(getApplicationContext());
        AppProduct appProduct   = AppProductManager.getCurrentAppProduct2();

        String extra;
        try {
            extra = buildOrderJson(manager.getLoginName(), orderState.getOrderDoorBell().getId(), appProduct.getProductServerPort(), appProduct.getProductType(),orderState.getMailDoorBell());
        }catch (JSONException e){
            ToastUtil.show(this,"生成订单错误");
            e.printStackTrace();
            return;
        }

        String outTradeNo = orderState.getOrderNo();
        double amount = orderState.getPayPrice();
        if (TextUtils.isEmpty(outTradeNo) || amount<=0) {
            ToastUtil2.showToast(getString(R.string.pay_error_usedontlogin), 1);
            LogUtil.info(TAG, "user haven't login");
            return;
        }


        IAppStaticConfig config = AppComponent.getInstance().getAppStaticConfig();

        double price = config.isDebug() ? 0.01 : amount;

        IAppStaticConfig.AlipayConfig ac = config.getAlipayConfig();
        AlipayParams alipayParams = new AlipayParams(ac.appId,ac.privateKey,ac.rsa2,ac.name,ac.notifyUrl);

        // The amount is narrowed to float, so a price of 19.9 becomes the nearest float value.
        AlipayOrder order = new AlipayOrder(extra,orderState.getOrderNo(),(float) price);

        // Only onPayFail offers a retry. onNetworkError shows a dialog with an OK button and
        // nothing else.
        AlipayPayTask task = new AlipayPayTask(this, alipayParams, order, new AlipayPayTask.AlipayCallback() {
            @Override
            public void onPaySuccess() {
                paymentCallback.onPaySuccess();
            }

            @Override
            public void onPayFail(String code, String message) {
                new AlertDialog.Builder(OrderActivity.this)
                        .setCancelable(false)
                        .setTitle("支付失败")
                        .setMessage(message + "，再给一次机会我们一定会成功的！(●′ω`●)")
                        .setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payWithAlipay();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }

            @Override
            public void onNetworkError() {
                new AlertDialog.Builder(OrderActivity.this)
                        .setCancelable(false)
                        .setTitle("网络错误,请稍后重试")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        task.start();
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The coupon switch updates the snapshot first, so that showPriceInfo recomputes from the
        // new choice.
        orderState.setUseCoupon(isChecked);
        viewController.showPriceInfo(isChecked,orderState);
    }


    /**
     * Also called from onActivityResult with a possibly null door bell, which replaces the stored
     * one before the address is redrawn.
     */
    public void updateMainInfoLayout(OrderMailFgtDoorBell doorBell) {
        orderState.setMailDoorBell(doorBell);
        viewController.showMailAddress(orderState);
    }

    private void confirmCurrentOrder() {
        confirmOrder(orderState.getOrderNo());
    }

    /**
     * Success shows the order-success flow. Failure shows a non-cancelable dialog whose positive
     * button opens the customer-service chat and whose cancel button does nothing.
     */
    private void confirmOrder(String orderNo) {
        ConfirmOrderTask task = new ConfirmOrderTask(mActivity, orderNo) {
            @Override
            protected void onConfirmResult(boolean success) {
                if (success) {
                    showOrderSuccess();
                } else {
                    new AlertDialog.Builder(OrderActivity.this.mActivity)
                            .setCancelable(false)
                            .setTitle("确认订单失败")
                            .setMessage(StringUtils.colorize(getString(R.string.sorryPaySuccessButOrderConfirmError), Color.RED))
                            .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ChatWithServiceDialog.newInstance().show(getSupportFragmentManager());
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            }
        };
        task.startWork();
        getOnDestoryCencelHelper().add(task);
    }


    /**
     * 订单成功的时候
     */
    private void showOrderSuccess() {
        // Shows the original unit price, not the amount paid. showAllowingStateLoss still works if
        // the activity's state was already saved.
        OrderSuccessDialogFgt.newInstance(productName, "￥" + price, orderState.getOrderDoorBell()).showAllowingStateLoss(getSupportFragmentManager());
        ToastUtil2.showMessage("订单完成", true);
        // orderType here is the raw ordinal int received from the intent.
        OrderMessage newMessage = new OrderMessage(orderState.getOrderNo(), orderType, productId, productName, extra);
        EventBus.getDefault().post(newMessage);
        OrderManager.getInstance(this).publish(newMessage);
    }


    /**
     * Both callers pass getProductServerPort() as productId. The address is joined only when
     * country and street are both non-null: "A" plus "B" gives "AB". Otherwise it is null, and
     * org.json's put with a null value drops the key, as it also does for a null mail name or
     * phone.
     */
    static String buildOrderJson(String username, String goodsId, int productId,String productType, @NonNull OrderMailFgtDoorBell addressInfo) throws JSONException {

        String address;
        if (null != addressInfo.getMailAddressCountry() && null != addressInfo.getMailAddressStreet()) {
            address = addressInfo.getMailAddressCountry() + addressInfo.getMailAddressStreet();
        } else {
            address = null;
        }

        return new JSONObject()
                .put("username", username)
                .put("goodsId", goodsId)
                .put("productType",productType)
                .put("productId", productId)
                .put("mailUsername", addressInfo.getMailUserName())
                .put("mailPhoneNumber", addressInfo.getMailPhoneNum())
                .put("mailAddress", address)
                .put("source", "ANDROID")
                .toString();
    }

    /**
     * Per order type hooks. onPrepare runs at the end of onCreate, onPaying runs just before
     * submitOrder, onPaySuccess runs after a payment task reports success, and getOrderType2 is
     * the map key.
     */
    private interface PaymentCallback {

        void onPrepare();

        void onPaying();

        void onPaySuccess();


        OrderType getOrderType2();

    }
}
