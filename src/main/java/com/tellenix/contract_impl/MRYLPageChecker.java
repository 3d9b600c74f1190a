/*
 * Matches the daily-practice link, on host tiku at path /meiriyilian, with no required parameters.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.func.testpaper.TestPaperActivity;

/**
 * 每日一练：{@code everstar://tiku/meiriyilian}
 */
class MRYLPageChecker extends AppLinkChecker {

    MRYLPageChecker() {
        super("tiku", "/meiriyilian");
    }

    @Override
    void open(Context context, @NonNull Uri uri, IPageNavigator navigator) {
        // Unlike the other checkers, this one skips the navigator and gives TestPaperActivity the
        // whole uri, so any query goes along with it.
        TestPaperActivity.start(context, uri);
    }
}
