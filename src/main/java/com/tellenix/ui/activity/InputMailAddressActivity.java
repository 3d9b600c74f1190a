/*
 * Collects a mailing address and returns it to the caller. openDoor starts the screen for a result
 * with an OrderMailFgtDoorBell. onCreate restores that object into the form and parses the region
 * list from an asset on a background thread. When a debug function is present, tapping the toolbar
 * title can fill the form from preset addresses. Tapping the region field opens a province, city
 * and area wheel whose choice is written into both the field and the object. Submit checks each
 * field, copies them into the object and finishes with result code 200 and the object under DATA1.
 */
package com.tellenix.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.debug.IDebugFunction;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ListUtils;
import com.tellenix.util.ThreadUtil;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import xzh.com.addresswheel_master.model.AddressDtailsEntity;
import xzh.com.addresswheel_master.model.AddressModel;
import xzh.com.addresswheel_master.utils.JsonUtil;
import xzh.com.addresswheel_master.utils.Utils;
import xzh.com.addresswheel_master.view.ChooseAddressWheel;
import xzh.com.addresswheel_master.view.listener.OnAddressChangeListener;

/**
 * 输入邮寄地址
 * <p>
 * 可以输入: 姓名,电话号码,地区选择,,街道编号
 */

public class InputMailAddressActivity extends BaseActivity {


    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.toolbar_input_mail)
    Toolbar mToolbarInputMail;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_number)
    EditText mEtNumber;
    @BindView(R.id.et_address_street)
    EditText mEtAddressStreet;
    @BindView(R.id.et_address_country)
    TextView mEtAddressCountry;

    /**
     * The object this screen edits and returns on submit; set in loadAddressData from the
     * launching intent, or created empty.
     */
    private OrderMailFgtDoorBell mailInfo;

    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    /**
     * 将输入地址的数据带回调用页面
     * <br/>该页面关闭后，回调{@link android.app.Activity#onActivityResult(int, int, Intent)}
     */
    public static void openDoor(BaseActivity activity, OrderMailFgtDoorBell doorBell) {
        // The request code is fixed at 0; the caller recognises the reply by ResultCode_HasInput
        // and reads the object back under the same DATA1 key.
        Intent intent = new Intent(activity, InputMailAddressActivity.class);
        intent.putExtra("DATA1", doorBell);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_mail_address);
        ButterKnife.bind(this);
        // Order matters: loadAddressData sets mailInfo, which setupListeners reads to prefill the
        // fields.
        loadAddressData();
        setupListeners();
        setupDebugAddresses();

    }

    /**
     * 用于方便测试
     */
    private void setupDebugAddresses() {
        // Does nothing without a debug function. Otherwise every TextView child of the toolbar,
        // such as its title view, opens a dialog listing the preset user names, and the chosen
        // index picks the same entry from the list.
        IDebugFunction debugFunction = AppComponent.getInstance().getDebugFunction();
        if (debugFunction != null) {
            final List<IDebugFunction.IDebugMailAddress> debugMailAddressList = debugFunction.getDebugMailAddressList();
            Toast toast = Toast.makeText(mActivity, "测试tips:点击title，快速填充地址", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
            toast.show();
            final List<String> names = new ArrayList<>();
            for (IDebugFunction.IDebugMailAddress mailAddress : debugMailAddressList) {
                names.add(mailAddress.username);
            }
            for (int i = 0; i < mToolbarInputMail.getChildCount(); i++) {
                View view = mToolbarInputMail.getChildAt(i);
                if (view instanceof TextView) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(InputMailAddressActivity.this)
                                    .setTitle("自动填充地址")
                                    .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IDebugFunction.IDebugMailAddress mailAddress = debugMailAddressList.get(which);
                                            mEtName.setText(mailAddress.username);
                                            mEtNumber.setText(mailAddress.phoneNumber);
                                            // Fills only the region text view; the province, city
                                            // and area stored in mailInfo stay unchanged, so the
                                            // wheel's default still comes from earlier data.
                                            mEtAddressCountry.setText(mailAddress.city);
                                            mEtAddressStreet.setText(mailAddress.street);
                                            DensityUtil.hideKeyboard(InputMailAddressActivity.this);
                                        }
                                    }).show();
                        }
                    });
                }
            }
        }

    }

    private void loadAddressData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives a fresh empty object, so the prefill in setupListeners has
            // something to read.
            mailInfo = (OrderMailFgtDoorBell) intent.getSerializableExtra("DATA1");
            if (mailInfo == null) {
                mailInfo = new OrderMailFgtDoorBell();
            }
        }

        // Parsing runs off the main thread; addressModel stays null until it finishes, and the
        // region click handler returns early until then.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                String json = Utils.readAssert(InputMailAddressActivity.this, "address.txt");
                addressModel = JsonUtil.parseJson(json, AddressModel.class);
            }
        });
    }

    private void setupListeners() {
        mToolbarInputMail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Prefills the form from mailInfo; the region text is set only when non-empty, otherwise
        // the layout's own text stays.
        mEtName.setText(mailInfo.getMailUserName());
        mEtNumber.setText(mailInfo.getMailPhoneNum());
        if (!TextUtils.isEmpty(mailInfo.getMailAddressCountry())) {
            mEtAddressCountry.setText(mailInfo.getMailAddressCountry());
        }
        mEtAddressStreet.setText(mailInfo.getMailAddressStreet());


        addressWheel = new ChooseAddressWheel(this);
        // On each wheel change, the three parts are stored separately for the next default and
        // joined with single spaces for display: province P, city C and area A give "P C A". The
        // joined string passes through delDot, so commas in any part are dropped from the stored
        // copy.
        addressWheel.setOnAddressChangeListener(new OnAddressChangeListener() {
            @Override
            public void onAddressChange(String province, String city, String area) {
                mailInfo.setProvince(province).setCity(city).setArea(area);
                StringBuilder address = new StringBuilder();
                address.append(province).append(" ")
                        .append(city).append(" ")
                        .append(area);
                mEtAddressCountry.setText(address);
                mailInfo.setMailAddressCountry(address.toString());
            }
        });
    }

    /**
     * Created in setupListeners; addressModel is written by the background parse and read on the
     * main thread.
     */
    private ChooseAddressWheel addressWheel;
    private AddressModel addressModel;

    @OnClick(R.id.et_address_country)
    public void onClick() {

        // A tap before the asset parse has finished, or when the parse gave no Result, does
        // nothing.
        if (addressModel == null) {
            return;
        }
        AddressDtailsEntity addressDtailsEntity = addressModel.Result;
        if (addressDtailsEntity == null) return;
        // The province list is loaded into the wheel only when present. Until the user has chosen
        // a region, the default selection comes from the parsed data's own Province, City and
        // Area; after that, from mailInfo's stored parts. The wheel is shown even when no province
        // list was set.
        if (addressDtailsEntity.ProvinceItems != null && addressDtailsEntity.ProvinceItems.Province != null) {
            addressWheel.setProvince(addressDtailsEntity.ProvinceItems.Province);
            if (TextUtils.isEmpty(mailInfo.getMailAddressCountry())) {
                addressWheel.setDefaultValue(addressDtailsEntity.Province, addressDtailsEntity.City, addressDtailsEntity.Area);
            } else {
                addressWheel.setDefaultValue(mailInfo.getProvince(), mailInfo.getCity(), mailInfo.getArea());
            }

        }
        //隐藏键盘
        DensityUtil.hideKeyboard(this, mEtAddressCountry);
        addressWheel.show();

        // After show, the dialog window is widened to the screen's pixel width, with a height that
        // wraps its content.
        Window win = addressWheel.getWindow();
        if (win != null) {
            win.setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * This overload is bound to the submit button; the no-argument one serves the region field.
     */
    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        //隐藏键盘
        DensityUtil.hideKeyboard(this, v);
        setInputMailInfo();
    }

    /**
     * 用户的全部资料填写完毕后，设置数据
     */
    public void setInputMailInfo() {
        // Checks the fields in order and stops at the first failure with a snackbar. The name
        // needs at least 2 characters, the phone must be accepted by ListUtils.isPhoneNumber, and
        // the region and street need at least 5 characters each. For example, a region of "P C A"
        // is exactly 5 and passes, while a 4-character street fails with the same address message
        // as the region.
        String mailUserName = mEtName.getText().toString();
        String mailNumber = mEtNumber.getText().toString();
        String mailAddressCountry = mEtAddressCountry.getText().toString();
        String mailAddressStreet = mEtAddressStreet.getText().toString();

        if (TextUtils.isEmpty(mailUserName) || mailUserName.length() < 2) {
            showSnackbar(R.string.nameError);
            return;
        }
        if (TextUtils.isEmpty(mailNumber) || !ListUtils.isPhoneNumber(mailNumber)) {
            showSnackbar(R.string.phoneError);
            return;
        }
        if (TextUtils.isEmpty(mailAddressCountry) || mailAddressCountry.length() < 5) {
            showSnackbar(R.string.addressError);
            return;
        }
        if (TextUtils.isEmpty(mailAddressStreet) || mailAddressStreet.length() < 5) {
            showSnackbar(R.string.addressError);
            return;
        }

        // The setters strip commas from the name, region and street, but not from the phone. The
        // region is read from the text view, so text filled in by the debug dialog is stored too.
        mailInfo.setMailUserName(mailUserName);
        mailInfo.setMailPhoneNum(mailNumber);
        mailInfo.setMailAddressCountry(mailAddressCountry);
        mailInfo.setMailAddressStreet(mailAddressStreet);

        setResult();
    }

    private void showSnackbar(@StringRes int errorMessageRes) {
        Snackbar.make(mLlMain, errorMessageRes, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The result code the caller checks; back navigation finishes without setting it, so the
     * caller then receives the platform's cancelled result.
     */
    public static final int ResultCode_HasInput = 200;

    /**
     * Overloads Activity.setResult: it puts mailInfo into the reply under DATA1 and finishes, so
     * call it only once the object is complete.
     */
    public void setResult() {
        Intent data = new Intent();
        data.putExtra("DATA1", mailInfo);
        setResult(ResultCode_HasInput, data);
        finish();
    }

    /**
     * 邮寄地址,门铃信息
     */
    @Keep
    public static class OrderMailFgtDoorBell implements Serializable {
        /**
         * 收货人姓名
         */
        private String mMailUserName;
        /**
         * 收获人手机号
         */
        private String mMailPhoneNum;
        /**
         * 收货人地址街道编号
         * <br/>用于显示到页面上的地址
         */
        private String mMailAddressStreet;
        /**
         * 收货人地址: 国家,省市区县
         * <br/>用于显示到页面上的地址
         */
        private String mMailAddressCountry;
        /**
         * The region parts are kept apart from the joined text so the wheel can reopen at the last
         * choice.
         */
        private String Province;
        private String City;
        private String Area;

        public String getMailUserName() {
            return mMailUserName;
        }

        public void setMailUserName(String mMailUserName) {
            this.mMailUserName = delDot(mMailUserName);
        }

        public String getMailPhoneNum() {
            return mMailPhoneNum;
        }

        public void setMailPhoneNum(String mMailPhoneNum) {
            this.mMailPhoneNum = mMailPhoneNum;
        }

        public String getMailAddressStreet() {
            return mMailAddressStreet;
        }

        public void setMailAddressStreet(String mMailAddressStreet) {
            this.mMailAddressStreet = delDot(mMailAddressStreet);
        }

        public String getMailAddressCountry() {
            return mMailAddressCountry;
        }

        public String getProvince() {
            return Province;
        }

        public OrderMailFgtDoorBell setProvince(String province) {
            Province = province;
            return this;
        }

        public String getCity() {
            return City;
        }

        public OrderMailFgtDoorBell setCity(String city) {
            City = city;
            return this;
        }

        public String getArea() {
            return Area;
        }

        public OrderMailFgtDoorBell setArea(String area) {
            Area = area;
            return this;
        }

        public OrderMailFgtDoorBell setMailAddressCountry(String mMailAddressCountry) {
            this.mMailAddressCountry = delDot(mMailAddressCountry);
            return this;
        }

        /**
         * Removes every comma and returns null or empty input unchanged; for example, "Road 1,
         * Unit 2" becomes "Road 1 Unit 2".
         */
        private String delDot(String src) {
            //删除所有,
            return !TextUtils.isEmpty(src) ? src.replace(",", "") : src;
        }

        @Override
        public String toString() {
            // Commas separate the name, the phone and the rest; region and street are joined
            // directly, and null fields print as null.
            return mMailUserName + "," + mMailPhoneNum + "," + mMailAddressCountry + mMailAddressStreet;
        }

        /**
         * 获取用户填写的地址的完整信息
         *
         * @return 用户填写的地址的完整信息<br/>包括省市区街道地址
         */
        public String getAddress() {
            // Region and street are joined with no separator, and a null part prints as null.
            return mMailAddressCountry + mMailAddressStreet;
        }

        /**
         * 判断用户是否填写了地址
         */
        public boolean userHasInputAddress() {
            // True only when both street and region are non-empty; name and phone are not checked.
            return !TextUtils.isEmpty(mMailAddressStreet) && !TextUtils.isEmpty(mMailAddressCountry);
        }
    }
}
