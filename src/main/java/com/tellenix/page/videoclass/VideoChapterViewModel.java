/*
 * Keeps one chapter's video list in sync with saved play progress, download state and live player
 * events, and exposes the changes as LiveData for the UI. loadVideos fills each video from the
 * local database on an IO thread, then posts the chapter and the id of the video with the latest
 * progress update. The player listeners, attached in bindPlayer, and the download observer,
 * registered in the constructor, find a video with findVideoIndex. Each one then updates that
 * Video object in place and emits a VideoPosition naming the changed row. findVideoIndex reads
 * chapterLiveData, so events that arrive before a chapter is posted are dropped.
 */
package com.tellenix.page.videoclass;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblelio.cvplayer.CVPlayer;
import com.oblelio.cvplayer.event_receiver.PlayerListenerInfo;
import com.oblelio.cvplayer.event_receiver.PlayerListenerInfo.OnPlayerProgressListener2;
import com.tellenix.bean.VideoClass;
import com.tellenix.bean.VideoClass.Chapter;
import com.tellenix.bean.VideoClass.Video;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoChapterViewModel extends AndroidViewModel {

    /**
     * Acts only on Finished downloads: it stores the new download info on the matching video and
     * posts its position, and progress ticks are ignored. postValue is used because this class
     * does not fix which thread the callback runs on.
     */
    private final VideoDownloadObserver downloadObserver = new VideoDownloadObserver() {
        @Override
        public void onStatusChange(String videoId, DownloadStatus downloadStatus, VideoDownloadInfo videoDownloadInfo) {
            if (downloadStatus == DownloadStatus.Finished) {
                int i = findVideoIndex(videoId);
                if (i >= 0) {

                    VideoClass.Chapter chapter = chapterLiveData.getValue();
                    if (chapter != null) {
                        chapter.videos.get(i).videoDownloadInfo = videoDownloadInfo;
                    }
                    downloadLiveData.postValue(new VideoPosition(videoId, i));
                }

            }
        }

        @Override
        public void onProgressChange(String videoId, VideoDownloadInfo videoDownloadInfo) {

        }
    };

    /**
     * Turns each playback tick into a whole percentage and stamps the update time, which
     * postLatestVideoId later uses to pick the latest video. It calls setValue, which LiveData
     * only allows on the main thread.
     */
    private final OnPlayerProgressListener2 progressListener = new OnPlayerProgressListener2() {
        @Override
        public void onProgressChange(String path, long position, long duration) {
            int i = findVideoIndex(path);
            if (i >= 0 ) {
                final Chapter chapter = chapterLiveData.getValue();
                // A zero duration would divide by zero, so the stored progress is left alone in
                // that case, but the position event is still emitted.
                if (chapter != null && duration != 0) {

                    // For example, position 45000 of duration 120000 gives 45000*100F/120000 =
                    // 37.5, which the int cast truncates to 37.
                    chapter.videos.get(i).progress = (int) (position * 100F / duration);

                    chapter.videos.get(i).progressUpdateTime = System.currentTimeMillis();

                }
                progressLiveData.setValue(new VideoPosition(path, i));
            }

        }
    };

    /**
     * Forwards any play-info change for a known video as a position event; the message type is not
     * inspected.
     */
    private final PlayerListenerInfo.OnPlayInfoChangeListener playInfoListener = new PlayerListenerInfo.OnPlayInfoChangeListener() {
        @Override
        public void onPlayInfoChange(int messageType, String path) {
            int i = findVideoIndex(path);
            if (i >= 0 ) {
                playInfoLiveData.setValue(new VideoPosition(path, i));
            }

        }
    };

    private final PlayerListenerInfo.OnPlayerEventListener playerEventListener = new PlayerListenerInfo.OnPlayerEventListener() {
        @Override
        public void onStartPlay(String path, long position) {

        }

        @Override
        public void onPause(String path) {

        }

        // Completion pins the video at 100 percent, whatever the last tick reported, and refreshes
        // its update time so it counts as the most recently watched.
        @Override
        public void onComplete(String path, @Nullable String message) {
            int i = findVideoIndex(path);
            if (i >= 0) {
                final Chapter chapter = chapterLiveData.getValue();
                if (chapter != null) {
                    final Video video = chapter.videos.get(i);
                    video.progress = 100;
                    video.progressUpdateTime = System.currentTimeMillis();
                }
                progressLiveData.setValue(new VideoPosition(path, i));

            }
        }
    };

    /**
     * The chapter currently shown. Listeners mutate its Video objects in place, and the
     * VideoPosition LiveData only say which row changed.
     */
    public final MutableLiveData<Chapter> chapterLiveData= new MutableLiveData<>();
    public final MutableLiveData<VideoPosition> playInfoLiveData = new MutableLiveData<>();

    public final MutableLiveData<VideoPosition> progressLiveData = new MutableLiveData<>();
    public final MutableLiveData<VideoPosition> downloadLiveData = new MutableLiveData<>();
    /**
     * Id of the video with the greatest progressUpdateTime after a load.
     */
    public final MutableLiveData<String> latestVideoIdLiveData= new MutableLiveData<>();
    final CompositeDisposable disposables = new CompositeDisposable();
    public CVPlayer cvPlayer;

    /**
     * The download observer stays registered for the ViewModel's whole life and is removed in
     * onCleared.
     */
    public VideoChapterViewModel(@NonNull Application application) {
        super(application);
        VideoDownloadManager.getInstance().registeDownloadObserver(downloadObserver);

    }

    /**
     * Must be called before any player event can reach the list, because the three listeners are
     * attached only here.
     */
    public void bindPlayer(CVPlayer player) {
        this.cvPlayer = player;
        cvPlayer.addOnVideoProgressListener2(progressListener);
        cvPlayer.addOnPlayInfoChangeListener(playInfoListener);
        cvPlayer.addPlayerEventListener(playerEventListener);
    }

    /**
     * Runs the per-video steps on the IO scheduler in order: set the chapter id, read saved
     * progress, read download info. It then posts the same chapter object, whose videos were
     * filled in place, and picks the latest video from the collected list. A null videos list is
     * treated as empty, so the chapter is still posted but no latest id is.
     */
    public void loadVideos(Chapter chapter) {
        Observable.fromIterable(chapter.videos == null ? new ArrayList<Video>() : chapter.videos)
                .subscribeOn(Schedulers.io())
                .doOnNext(new AssignChapterId(chapter))
                .doOnNext(new LoadProgress())
                .doOnNext(new LoadDownloadInfo())
                .sorted(new VideoComparator())
                .toList()
                .doOnSuccess(new Consumer<List<Video>>() {
                    @Override
                    public void accept(List<Video> videoList) throws Exception {
                        // postValue because this runs on the IO thread.
                        chapterLiveData.postValue(chapter);
                        postLatestVideoId(videoList);
                    }
                })
                .doOnSubscribe(new TrackDisposables())
                .subscribe();


    }

    /**
     * Copies the owning chapter's id onto each video before the database lookups run.
     */
    static class AssignChapterId implements Consumer<Video> {
        private final Chapter chapter;

        public AssignChapterId(Chapter chapter) {
            this.chapter = chapter;
        }

        @Override
        public void accept(Video video) throws Exception {
            video.setChapterId(chapter.chapterId);
        }
    }


    /**
     * Reads the saved play record; a video without one keeps whatever progress and update time it
     * already holds.
     */
    private class LoadProgress implements Consumer<Video> {
        @Override
        public void accept(Video video) throws Exception {
            final VideoPlayInfoBean videoPlayInfoBean = VideoDBManager.getInstance(getApplication())
                    .queryVideoPlayInfo(video.getVideoId());
            if (videoPlayInfoBean != null) {
                video.progress = calculateProgress(videoPlayInfoBean);
                video.progressUpdateTime = videoPlayInfoBean.getUpdateTime();
            }
        }
    }

    /**
     * Overwrites the field with the query result, including when the lookup yields null.
     */
    class LoadDownloadInfo implements Consumer<Video> {
        @Override
        public void accept(Video video) throws Exception {
            final VideoDownloadInfo videoDownloadInfo = VideoDBManager.getInstance(getApplication())
                    .getDownloadInfoIfFileExists(video.getVideoId());
            video.videoDownloadInfo = videoDownloadInfo;
        }
    }

    class VideoComparator implements java.util.Comparator<Video> {
        @Override
        public int compare(Video o1, Video o2) {
            return 0;
        }
    }

    /**
     * Adds the subscription at subscribe time so onCleared can dispose a load that is still
     * running.
     */
    class TrackDisposables implements Consumer<Disposable> {
        @Override
        public void accept(Disposable disposable) throws Exception {
            disposables.add(disposable);
        }
    }



    /**
     * A missing record or zero duration yields 0 instead of dividing by zero. A completed record
     * yields 100 whatever its position: position 50 of 60 with the completed flag reports 100, not
     * 83.
     */
    private static int calculateProgress(@Nullable VideoPlayInfoBean videoPlayInfoBean) {
        int progress;
        if (videoPlayInfoBean == null || videoPlayInfoBean.getDuration() ==0) {
            progress = 0;
        } else {
            progress = (int) (videoPlayInfoBean.getPosition() * 100F / videoPlayInfoBean.getDuration());
            if (videoPlayInfoBean.isCompleted()){
                progress = 100;
            }

        }
        return progress;
    }

    private void postLatestVideoId(List<Video> videoList) {
        if (videoList.isEmpty()) {
            return;
        }
        // Picks the video with the largest progressUpdateTime. Using the sign of the long
        // difference avoids the wrap a plain int cast of that difference could cause.
        String videoId = Collections.max(videoList, new Comparator<Video>() {
            @Override
            public int compare(Video o1, Video o2) {
                long t = o1.progressUpdateTime - o2.progressUpdateTime;
                return t == 0 ? 0 : (t > 0 ? 1 : -1);
            }
        }).getVideoId();
        latestVideoIdLiveData.postValue(videoId);





    }

    /**
     * Linear search comparing the given string with each video id. It returns -1 when there is no
     * chapter, no video list or no match; TextUtils.equals lets a null argument match only a null
     * id.
     */
    private int findVideoIndex(String path) {
        Chapter chapter = chapterLiveData.getValue();
        for (int i = 0; chapter != null && chapter.videos != null && i < chapter.videos.size(); i++) {
            if (TextUtils.equals(path, chapter.videos.get(i).getVideoId())) {
                return i;
            }

        }
        return -1;
    }

    /**
     * Unregisters from the download manager singleton so it no longer holds this ViewModel's
     * observer, and cancels pending loads.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        VideoDownloadManager.getInstance().unregisteDownloadObserver(downloadObserver);
        disposables.clear();
    }

    /**
     * Event payload naming the changed video by id and by its index in the current chapter's list.
     */
    static class VideoPosition {
        public final String videoId;
        public final int index;

        VideoPosition(String videoId, int index) {
            this.videoId = videoId;
            this.index = index;
        }
    }
}
