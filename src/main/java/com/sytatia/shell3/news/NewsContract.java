package com.sytatia.shell3.news;

import android.content.Context;
import android.support.annotation.NonNull;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.NewsPageBean;

import java.util.List;

/**
 * 新闻 View 与 Presenter 的约定
 */
public interface NewsContract {

    interface INewsView extends BaseView {

        void onShowViewState(@NonNull StateFrameLayout.ViewState viewState);

        /**
         * Shows the first page: headlines, channels and the first news items.
         */
        void onRender(@NonNull NewsPageBean newsPageBean);

        void onRenderMoreSuccess(@NonNull List<NewsPageBean.NewsItemBean> newsItemBeans);

        void onRenderNoMore();

        void onRenderLoadMoreError();

        void onSetEmptyMessage(String message);
    }

    abstract class AbsNewsPresenter extends BaseFragmentPresenter<INewsView> {

        AbsNewsPresenter(Context context, INewsView view) {
            super(context, view);
        }

        /**
         * Loads the first page again.
         */
        abstract void refresh();

        /**
         * Loads the page after the last one shown.
         */
        abstract void loadMore();
    }
}
