/*
 * Shows the product-selection layout behind the ARouter route "/others/product_selection". Back is
 * blocked until a product has been chosen.
 */
package com.tellenix.func.products;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.AppComponent;
import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

@Route(path = "/others/product_selection", name = "科目选择", extras = 3)
public class ProductSelectActivity extends BaseActivity {
    private static final String TAG = "ProductSelectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
    }


    @Override
    public void onBackPressed() {

        // Leaves only once the app reports a selected product. Otherwise a non-cancelable prompt
        // asks the user to pick an exam subject, and its OK button only closes the prompt.
        if (AppComponent.obtain(this).getAppInfoBridge().hadSelectedProduct()) {
            finish();
        }else {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("请选择您的考试科目")
                    .setPositiveButton(android.R.string.ok,null)
                    .show();
        }
    }
}
