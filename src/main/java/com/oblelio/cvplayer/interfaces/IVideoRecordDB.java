package com.oblelio.cvplayer.interfaces;

import android.support.annotation.Nullable;

import com.oblelio.cvplayer.entity.CVPlayerInfo;

/**
 * 播放记录的存储
 */
public interface IVideoRecordDB {

    /**
     * @return 保存过的播放记录，没有时返回null
     */
    @Nullable
    ICVPlayerInfoRecord getPlayInfoFromDB(ICVPlayerInfo icvPlayerInfo);

    /**
     * @return 是否保存成功
     */
    boolean putPlayInfo2DB(CVPlayerInfo cvPlayerInfo);
}
