/*
 * Binds an order screen's views to an OrderSnapshot and wires their listeners. bindOrder must run
 * first, since it calls ButterKnife.bind and every other method reads the bound fields. The add
 * and reduce buttons and a number-picker dialog change the snapshot's buy count. refreshCount then
 * redraws the count and calls showPriceInfo, which derives the coupon row, discount text and
 * payable amount from the snapshot. The payment choice is kept locally in payType and payChannel
 * for the activity to read.
 */
package com.tellenix.func.shop.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.ui.activity.InputMailAddressActivity;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.lang.reflect.Field;

import org.apache.commons.lang3.Validate;

/**
 * 负责订单视图的绑定工作，并把视图的点击事件转发给activity
 */
public class OrderViewControler {

    /**
     * Receives forwarded clicks and checkbox changes, and supplies resources and the context for
     * the picker dialog.
     */
    private OrderActivity activity;

    /**
     * Views are not bound yet; bindOrder binds them.
     */
    OrderViewControler(@NonNull OrderActivity activity) {
        this.activity = activity;
        Validate.notNull(activity);
    }

    @BindView(R.id.title_topic_lib_bar) Toolbar mToolbar;
    @BindView(R.id.tv_goods_class) TextView mTvClassname;
    @BindView(R.id.tv_order_back_desc) TextView mTvBackDesc;
    @BindView(R.id.ll_main_info) LinearLayout mLlMainInfo;
    @BindView(R.id.ll_reduce_price) View mLlReductPrice;
    @BindView(R.id.ll_useinfo_top) LinearLayout mLlUserInfoTop;
    @BindView(R.id.tv_mail_id) TextView mOrderId;
    @BindView(R.id.tv_mail_address) TextView mTvMailAddress;
    @BindView(R.id.tv_mail_username) TextView mTvMailUsername;
    @BindView(R.id.tv_phone_num) TextView mTvMailPhonenum;
    @BindView(R.id.tv_pay_count) TextView mTvPayCount;
    @BindView(R.id.iv_line_colorful) ImageView mIvLineColorful;
    @BindView(R.id.btn_pay) Button mBtnPay;
    @BindView(R.id.rl_reduce_price)
    RelativeLayout mRlReducePrice;
    @BindView(R.id.tv_price_discount_info) TextView mTvDiscountInfo;
    @BindView(R.id.cb_reduce) AppCompatCheckBox mCheckBoxRecucePrice;
    @BindView(R.id.ll_remind_obtain_my_bond_error) RelativeLayout mRlRemindObtainMyBondError;
    @BindView(R.id.tv_remind_obtain_my_bond) TextView mTvRemindObtainMyBondError;
    @BindView(R.id.btn_obtain_my_bond_retry) Button mBtnObtainMyBondRetry;
    @BindView(R.id.tv_order_price) TextView mTvPrefix;
    @BindView(R.id.iv_goods) ImageView mIvGoods;
    @BindView(R.id.tv_pay_banlance) TextView mTvMyBondReducePrice;
    @BindView(R.id.rl_buy_multi) RelativeLayout mRlMultiBuy;
    @BindView(R.id.tv_stock_count) TextView mTvUnitPrice;
    @BindView(R.id.tv_add_count) View mTvAddCount;
    @BindView(R.id.tv_reduce_count) View mTvReduceCount;
    @BindView(R.id.tv_show_count) TextView mTvShowCount;
    @BindView(R.id.rb_alipay)
    RadioButton rbAliPay;
    @BindView(R.id.rb_weixinpay)
    RadioButton rbWechat;
    @BindView(R.id.rl_alipay_layout)
    RelativeLayout rlAlipayLayout;
    @BindView(R.id.rl_weixin_layout)
    RelativeLayout rlWechatLayout;
    @BindView(R.id.zfb_ic)
    ImageView mAlipayIcon;
    @BindView(R.id.tv_order_alipay)
    TextView mTvAlipay;

    @BindView(R.id.ll_rootview)
    View mLlRoot;

