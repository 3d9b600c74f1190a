package com.sytatia.shell3.course;

import android.content.Context;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.ClassIdBean;
import com.tellenix.shell_basic.bean.CourseInfo;

/**
 * 课程列表 View 与 Presenter 的约定
 */
public interface CourseContract {

    interface CourseContractView extends BaseView {

        void onSetEmptyMessage(String emptyMessage);

        void onRenderView(CourseInfo courseInfo);

        void onShowViewStatus(StateFrameLayout.ViewState state);

        /**
         * @param videoRecorderInfo the last watched video, or null to hide the record bar
         */
        void onShowLastRecord(ICourseDataManager.IVideoRecorderInfo videoRecorderInfo);

        /**
         * @param bean the class of the recorded video, or null when the lookup failed
         */
        void onToVideoPage(ClassIdBean bean);

        void onShowLoading();

        void onHideLoading();
    }

    abstract class AbsCoursePresenter extends BaseFragmentPresenter<CourseContractView> {

        public AbsCoursePresenter(Context context, CourseContractView view) {
            super(context, view);
        }

        public abstract void loadCoursePageData();

        /**
         * Looks up the class of a recorded video, then opens it through onToVideoPage.
         */
        public abstract void loadClassId(String chapterId, String id);
    }
}
