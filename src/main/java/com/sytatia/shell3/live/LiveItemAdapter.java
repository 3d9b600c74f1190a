/*
 * Shows a list of live sessions grouped by month. The constructor rewrites the given list in
 * place: it inserts a month label row before each run of same-month sessions and flags the last
 * session of each month and of the whole list. The bean's view type carries the row kind, where 1
 * means a session and anything else a month row. getItemViewType, onCreateViewHolder and
 * bindLiveItem all read that same value, so the holder cast in bindLiveItem matches the holder
 * created for the row.
 */
package com.sytatia.shell3.live;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.shell_basic.bean.LivePageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;

public class LiveItemAdapter extends BaseQuickAdapter<LivePageBean.LiveItemBean, BaseViewHolder> {
    private final OnLiveItemClickListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LivePageBean.LiveItemBean liveItemBean) {
        bindLiveItem(baseViewHolder, liveItemBean);
    }

    /**
     * Dividers are added after super(data) receives the same list object, so the caller's list
     * also gains the month rows and must accept add().
     */
    LiveItemAdapter(List<LivePageBean.LiveItemBean> data, OnLiveItemClickListener listener) {
        super(data);
        addMonthDividers(data);
        Validate.notNull(data);
        this.listener = listener;
    }

    private void addMonthDividers(List<LivePageBean.LiveItemBean> data) {
        if (!CollectionUtils.isEmpty(data)) {
            String preMonth = "";
            for (int i = 0; i < data.size(); i++) {
                // Only the two-digit month is compared, without the year, so consecutive sessions
                // from the same month of different years share one divider.
                String month = formatMonth(data.get(i).getStartTime());
                // After a divider is inserted at i, the displaced session moves to i+1 and is read
                // again on the next pass with an equal month. That is how every session gets view
                // type 1, while divider rows are never revisited. Example: a and b (March) with c
                // (April) become [03月, a, b, 04月, c], with b marked last of March and c marked
                // last of the list.
                if (!preMonth.equals(month)) {
                    // 设置每个月的最后一场直播
                    int lastMonthPos = i -1;
                    if (lastMonthPos > 0) {
                        data.get(lastMonthPos).setMonthLastItem(true);
                    }
                    // 设置月份分隔条 item
                    data.add(i, new LivePageBean.LiveItemBean(month + "月"));
                } else {
                    data.get(i).setViewType(1);
                }

                // size() already counts inserted dividers, so this marks the final row, which is a
                // session because each divider is followed by the session it displaced.
                if (i == data.size() - 1) {
                    // 设置最后一场直播
                    data.get(i).setMonthLastItem(true);
                }
                preMonth = month;
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the divider holder.
        if (viewType == 1) {
            return new LiveItemViewHolder(parent, listener);
        } else {
            return new LiveDividerViewHolder(parent);
        }
    }

    protected void bindLiveItem(BaseViewHolder holder, LivePageBean.LiveItemBean liveItemBean) {
        if (liveItemBean.getViewType() == 1) {
            ((LiveItemViewHolder) holder).bind(liveItemBean);
        } else {
            ((LiveDividerViewHolder) holder).bindMonth(liveItemBean.getMonth());
        }
    }

    /**
     * Uses the device's default locale and time zone, so a timestamp near a month boundary can
     * land in different months on different devices.
     */
    private static String formatMonth(long timeInMills) {
        return new SimpleDateFormat("MM", Locale.getDefault()).format(new Date(timeInMills));
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    public interface OnLiveItemClickListener {
        void onLiveItemClick(LivePageBean.LiveItemBean item, View itemView);
    }
}
