package com.tellenix.contract_impl;

/**
 * 图书购买页：{@code everstar://book/shop?productId=...}
 */
class BookPageChecker extends AppLinkChecker {

    BookPageChecker() {
        super("book", "/shop", "productId");
    }
}
