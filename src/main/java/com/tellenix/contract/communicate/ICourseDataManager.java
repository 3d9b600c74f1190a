package com.tellenix.contract.communicate;

import android.support.annotation.NonNull;

import java.util.Collection;

import rx.Observable;

/**
 * 课程（视频）相关的数据
 */
public interface ICourseDataManager {

    /**
     * Emits the last play record of the unit, or null when there is none.
     */
    Observable<IVideoRecorderInfo> queryLastUnitVideoRecorderInfo(@NonNull String unitName);

    Observable<IVideoRecorderInfo> queryLastVideoRecordInfo();

    /**
     * Emits the units whose play records changed.
     */
    Observable<Collection<String>> obVideoRecorderUnitChange();

    /**
     * 一条视频播放记录
     */
    interface IVideoRecorderInfo {

        String getUnitId();

        String getChapterId();

        String getCourseId();

        String getVideoId();

        String getTitle();

        long getCurrentPosition();

        long getDuration();

        long getModifyTime();
    }
}
