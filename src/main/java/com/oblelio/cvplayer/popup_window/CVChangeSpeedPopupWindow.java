/*
 * Lists the six playback speeds and lets the user pick one. The speed in use is read once from the
 * "playBackSpeed" preference and marked as selected. A tap on another row saves the new speed,
 * tells the listener, shows a toast and closes the window. A tap on the current row does nothing,
 * and a tap on the touch_able area closes the window.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.util.PlayerToastUtil;
import com.oblelio.cvplayer.util.PlayerUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 切换播放速度。选中的速度保存在播放器的 "playBackSpeed" 设置中，下次播放时沿用
 */
public class CVChangeSpeedPopupWindow extends CVAbstractPopupWindow {

    /**
     * 可以选择的播放速度
     */
    public static final List<Float> SPEED_ARRAY = Collections.unmodifiableList(Arrays.asList(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f));

    /**
     * Lets the caller apply a new speed to the player while the window closes.
     */
    public interface OnSpeedChangeListener {
        void onSpeedChange(float speed);
    }

    private OnSpeedChangeListener mOnSpeedChangeListener;
    /**
     * Read only in the constructor, so it does not change while the window is open.
     */
    private final float mCurrentSpeed;

    public void setOnSpeedChangeListener(OnSpeedChangeListener onSpeedChangeListener) {
        mOnSpeedChangeListener = onSpeedChangeListener;
    }

    public CVChangeSpeedPopupWindow(@NonNull Context context) {
        super(context);
        // 1.0 is used when no speed has been saved yet.
        mCurrentSpeed = PlayerUtil.getSharedPreferences(context).getFloat("playBackSpeed", 1.0f);
        setContentView(R.layout.cv_popup_window_speed_change);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MyAdapter());
        // Tapping the touch_able area closes the window without changing the speed.
        findViewById(R.id.touch_able).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CVChangeSpeedPopupWindow.this.dismiss();
            }
        });
    }

    private void onSpeedClick(float newSpeed) {
        // Tapping the current speed does nothing and leaves the window open.
        if (newSpeed == mCurrentSpeed) {
            // The exact float comparison works because stored speeds come from SPEED_ARRAY
            // literals.
            return;
        }
        // apply() updates the in-memory preferences at once, so a listener that reads
        // "playBackSpeed" sees the new value.
        PlayerUtil.getSharedPreferences(getContext())
                .edit()
                .putFloat("playBackSpeed", newSpeed)
                .apply();
        // With no listener, the speed is only saved for the next playback.
        if (mOnSpeedChangeListener != null) {
            mOnSpeedChangeListener.onSpeedChange(newSpeed);
        }
        // For example, 1.5 gives the toast "切换至1.5倍速".
        PlayerToastUtil.showToast(getContext(), MessageFormat.format("切换至{0}倍速", newSpeed));
        dismiss();
    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_change_speed, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows map directly to SPEED_ARRAY, so row 3 is 1.25f.
            final float speed = SPEED_ARRAY.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSpeedClick(speed);
                }
            });
            TextView textView = (TextView) holder.itemView.findViewById(R.id.cc_tv_video_title);
            // Shows, for example, "1.25X".
            textView.setText(speed + "X");
            // The selected state marks the speed in use.
            textView.setSelected(speed == mCurrentSpeed);
        }

        @Override
        public int getItemCount() {
            // Always six rows, one for each speed.
            return SPEED_ARRAY.size();
        }
    }
}
