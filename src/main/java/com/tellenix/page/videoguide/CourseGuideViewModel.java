/*
 * Holds the course-guide state shared by the guide fragments of one activity. Callers set the API
 * with setCourseApi and the ids with setCourseParams before calling loadGuide. loadGuide fetches
 * the guide on the io scheduler, flags audition chapters, and then, on the main thread, publishes
 * a LOADING, NET_ERROR, EMPTY or CONTENT state through stateLiveData and the guide through
 * guideLiveData. postSelectedChapter turns a selection into a chapter on chapterLiveData, and
 * payClickLiveData carries pay taps. Any pending load is unsubscribed in onCleared.
 */
package com.tellenix.page.videoguide;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.net.api.CommentApi;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CourseGuideViewModel extends AndroidViewModel {
    CommentApi courseApi;

    private String courseId;
    private String productId;

    private String courseType;

    private Subscription loadSubscription;
    public final MutableLiveData<CourseShoppingGuideBean> guideLiveData = new MutableLiveData<>();
    public final MutableLiveData<Pair<StateFrameLayout.ViewState, String>> stateLiveData = new MutableLiveData<>();
    public final MutableLiveData<CourseShoppingGuideBean.VideoCategory.ChaptersBean> chapterLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> payClickLiveData = new MutableLiveData<>(); // 点击支付按钮
    public CourseGuideViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Both ids are stored as given and passed unchanged to getCourseShoppingGuide.
     */
    void setCourseParams(String id, String productId) {
        this.courseId = id;
        this.productId = productId;
    }

    void setCourseApi(CommentApi api) {
        this.courseApi = api;
    }

    /**
     * Requires courseApi to be set first. LOADING goes out through postValue, which works from any
     * thread, while the results below use setValue because they arrive on the main thread.
     */
    void loadGuide() {
        stateLiveData.postValue(Pair.<StateFrameLayout.ViewState, String>create(StateFrameLayout.ViewState.LOADING, null));
        loadSubscription = courseApi.getCourseShoppingGuide(courseId,productId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseShoppingGuideBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure maps to NET_ERROR with a null message.
                        stateLiveData.postValue(Pair.<StateFrameLayout.ViewState, String>create(StateFrameLayout.ViewState.NET_ERROR, null));
                    }

                    @Override
                    public void onNext(CourseShoppingGuideBean courseShoppingGuideBean) {
                        publishGuide(courseShoppingGuideBean);
                    }

                    // A null guide yields EMPTY, and guideLiveData is left unchanged. Otherwise
                    // the guide is marked before it is published. CONTENT is set before the guide,
                    // and each setValue notifies observers synchronously, so state observers
                    // switch views before the lists redraw.
                    public void publishGuide(CourseShoppingGuideBean courseShoppingGuideBean) {
                        if (courseShoppingGuideBean == null) {
                            stateLiveData.postValue(Pair.<StateFrameLayout.ViewState, String>create(StateFrameLayout.ViewState.EMPTY, null));
                            return;
                        }
                        markAuditionChapters(courseShoppingGuideBean);

                        stateLiveData.setValue(Pair.<StateFrameLayout.ViewState, String>create(StateFrameLayout.ViewState.CONTENT, null));
                        guideLiveData.setValue(courseShoppingGuideBean);
                    }
                });
    }

    /**
     * 标记试听章节
     */
    void markAuditionChapters(CourseShoppingGuideBean courseShoppingGuideBean) {
                // Mutates the guide in place. A null category list becomes an empty one. Each
                // chapter gets its category's parent id, and it is flagged isAudition as soon as
                // one of its videos returns true from enableAudition(). Chapter and video lists
                // are iterated without null checks, so they must be non-null.
                if (courseShoppingGuideBean.getVideos() == null) {
                    courseShoppingGuideBean.setVideos(new ArrayList<CourseShoppingGuideBean.VideoCategory>());
                } else {
                    for (CourseShoppingGuideBean.VideoCategory videoCategory : courseShoppingGuideBean.getVideos()) {
                        for (CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter : videoCategory.getChapters()) {
                            chapter.parentId = videoCategory.getParentId();
                            for (CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean video : chapter.getVideos()) {
                                if (video.enableAudition()) {
                                    chapter.isAudition = true;
                                    break;
                                }
                            }
                        }
                    }
                }
    }

    /**
     * With isChapter true, it publishes the chapter at rightIndex inside the category at
     * leftIndex; this needs a loaded guide and in-range indices. With false, it wraps the guide's
     * default video in a one-video chapter with id 1, play control 1 and the default name, so it
     * travels on chapterLiveData like a real chapter.
     */
    void postSelectedChapter(boolean isChapter, int leftIndex, int rightIndex) {
        CourseShoppingGuideBean bean = this.guideLiveData.getValue();
        if (isChapter) {
            CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter = bean.getVideos().get(leftIndex).getChapters().get(rightIndex);
            chapterLiveData.setValue(chapter);
        } else {
            CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean videoItemBean = new CourseShoppingGuideBean.VideoCategory.ChaptersBean.VideoItemBean();
            videoItemBean.setPlayControl(1);
            videoItemBean.setPolyvId(bean.getDefVideo());
            videoItemBean.setTitle(bean.getDefVideoName());

            CourseShoppingGuideBean.VideoCategory.ChaptersBean chapter = new CourseShoppingGuideBean.VideoCategory.ChaptersBean();
            chapter.setCharpterId(1);
            chapter.setCharpterName(bean.getDefVideoName());
            chapter.setVideos(Arrays.asList(videoItemBean));
            chapterLiveData.setValue(chapter);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops an in-flight load so no callback can write to the LiveData after the ViewModel is
        // cleared.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
    }
}
