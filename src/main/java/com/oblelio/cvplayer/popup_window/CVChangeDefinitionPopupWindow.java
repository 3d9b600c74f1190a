/*
 * Lists the available definitions and switches playback to the one the user taps. The keys of the
 * constructor's map become the rows, in the map's iteration order, and the row equal to the
 * current description is shown selected. Tapping a different row stores its code in shared
 * preferences under defaultDefinitionCode, notifies the listener, shows a toast and dismisses the
 * popup. Tapping the current row does nothing. A null map gives an empty list.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.util.PlayerToastUtil;
import com.oblelio.cvplayer.util.PlayerUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 切换清晰度
 */
public class CVChangeDefinitionPopupWindow extends CVAbstractPopupWindow {


    public interface OnDefinitionChangeListener {
        void onDefinitionChange(String definitionDesc);
    }

    private RecyclerView mRecyclerView;

    private String mCurrentDefinitionDesc;
    /**
     * Maps each shown description to its definition code. It may be null, in which case the list
     * is empty, so the lookup in the click handler is never reached.
     */
    private final Map<String, Integer> mDefinitionsMap;
    /**
     * A snapshot of the map's keys taken once in the constructor. Later changes to the map's keys
     * do not reach the rows.
     */
    private final ArrayList<String> mDefinitionDescList = new ArrayList<>();
    private OnDefinitionChangeListener mOnDefinitionChangeListener;

    public void setOnDefinitionChangeListener(OnDefinitionChangeListener onDefinitionChangeListener) {
        mOnDefinitionChangeListener = onDefinitionChangeListener;
    }


    public CVChangeDefinitionPopupWindow(@NonNull Context context, String currentDefinitionDesc, Map<String, Integer> map) {
        super(context);
        mCurrentDefinitionDesc = currentDefinitionDesc;
        mDefinitionsMap = map;
        if (mDefinitionsMap != null) {

            mDefinitionDescList.addAll(new ArrayList<>(mDefinitionsMap.keySet()));
        }
        // Must come before the findViewById calls below, because they search this inflated
        // content.
        setContentView(R.layout.cv_popup_window_definiton_change);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new MyAdapter());
        findViewById(R.id.touch_able).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CVChangeDefinitionPopupWindow.this.dismiss();
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_change_speed, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The handler captures the position from bind time. This holds because
            // mDefinitionDescList is filled once in the constructor and never changed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String newDefinitionDesc = mDefinitionDescList.get(position);
                    // 点击的不是当前播放的清晰度
                    if (!TextUtils.equals(mCurrentDefinitionDesc, newDefinitionDesc)) {
                        // If a key maps to a null code, the preference write is skipped, but the
                        // listener, toast and dismiss still run.
                        final Integer newDefinitionCode = mDefinitionsMap.get(newDefinitionDesc);
                        if (newDefinitionCode != null) {
                            PlayerUtil.getSharedPreferences(getContext())
                                    .edit()
                                    .putInt("defaultDefinitionCode", newDefinitionCode)
                                    .apply();
                        }
                        if (mOnDefinitionChangeListener != null) {
                            mOnDefinitionChangeListener.onDefinitionChange(newDefinitionDesc);
                        }

                        PlayerToastUtil.showToast(getContext(), MessageFormat.format("切换至{0}", newDefinitionDesc));
                        CVChangeDefinitionPopupWindow.this.dismiss();
                    }
                }
            });

            TextView ccTvVideoTitle = (TextView) holder.itemView.findViewById(R.id.cc_tv_video_title);
            String definitionDesc = mDefinitionDescList.get(position);
            ccTvVideoTitle.setText(definitionDesc);
            // The selected state marks the current definition's row. For example, with current
            // "HD", only the "HD" row is selected.
            ccTvVideoTitle.setSelected(TextUtils.equals(mCurrentDefinitionDesc, definitionDesc));
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions. Stable ids are not enabled on this adapter.
            return position;
        }

        @Override
        public int getItemCount() {
            return mDefinitionDescList.size();
        }
    }
}
