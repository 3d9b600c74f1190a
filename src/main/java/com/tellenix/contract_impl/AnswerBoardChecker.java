/*
 * Matches the answer-board link on host tiku at path /answerboard, which needs no query parameter.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tellenix.contract.IPageNavigator;

/**
 * 考友圈：{@code everstar://tiku/answerboard}
 */
class AnswerBoardChecker extends AppLinkChecker {

    AnswerBoardChecker() {
        super("tiku", "/answerboard");
    }

    @Override
    void open(Context context, @NonNull Uri uri, IPageNavigator navigator) {
        // Ignores the link's query and delegates to the navigator's answer-board page.
        navigator.startAnswerBoard(context);
    }
}
