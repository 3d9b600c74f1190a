package com.sytatia.shell3.live;

import android.content.Context;
import android.support.annotation.Nullable;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.AskLiveLessonRoleResponse;
import com.tellenix.shell_basic.bean.LivePageBean;

import java.util.List;

/**
 * 直播列表 View 与 Presenter 的约定
 */
public interface LiveContract {

    interface View extends BaseView {

        void onSetViewStatus(StateFrameLayout.ViewState state);

        void onSetEmptyMessage(String emptyMessage);

        /**
         * The lives of the shown week, in start order, with the finished ones carrying their replay
         * records.
         */
        void onRender(List<LivePageBean.LiveItemBean> items);

        /**
         * @param weekOfYear the week shown, counted as Calendar.WEEK_OF_YEAR
         */
        void onRenderWeekInfo(int weekOfYear);

        void onShowLoadingDialog(@Nullable String message);

        void onHideLoadingDialog();

        void onShowOrderLiveSuccess(LivePageBean.LiveItemBean item);

        /**
         * The live can only be booked after buying its course.
         */
        void onShowOrderLiveNeedBuy(LivePageBean.LiveItemBean item);

        void onShowErrorDialog(String message);

        void onShowAskLiveAuditionResult(LivePageBean.LiveItemBean item, AskLiveLessonRoleResponse response);

        /**
         * A live audition (order type 3) has been paid for.
         */
        void onShowLiveAuditionPaySuccess(IOrderManager.IOrderInfo orderInfo);
    }

    abstract class AbsLivePresenter extends BaseFragmentPresenter<View> {

        public AbsLivePresenter(Context context, View view) {
            super(context, view);
        }

        /**
         * Loads the week at the current offset.
         */
        public abstract void loadPage();

        /**
         * @return weeks from the current one, e.g. -1 for last week
         */
        public abstract int getWeekOffset();

        /**
         * Moves to another week and loads it.
         */
        public abstract void setWeekOffset(int offset);

        /**
         * Books a live lesson (预约).
         */
        public abstract void makeAppointment(LivePageBean.LiveItemBean item);

        /**
         * Applies for an audition of a live lesson.
         *
         * @param name the applicant's name, if asked for
         */
        public abstract void askLiveAudition(LivePageBean.LiveItemBean item, @Nullable String name);
    }
}
