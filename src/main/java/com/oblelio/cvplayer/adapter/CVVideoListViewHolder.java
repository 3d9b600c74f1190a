/*
 * Binds one playlist row: the title gets a one-based number, is selected when its id matches the
 * current video, and row and title are disabled together for a video that cannot be played.
 */
package com.oblelio.cvplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.entity.CVPlayerInfo;

/**
 * 播放列表的一行：序号和标题，当前播放的视频被选中，不可播放的视频变灰
 */
public class CVVideoListViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTvTitle;

    public CVVideoListViewHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) itemView.findViewById(R.id.cc_tv_video_title);
    }

    public void bindView(int position, String currentVideoId, CVPlayerInfo cvPlayerInfo) {
        // The adapter position is zero-based, so position 0 shows as "1. " followed by the title.
        mTvTitle.setText((position + 1) + ". " + cvPlayerInfo.getTitle());
        mTvTitle.setSelected(TextUtils.equals(currentVideoId, cvPlayerInfo.getVideoId()));
        itemView.setEnabled(cvPlayerInfo.isPlayable());
        mTvTitle.setEnabled(cvPlayerInfo.isPlayable());
    }
}
