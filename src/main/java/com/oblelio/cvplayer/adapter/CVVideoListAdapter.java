/*
 * Shows a list of CVPlayerInfo entries in a RecyclerView and marks the current video. The adapter
 * keeps its own copy of the list, made once in the constructor. Each bind gives the holder its
 * position, the current video id and the entry. Clicks are passed on to an
 * AdapterView.OnItemClickListener with a null parent and the position used as both position and
 * id.
 */
package com.oblelio.cvplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.entity.CVPlayerInfo;

import java.util.ArrayList;
import java.util.List;

public class CVVideoListAdapter extends RecyclerView.Adapter<CVVideoListViewHolder> {
    /**
     * A private copy, so later changes to the caller's list are not shown. A null list gives an
     * empty adapter.
     */
    private final List<CVPlayerInfo> mCVPlayerInfoList = new ArrayList<>();
    private String mCurrentVideoId;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public CVVideoListAdapter(List<CVPlayerInfo> cvPlayerInfoList) {
        if (cvPlayerInfoList != null) {
            mCVPlayerInfoList.addAll(cvPlayerInfoList);
        }
    }

    /**
     * Does not notify the RecyclerView; rows show the new id only after the caller triggers a
     * rebind.
     */
    public void setCurrentVideoId(String currentVideoId) {
        mCurrentVideoId = currentVideoId;
    }

    public String getCurrentVideoId() {
        return mCurrentVideoId;
    }

    @Override
    public CVVideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CVVideoListViewHolder cvVideoListViewHolder = new CVVideoListViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_video_list, parent, false
                )
        );
        return cvVideoListViewHolder;
    }

    @Override
    public void onBindViewHolder(final CVVideoListViewHolder holder, final int position) {
        // The position is fixed at bind time; if rows move without a rebind, the click reports the
        // old position.
        holder.bindView(position, mCurrentVideoId, mCVPlayerInfoList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, holder.itemView, position, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, matching the id passed to onItemClick.
        return position;
    }

    @Override
    public int getItemCount() {
        return mCVPlayerInfoList.size();
    }

    /*!\~chinese
     * 设置视频选中事件监听器
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
