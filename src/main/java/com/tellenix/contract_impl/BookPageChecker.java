/*
 * Opens the book shop page for book-host links at /shop that carry a non-empty productId.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tellenix.contract.IPageNavigator;

/**
 * 图书购买页：{@code everstar://book/shop?productId=...}
 */
class BookPageChecker extends AppLinkChecker {

    BookPageChecker() {
        super("book", "/shop", "productId");
    }

    @Override
    void open(Context context, @NonNull Uri uri, IPageNavigator navigator) {
        // match has already rejected a missing or empty productId, so a usable id is always passed
        // on here.
        navigator.startShopBook(context, uri.getQueryParameter("productId"));
    }
}
