package com.sytatia.shell3.topic.chapterpractice;

import android.content.Context;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.contract.topicentity.TopicUnit;

import java.util.List;

/**
 * 章节练习 View 与 Presenter 的约定
 */
public interface ChapterPracticeContract {

    interface ChapterPracticeView extends BaseView {

        void onShowViewState(StateFrameLayout.ViewState viewState);

        /**
         * @param units        the chapter units with their sections
         * @param hasLast      whether some section holds the latest answer record
         * @param unitIndex    the unit of that section
         * @param sectionIndex that section within its unit
         */
        void onLoaded(List<TopicUnit> units, boolean hasLast, int unitIndex, int sectionIndex);

        /**
         * The user or the product changed; the list is to be loaded again.
         */
        void onProductOrUserChange();
    }

    abstract class AbsChapterPracticePresenter extends BaseFragmentPresenter<ChapterPracticeView> {

        public AbsChapterPracticePresenter(Context context, ChapterPracticeView view) {
            super(context, view);
        }

        abstract void loadData();
    }
}
