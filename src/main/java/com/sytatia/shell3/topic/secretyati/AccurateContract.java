package com.sytatia.shell3.topic.secretyati;

import android.content.Context;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.AccurateTopic;

/**
 * 绝密押题 View 与 Presenter 的约定
 */
public interface AccurateContract {

    interface AccurateView extends BaseView {

        void onShowViewState(StateFrameLayout.ViewState viewState);

        /**
         * The user has bought the set: its chapters are listed.
         *
         * @param expand        whether some chapter holds the latest answer record
         * @param groupPosition the unit of that chapter
         * @param childPosition that chapter within its unit
         */
        void onShowPayed(AccurateTopic topic, boolean expand, int groupPosition, int childPosition);

        /**
         * The user has not bought the set: its introduction page and a pay button.
         */
        void onShowNoPay(String url, AccurateTopic.PriceBean price);

        /**
         * The set is bought but has no chapters yet: its introduction page.
         */
        void onShowNoChapters(String url);

        void onShowEmpty();
    }

    abstract class AbsAccuratePresenter extends BaseFragmentPresenter<AccurateView> {

        public AbsAccuratePresenter(Context context, AccurateView view) {
            super(context, view);
        }

        public abstract void loadTopic();
    }
}