    /**
     * Needs the activity's content view to be set already, since ButterKnife.bind looks the
     * annotated ids up in the activity. Every listener captures this snapshot, so later taps
     * change this same object.
     */
    public void bindOrder(final OrderSnapshot snapshot){
        ButterKnife.bind(this, activity);

        // Runs before any pay listener is set; only the Alipay option stays visible, matching the
        // default payType of 1.
        hideWechatPayOption();

        mLlMainInfo.setOnClickListener(activity);//收货地址监听
        final OrderDoorBell doorBell = snapshot.getOrderDoorBell();
        mTvClassname.setText(doorBell.getProductName());//课程名称
        mOrderId.setText(snapshot.getOrderNo());//订单号
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });//返回键
        setupLineDecoration();//彩线
        // The activity also hears changes made from code, such as the setChecked calls in
        // showPriceInfo.
        mCheckBoxRecucePrice.setOnCheckedChangeListener(activity);
        // Replaces the listener that ButterKnife.bind attached to rl_reduce_price through
        // @OnClick, so a tap on this row toggles the checkbox instead of reaching
        // activity.onClick.
        mRlReducePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBoxRecucePrice.setChecked(!mCheckBoxRecucePrice.isChecked());
            }
        });

        //邮寄地址
        showMailAddress(snapshot);
        // Shown only when buyCountLimit is above 1.
        mRlMultiBuy.setVisibility(snapshot.getOrderDoorBell().isEnableMultiBuy() ? View.VISIBLE : View.GONE);


        mTvUnitPrice.setText(new SpannableStringBuilder("单价：").append(
                StringUtils.colorText("￥" + snapshot.getUnitPrice(), Color.RED)));
        mTvAddCount.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // increaseBuyCount returns false at the limit; the count is refreshed either way,
                // so the display always matches the snapshot.
                if (!snapshot.increaseBuyCount()) {
                    ToastUtil2.show("数量超过限制", Toast.LENGTH_LONG);
                }
                refreshCount(snapshot);
            }
        });
        mTvReduceCount.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Shows no toast; refreshCount displays whatever count the snapshot kept.
                snapshot.decreaseBuyCount();
                refreshCount(snapshot);
            }
        });
        mTvShowCount.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final NumberPicker picker = new NumberPicker(activity);
                // The picker's range runs from 1 to buyCountLimit. For example, a limit of 5
                // offers 1 to 5, and it opens on the current count.
                final int limitValue = snapshot.getOrderDoorBell().getBuyCountLimit();
                picker.setMinValue(1);
                picker.setMaxValue(limitValue);
                picker.setValue(snapshot.getBuyCount());
                // Keeps the picker's inner text field from taking focus, so values are chosen by
                // scrolling and no keyboard opens.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        // i1 is the newly selected value. If the snapshot rejects it, the count is
                        // set to the limit and a toast explains why.
                        if(!snapshot.setBuyCount(i1)){
                            snapshot.setBuyCount(limitValue);
                            ToastUtil2.show("数量超过限制", Toast.LENGTH_LONG);
                        }

                        refreshCount(snapshot);
                    }
                });
                new AlertDialog.Builder(activity).setView(picker).show();
                //通过反射修改NumberPicker分割线的颜色
                try {
                    // Reads the platform NumberPicker's private mSelectionDivider field. If the
                    // field is missing or cannot be set, the exception is only printed and the
                    // default divider stays.
                    Field declaredField = picker.getClass().getDeclaredField("mSelectionDivider");
                    declaredField.setAccessible(true);
                    declaredField.set(picker, new ColorDrawable(activity.getResources().getColor(R.color.textColorBlue)));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        final String backDesc = snapshot.getOrderDoorBell().getPrivilegeDesc();
        // Null or empty discount text hides the line instead of leaving a blank row.
        if(TextUtils.isEmpty(backDesc)){
            mTvBackDesc.setVisibility(View.GONE);
        }else{
            mTvBackDesc.setVisibility(View.VISIBLE);
            mTvBackDesc.setText(backDesc);
        }



        // Each handler records a choice only when it changes. payType 1 pairs with "alipay" and 2
        // with "wechat", and the activity reads them through getPayType and getPayChannel.
        rbAliPay.setOnClickListener(view -> {
            if(payType != 1){
                payType = 1;
                payChannel = "alipay";
            }
        });

        rbWechat.setOnClickListener(view -> {
            if(payType != 2){
                payType = 2;
                payChannel = "wechat";
            }
        });

        // A tap on the row checks one radio button and unchecks the other before recording the
        // choice.
        rlAlipayLayout.setOnClickListener(view -> {
            if(payType != 1){
                rbAliPay.setChecked(true);
                rbWechat.setChecked(false);
                payType = 1;
                payChannel = "alipay";
            }
        });


        rlWechatLayout.setOnClickListener(view -> {
            if(payType != 2){
                rbAliPay.setChecked(false);
                rbWechat.setChecked(true);
                payType = 2;
                payChannel = "wechat";
            }
        });



    }


    private void hideWechatPayOption(){
        rlWechatLayout.setVisibility(View.GONE);
        rbWechat.setVisibility(View.GONE);
    }

    /**
     * Runs after every count change, so the payable amount and coupon text follow the count. It
     * passes the snapshot's own isUseCoupon, so the checkbox keeps its state.
     */
    private void refreshCount(OrderSnapshot mRequest){
        mTvShowCount.setText(String.valueOf(mRequest.getBuyCount()));
        showPriceInfo(mRequest.isUseCoupon(), mRequest);
    }

    private void setupLineDecoration(){
        // The bitmap repeats horizontally and is clamped vertically, so the stripe tiles across
        // the full width instead of stretching.
        Bitmap mIvLineColorfulBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.line_colorful_order_aty);
        BitmapDrawable bd = new BitmapDrawable(mIvLineColorful.getResources(), mIvLineColorfulBitmap);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        mIvLineColorful.setBackground(bd);
    }

    public void showMailAddress(OrderSnapshot snapshot){
        // Hides the whole address block when the item needs no mail address.
        if(snapshot.getOrderDoorBell().isNeedUserMailAddress()){
            mLlMainInfo.setVisibility(View.VISIBLE);
            final InputMailAddressActivity.OrderMailFgtDoorBell userInfoBell = snapshot.getMailDoorBell();
            final String mailPhoneNum = userInfoBell.getMailPhoneNum();
            // An empty phone number counts as no saved address: the name and phone row is hidden
            // and a hint fills the address line.
            if(TextUtils.isEmpty(mailPhoneNum)){
                //没有收货地址
                mLlUserInfoTop.setVisibility(View.GONE);
                mTvMailAddress.setText(R.string.hintFullInAddress);
            }else{
                //有收货地址
                mLlUserInfoTop.setVisibility(View.VISIBLE);
                mTvMailUsername.setText(userInfoBell.getMailUserName());
                mTvMailPhonenum.setText(mailPhoneNum);
                mTvMailAddress.setText(userInfoBell.getMailAddressCountry() + " " + userInfoBell.getMailAddressStreet());
            }
        }else{
            mLlMainInfo.setVisibility(View.GONE);
        }

    }

    /**
     * The coupon count (available bond) has three states: -1 means fetching failed and shows the retry row, 0 disables
     * the reduce row, and any other value enables it.
     */
    public void showPriceInfo(boolean reducePrice, OrderSnapshot snapshot){


        // setChecked notifies the activity's listener when the state changes. When the coupon count
        // is 0, the later setChecked(false) overrides this value.
        mCheckBoxRecucePrice.setChecked(reducePrice);
        // The format string receives the discount price first and the coupon count second.
        mTvMyBondReducePrice.setText(String.format(activity.getString(R.string.order_aty_use_bond),
                snapshot.getDiscountPrice(), snapshot.getCouponCount()));

        final String originPrice = "原价:";
        final String discountPriceDesc = "优惠:";
        mTvDiscountInfo.setText(new SpannableStringBuilder().append(StringUtils.colorText(originPrice, mTvDiscountInfo.getResources().getColor(R.color.textColorBlack))).append(
                StringUtils.colorText("￥" + snapshot.getOriginalPrice(), mTvDiscountInfo.getResources().getColor(R.color.textColorRed))).append("\n")
                .append(StringUtils.colorText(discountPriceDesc, mTvDiscountInfo.getResources().getColor(R.color.textColorBlack))).append(
                        StringUtils.colorText("￥" + Float.valueOf(snapshot.getDiscountPrice()), mTvDiscountInfo.getResources().getColor(R.color.textColorRed))));

        //有币才出现天天天得币
        mLlReductPrice.setVisibility(snapshot.getCouponCount() != 0 ? View.VISIBLE : View.GONE);
        if(snapshot.getOrderDoorBell().getOrderType() == OrderType.LuckBuy){
            mLlReductPrice.setVisibility(View.GONE);
        }
        //优惠才出现
        mTvDiscountInfo.setVisibility(snapshot.getDiscountPrice() > 0 ? View.VISIBLE : View.GONE);
        //显示价格
        mTvPayCount.setText("￥" + snapshot.getPayPrice());
        //获取可用币失败,显示失败提示以及重试按钮
        if(snapshot.getCouponCount() == -1){
            // Hides the reduce row entirely; the retry button is forwarded through onClick so the
            // activity can fetch the count again.
            mRlRemindObtainMyBondError.setVisibility(View.VISIBLE);
            mRlReducePrice.setVisibility(View.GONE);
        }
        //获取天天得币的API的可用币==0
        else if(snapshot.getCouponCount() == 0){
            mRlReducePrice.setAlpha(0.4f);//表示按钮不可用
            mRlReducePrice.setEnabled(false);//表示按钮不可用
            mCheckBoxRecucePrice.setChecked(false);
            mRlRemindObtainMyBondError.setVisibility(View.GONE);
            mRlReducePrice.setVisibility(View.VISIBLE);
        }
        //一切正常
        else{
            // Alpha and enabled are restored explicitly, because an earlier call with a count of 0
            // may have left the row dimmed and disabled.
            mRlReducePrice.setAlpha(1f);//表示按钮可用
            mRlReducePrice.setEnabled(true);//表示按钮可用
            mRlRemindObtainMyBondError.setVisibility(View.GONE);
            mRlReducePrice.setVisibility(View.VISIBLE);
        }
    }


    public TextView getBackDescView(){
        return mTvBackDesc;
    }

    public View getRootView() {
        return mLlRoot;
    }

    @OnClick({R.id.btn_pay, R.id.rl_reduce_price, R.id.ll_main_info, R.id.btn_obtain_my_bond_retry})
    public void onClick(View v){
        activity.onClick(v);
    }

    /**
     * These defaults match the Alipay option, the only one hideWechatPayOption leaves visible.
     */
    private int payType = 1;
    private String payChannel = "alipay"; //默认支付宝


    public int getPayType(){
        return payType;
    }


    public String getPayChannel(){
        return payChannel;
    }


}
