package com.tellenix.contract_impl;

/**
 * 每日一练：{@code everstar://tiku/meiriyilian}
 */
class MRYLPageChecker extends AppLinkChecker {

    MRYLPageChecker() {
        super("tiku", "/meiriyilian");
    }
}
