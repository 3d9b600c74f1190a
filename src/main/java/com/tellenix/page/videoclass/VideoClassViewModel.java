/*
 * Loads one course for the detail screen and tracks which chapter is selected. setRepository and
 * setParams must both be called before loadClass, which reads their values. loadClass fetches the
 * course and rejects unusable responses by throwing ChapterLoadException. It maps the outcome onto
 * viewStateLiveData as loading, content, an error with a message, or a network error. On success
 * the course goes into classLiveData, and selectChapter picks the requested chapter, or the first
 * one when none matches and none is selected yet.
 */
package com.tellenix.page.videoclass;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.oblelio.cvplayer.CVPlayer;
import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.VideoClass;
import com.tellenix.bean.VideoClass.Chapter;
import com.tellenix.net.api.ChapterRecorderApi;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 课程详情页面的数据中心 ViewModel
 */
public class VideoClassViewModel extends AndroidViewModel {

    public final MutableLiveData<Chapter> chapterLiveData = new MutableLiveData<>();
    public final MutableLiveData<VideoClass> classLiveData = new MutableLiveData<>();
    public final MutableLiveData<Pair<StateFrameLayout.ViewState, String>> viewStateLiveData = new MutableLiveData<>();
    final CompositeDisposable disposables = new CompositeDisposable();
    public CVPlayer cvPlayer;
    private String username;
    private String productType;
    private String classId;
    private String chapterId;


    ChapterRecorderApi repository;

    public VideoClassViewModel(@NonNull Application application) {
        super(application);
    }

    void setParams(String username, String productType, String classId, String chapterId) {
        this.username = username;
        this.productType = productType;
        this.classId = classId;
        this.chapterId = chapterId;
    }

    public void setPlayer(CVPlayer player) {
        this.cvPlayer = player;
    }

    void setRepository(ChapterRecorderApi repository) {
        this.repository = repository;
    }

    void loadClass() {
        repository.getVideoClass(username, productType, classId)
                .doOnSuccess(new Consumer<VideoClass>() {
                    @Override
                    public void accept(VideoClass videoClass) throws Exception {
                        validateClass(videoClass);
                    }

                    public void validateClass(@NonNull VideoClass videoClass) throws Exception {
                        // The checks run in this order, so code 8945 or a disabled class reports
                        // the expired-or-disabled message rather than the generic request failure.
                        // Throwing inside doOnSuccess turns the success into an error delivered to
                        // onError.
                        if (videoClass.code == 8945 || (videoClass.classBean != null && !videoClass.classBean.status)) {
                            throw new ChapterLoadException(videoClass.code, "课程过期或者已经被停用");
                        }
                        if (videoClass.code != 200) {
                            throw new ChapterLoadException(videoClass.code, "请求失败 code：" + videoClass.code);
                        }
                        // Reached only with code 200.
                        if (videoClass.classBean == null) {
                            throw new ChapterLoadException(videoClass.code, "返回数据错误");
                        }
                        if (videoClass.classBean.chapters == null || videoClass.classBean.chapters.isEmpty()) {
                            throw new ChapterLoadException(videoClass.code, "章节为空");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VideoClass>() {
                    // postValue because onSubscribe runs on the subscribing thread, before
                    // observeOn takes effect.
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        viewStateLiveData.postValue(Pair.create(StateFrameLayout.ViewState.LOADING, (String) null));
                    }

                    public void onSuccess(VideoClass value) {
                        showClass(value);
                    }

                    // setValue is allowed because observeOn delivers on the main thread.
                    // classLiveData is set before selectChapter so chapter observers can already
                    // read the class.
                    public void showClass(@NonNull VideoClass value) {
                        viewStateLiveData.setValue(Pair.create(StateFrameLayout.ViewState.CONTENT, (String) null));
                        classLiveData.setValue(value);
                        selectChapter(chapterId);
                    }

                    // Validation failures show their own message; any other error, such as a
                    // failed request, is shown as a network error.
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof ChapterLoadException) {
                            viewStateLiveData.postValue(Pair.create(StateFrameLayout.ViewState.OTHER_ERROR, e.getMessage()));
                        } else {
                            viewStateLiveData.postValue(Pair.create(StateFrameLayout.ViewState.NET_ERROR, (String) null));
                        }
                    }
                });
    }

    /**
     * Matches chapters by id and sets the value only when a different chapter instance is chosen,
     * so the same chapter is not emitted again. If nothing matches, the current selection is kept,
     * or the first chapter is chosen when none is selected yet. For example, a null chapterId on
     * first load selects chapters.get(0), unless some chapter has a null id. Validation in
     * loadClass ensures classBean and a non-empty chapter list before this is called from
     * showClass.
     */
    public void selectChapter(String chapterId) {
        final VideoClass videoClass = classLiveData.getValue();
        if (videoClass != null) {
            for (int i = 0; i < videoClass.classBean.chapters.size(); i++) {
                final Chapter chapter = videoClass.classBean.chapters.get(i);
                if (TextUtils.equals(chapterId, chapter.chapterId)) {
                    if (chapterLiveData.getValue() != chapter) {
                        chapterLiveData.setValue(chapter);
                    }

                    return;
                }

            }
            if (chapterLiveData.getValue() == null) {
                final Chapter chapter = videoClass.classBean.chapters.get(0);
                if (chapterLiveData.getValue() != chapter) {
                    chapterLiveData.setValue(chapter);
                }
            }
        }
    }

    /**
     * Disposing here cancels a class request still in flight.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }

    /**
     * Carries the server code and a user-facing message; onError uses this type to choose
     * OTHER_ERROR and show the message.
     */
    static class ChapterLoadException extends RuntimeException {
        final int code;

        ChapterLoadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
