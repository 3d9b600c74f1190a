package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tellenix.contract.IPageNavigator;

/**
 * 闯关：{@code everstar://tiku/powerup}
 */
class PowerUpBoardChecker extends AppLinkChecker {

    PowerUpBoardChecker() {
        super("tiku", "/powerup");
    }

    @Override
    void open(Context context, @NonNull Uri uri, IPageNavigator navigator) {
        navigator.startPowerUp(context);
    }
}
