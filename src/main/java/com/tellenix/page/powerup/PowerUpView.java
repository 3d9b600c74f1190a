package com.tellenix.page.powerup;

import android.support.v4.util.Pair;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.mvp.BaseView;

import java.util.List;

/**
 * What the presenter tells the power-up page.
 */
interface PowerUpView extends BaseView {

    /**
     * One card per stage, in stage order, with the state its card shows.
     */
    void onRenderContent(List<Pair<PowerUpInfo.Stage, PowerUpCardView.State>> stages);

    void onShowViewState(StateFrameLayout.ViewState viewState);
}
