/*
 * A popup list for picking one item. It is sized to the given container and shown at its top with
 * no animation. Each entry is a pair: the first value is the row text and the second is handed to
 * the listener on selection. The row at mSelectedIndex shows as selected and ignores taps. Tapping
 * any other row notifies the listener and then dismisses, but only when a listener is set. The
 * close button also dismisses.
 */
package com.oblelio.cvplayer.popup_window;

import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelio.cvplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频列表选择popupWindow，大小与传入的父布局一致
 */

public class CVSmallWindowSelectPopupWindow extends CVAbstractPopupWindow {


    /**
     * Starts at -1 and is overwritten in the constructor. An index outside the list leaves every
     * row unselected and every row tappable.
     */
    private int mSelectedIndex = -1;
    private RecyclerView mRecyclerView;
    /**
     * Filled from the constructor's list, so later changes to the caller's list are not shown.
     */
    private final List<Pair<String, ?>> mDataList = new ArrayList<>();


    public CVSmallWindowSelectPopupWindow(ViewGroup spear, int selectedIndex, List<? extends Pair<String, ?>> list) {
        super(spear.getContext());
        mSelectedIndex = selectedIndex;
        // Zero turns off the animation style set by the base class.
        setAnimationStyle(0);
        mDataList.addAll(list);
        // getWidth and getHeight return zero before the container has been laid out, so construct
        // the popup after layout.
        setWidth(spear.getWidth());
        setHeight(spear.getHeight());


        setContentView(R.layout.cv_popup_window_small_windwo_select);

        // The empty handler takes taps on the main panel, so the root's dismiss handler from
        // setContentView(int) fires only for taps outside it.
        findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(new MyAdapter());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CVSmallWindowSelectPopupWindow.this.dismiss();
            }
        });
    }

    private OnSelectChangeListener mOnSelectChangeListener;

    public CVSmallWindowSelectPopupWindow setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        mOnSelectChangeListener = onSelectChangeListener;
        return this;
    }

    public void showCenter(ViewGroup idMainContentContainer) {
        // Anchors at the top of the container's window with zero offsets.
        showAtLocation(idMainContentContainer, Gravity.TOP, 0, 0);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        /**
         * The adapter position, set on each bind and read by the click handler.
         */
        private int mPosition;

        public MyViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.cc_tv_video_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mPosition == mSelectedIndex) {
                        return;
                    }
                    // Without a listener, a click does nothing, not even dismiss.
                    if (mOnSelectChangeListener != null) {
                        mOnSelectChangeListener.onSelectChange(mPosition, mDataList.get(mPosition).second);
                        CVSmallWindowSelectPopupWindow.this.dismiss();
                    }
                }
            });
        }

        public void bindView(int position) {
            mPosition = position;
            textView.setText(mDataList.get(position).first);
            textView.setSelected(mSelectedIndex == position);

        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_item_small_window_select, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bindView(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

    }

    /**
     * position is the row index, and o is that entry's second pair value, which can be of any
     * type.
     */
    public interface OnSelectChangeListener {
        void onSelectChange(int position, Object o);
    }
}
