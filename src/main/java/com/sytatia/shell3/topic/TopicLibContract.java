package com.sytatia.shell3.topic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.contract.widget.banner.ESBanner;

import java.util.List;

/**
 * 题库首页 View 与 Presenter 的约定
 */
public interface TopicLibContract {

    interface ITopicLibView extends BaseView {

        /**
         * @param userHasJoined    whether the user has joined today's contest
         * @param todayJoinedCount how many users joined today
         */
        void onDailyTrainingStateChange(@NonNull DailyTrainingState state, boolean userHasJoined, int todayJoinedCount);

        void onBannerDataLoaded(List<? extends ESBanner.BannerItemData> data);

        void onBannerLoading();

        void onBannerLoadError();

        void onBannerDataEmpty();

        void onLoading();

        void onLoaded();

        /**
         * State of the daily contest (每日竞赛).
         */
        enum DailyTrainingState {
            LOADING,
            /**
             * The contest is open.
             */
            ENABLE,
            /**
             * The contest is not open.
             */
            UNABLE,
            GAIN_ERROR,
        }
    }

    abstract class AbsTopicLibPresenter extends BaseFragmentPresenter<ITopicLibView> {

        public AbsTopicLibPresenter(Context context, ITopicLibView view) {
            super(context, view);
        }

        abstract void loadDailyTrainingState();

        abstract void loadBannerAds();

        /**
         * Called from the fragment's onResume and once when the view is created.
         */
        abstract void onResume();
    }
}
