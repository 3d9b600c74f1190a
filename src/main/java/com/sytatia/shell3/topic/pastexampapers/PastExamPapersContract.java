package com.sytatia.shell3.topic.pastexampapers;

import android.content.Context;

import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.contract.topicentity.TopicUnit;

import java.util.List;

/**
 * 历年真题 View 与 Presenter 的约定
 */
public interface PastExamPapersContract {

    interface PastExamPapersView extends BaseView {

        /**
         * @param topicUnits the paper units with their tests
         * @param scroll     whether some test holds the latest answer record
         * @param position   the unit of that test
         * @param child      that test within its unit
         */
        void onLoaded(List<TopicUnit> topicUnits, boolean scroll, int position, int child);

        void onShowIfTopicVip(boolean isVip);

        /**
         * The user or the product changed; the list is to be loaded again.
         */
        void onProductOrUserChange();
    }

    abstract class AbsPastExamPapersPresenter extends BaseFragmentPresenter<PastExamPapersView> {

        public AbsPastExamPapersPresenter(Context context, PastExamPapersView view) {
            super(context, view);
        }

        abstract void loadTopicUnits();
    }
}
