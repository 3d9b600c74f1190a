/*
 * Opens the book detail page by placing BuyBookFragment, built from the "product_id" extra,
 * straight into the window's content view.
 */
package com.tellenix.page.book.shop;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.ui.activity.base.BaseActivity;

/**
 * The book page's host: BuyBookFragment for the "product_id" extra.
 */
@Route(path = "/book/shop", name = "图书详情")
public class BuyBookActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BuyBookFragment.newInstance(getIntent().getStringExtra("product_id")))
                    .commit();
        }
    }
}
