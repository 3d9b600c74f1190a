/*
 * Shows the chapter name and a scrolling list of the chapter's videos, with the playing video
 * marked as selected. The constructor copies the given list, builds the adapter on that copy and
 * scrolls to the current row when it is in range. A row tap goes to the caller's listener, and the
 * window closes only when the listener returns true. A tap on the touch_able area always closes
 * the window.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.adapter.CVVideoListAdapter;
import com.oblelio.cvplayer.entity.CVPlayerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表：显示章节名称和章节中的视频，当前播放的视频被选中
 */
public class CVVideoListPopupWindow extends CVAbstractPopupWindow {

    public interface OnItemClickListener {
        /**
         * @return true to close the list
         */
        boolean onItemClick(int position, CVPlayerInfo cvPlayerInfo);
    }

    /**
     * A copy owned by this window, so later changes to the caller's list do not shift rows under
     * the adapter.
     */
    private final List<CVPlayerInfo> mCVPlayerInfoList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * @param currentIndex   the row of the video playing now, -1 for none; the list starts there
     * @param currentVideoId the video playing now, shown as selected
     */
    public CVVideoListPopupWindow(@NonNull Context context, String chapterName, int currentIndex,
                                  String currentVideoId, List<CVPlayerInfo> cvPlayerInfoList) {
        super(context);
        // A null list gives an empty window.
        if (cvPlayerInfoList != null) {
            mCVPlayerInfoList.addAll(cvPlayerInfoList);
        }
        setContentView(R.layout.cv_popup_window_video_list);
        ((TextView) findViewById(R.id.tv_chapter_name)).setText(chapterName);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter and the click handler share this list, so a click position indexes the same
        // row the user saw.
        CVVideoListAdapter adapter = new CVVideoListAdapter(mCVPlayerInfoList);
        adapter.setCurrentVideoId(currentVideoId);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, or when the listener returns false, the window stays open.
                if (mOnItemClickListener != null
                        && mOnItemClickListener.onItemClick(position, mCVPlayerInfoList.get(position))) {
                    CVVideoListPopupWindow.this.dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Skips -1 and any index at or past the end, such as 5 in a list of five.
        if (currentIndex >= 0 && currentIndex < mCVPlayerInfoList.size()) {
            recyclerView.scrollToPosition(currentIndex);
        }
        // Tapping the touch_able area closes the window.
        findViewById(R.id.touch_able).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CVVideoListPopupWindow.this.dismiss();
            }
        });
    }
}
