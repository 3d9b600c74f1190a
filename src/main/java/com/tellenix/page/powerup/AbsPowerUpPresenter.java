package com.tellenix.page.powerup;

import android.content.Context;

import com.tellenix.contract.mvp.BaseFragmentPresenter;

/**
 * What the power-up page asks of its presenter.
 */
abstract class AbsPowerUpPresenter extends BaseFragmentPresenter<PowerUpView> {

    AbsPowerUpPresenter(Context context, PowerUpView view) {
        super(context, view);
    }

    /**
     * Loads the stage list again and renders it.
     */
    abstract void refreshStages();
}
