package com.sytatia.shell3.topic.practicetest;

import android.content.Context;

import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.contract.topicentity.TopicUnit;

import java.util.List;

/**
 * 模拟考试（练习试题目录）View 与 Presenter 的约定
 */
public interface PracticeTestContract {

    interface PracticeTestView extends BaseView {

        void onLoading();

        void onShowIfTopicVip(boolean isVip);

        /**
         * @param topicUnit              the test units with their tests
         * @param containsLastTestRecord whether some test holds the latest answer record
         * @param groupPosition          the unit of that test
         * @param childPosition          that test within its unit
         */
        void onLoaded(List<TopicUnit> topicUnit, boolean containsLastTestRecord, int groupPosition, int childPosition);

        /**
         * The user or the product changed; the list is to be loaded again.
         */
        void onProductOrUserChange();
    }

    abstract class AbsPracticeTestPresenter extends BaseFragmentPresenter<PracticeTestView> {

        public AbsPracticeTestPresenter(Context context, PracticeTestView view) {
            super(context, view);
        }

        abstract void loadTopicUnits();
    }
}
