/*
 * Non-cancelable dialog offering a VIP purchase for the current product. Tapping pay runs a
 * LoadingAsyncTask that fetches the price JSON in the background and parses it into
 * TopicPriceBean. The task then applies any discount, asks the page navigator to open an order
 * page, notifies the listener and dismisses. The close icon also notifies the listener through
 * onOrderStarted and dismisses. The three bridges are fetched in onCreateView, so the click
 * handlers depend on the view having been created.
 */
package com.sytatia.shell3.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.util.LoadingAsyncTask;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.shell_basic.bean.OrderDoorBell;
import com.tellenix.func.shop.order.OrderType;
import com.tellenix.shell_basic.bean.TopicPriceBean;
import com.sytatia.shell3.R;

import org.apache.commons.lang3.Validate;

public class NotVipTipsDialogFragment extends DialogFragment {
    IPageNavigator pageNavigator;
    ITopicDataBridge topicDataBridge;
    IAppInfoBridge appInfoBridge;
    private NotVipTipsListener listner;
    /**
     * The last task started by the pay button, kept so onDestroyView can cancel it.
     */
    LoadingAsyncTask<Void, Void, TopicPriceBean> loadingAsyncTask = null;

    public void setListner(NotVipTipsListener listener) {
        this.listner = listener;
    }

    public static NotVipTipsDialogFragment newInstance() {
        Bundle args = new Bundle();
        NotVipTipsDialogFragment fragment = new NotVipTipsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With back presses and outside taps disabled, the dialog closes only through the close
        // icon or a successful order.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.sh_accurat_tips_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Each Validate.notNull throws NullPointerException, so a missing bridge fails when the
        // view is created rather than on the first click.
        topicDataBridge = AppComponent.obtain(requireContext()).getTopicDataBridge();
        Validate.notNull(topicDataBridge);
        appInfoBridge = AppComponent.obtain(requireContext()).getAppInfoBridge();
        Validate.notNull(appInfoBridge);
        pageNavigator = AppComponent.obtain(requireContext()).getPageNavigator();
        Validate.notNull(pageNavigator);
        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @BindView(R.id.ivClose)
    ImageView mIvClose;

    @BindView(R.id.tvPay)
    QMUIRoundButton mTvPay;

    @SuppressLint("StaticFieldLeak")
    @OnClick(R.id.tvPay)
    public void onMTvPayClick() {

        loadingAsyncTask = new LoadingAsyncTask<Void, Void, TopicPriceBean>(requireContext(), "") {
            @Override
            protected TopicPriceBean doInBackground(Void... params) {
                String result = topicDataBridge.getPriceResult(requireContext(),appInfoBridge.getProductInfo().getProductType());
                // A null or empty response becomes null, which onPostExecute reports as a network
                // error toast.
                if (TextUtils.isEmpty(result)) return null;
                return TopicPriceBean.objectFromData(result);
            }

            @Override
            protected void onPostExecute(TopicPriceBean priceBean) {
                super.onPostExecute(priceBean);
                // On either error toast the dialog stays open, so the user can tap pay again.
                if (priceBean == null) {
                    ToastUtil.show(requireContext(), "网络错误请重试");
                } else {

                    TopicPriceBean.PriceBean price = priceBean.getPrice();
                    if (price == null) {
                        ToastUtil.show(requireContext(), "网络错误请重试");
                        return;
                    }

                    String productName = appInfoBridge.getProductInfo().getProductName() + "题库VIP";
                    double price1 = price.getPrice();
                    // A discount of 0 means full price. Otherwise the discount is a percentage
                    // kept, so a price of 200 with a discount of 50 gives 200 × 0.5 = 100.
                    if (price.getDiscount() != 0) {
                        double v = price.getDiscount() * 1.0f / 100;
                        price1 = price.getPrice() * v;
                    }

                    OrderDoorBell orderDoorBell = new OrderDoorBell(OrderType.TopicLib, price.getId() + "", productName, price1, false);

                    // The order type is passed as its ordinal, and every other field is unpacked
                    // from the OrderDoorBell built above.
                    pageNavigator.startOrder(getActivity(), orderDoorBell.getId(), orderDoorBell.getProductName()
                            , orderDoorBell.getOrderType().ordinal(), orderDoorBell.getPrice(), orderDoorBell.getPrivilegePrice()
                            , orderDoorBell.getPrivilegeDesc(), orderDoorBell.getBuyCountLimit(), orderDoorBell.isNeedUserMailAddress()
                            , orderDoorBell.getData().toString());
                    if (listner != null) {
                        listner.onOrderStarted();
                    }
                    NotVipTipsDialogFragment.this.dismiss();
                }

            }
        };
        loadingAsyncTask.startWork();
    }

    @OnClick(R.id.ivClose)
    public void onMIvCloseClick() {
        if (listner != null) {
            listner.onOrderStarted();
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(false) marks the task cancelled without interrupting its thread, so the request
        // that is already running is not stopped.
        if (loadingAsyncTask != null && !loadingAsyncTask.isCancelled()) {
            loadingAsyncTask.cancel(false);
        }
    }

    /**
     * Called both after an order page has been opened and when the close icon is tapped.
     */
    public interface NotVipTipsListener {
        void onOrderStarted();
    }
}
