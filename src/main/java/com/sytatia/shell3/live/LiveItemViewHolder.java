/*
 * Binds one live lesson row from a LivePageBean.LiveItemBean. The constructor looks up every view
 * once. bind formats the start and end times, loads the teacher photo with Picasso, maps the live
 * state to a label through statusText and hides the bottom line on a month's last item. Clicks go
 * to the listener the adapter passed in, which may be null.
 */
package com.sytatia.shell3.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.shell_basic.bean.LivePageBean;
import com.tellenix.util.TimeFormatter;
import com.sytatia.shell3.R;


/**
 * One live lesson: date and time, title, teacher, how many booked it, and a state label (book,
 * booked, live now, replay, replay coming). A tap goes to the adapter's listener, which decides
 * what the state allows.
 */
class LiveItemViewHolder extends BaseViewHolder {
    private final LiveItemAdapter.OnLiveItemClickListener listener;
    private final TextView mTvDate;
    private final TextView mTvTime;
    private final TextView mTvTitle;
    private final TextView mTvTeacher;
    private final TextView mTvAppointNum;
    private final TextView mTvStatus;
    private final ImageView mIvTeacher;
    private final View mDivider;

    LiveItemViewHolder(ViewGroup parent, LiveItemAdapter.OnLiveItemClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_live_item, parent, false));
        this.listener = listener;
        mTvDate = (TextView) getView(R.id.sh_live_item_date);
        mTvTime = (TextView) getView(R.id.sh_live_item_time);
        mTvTitle = (TextView) getView(R.id.sh_live_item_title);
        mTvTeacher = (TextView) getView(R.id.sh_live_item_teacher);
        mTvAppointNum = (TextView) getView(R.id.sh_live_item_appoint_num);
        mTvStatus = (TextView) getView(R.id.sh_live_item_status);
        mIvTeacher = (ImageView) getView(R.id.sh_live_item_teacher_img);
        mDivider = getView(R.id.sh_live_item_divider);
    }

    void bind(final LivePageBean.LiveItemBean item) {
        // Times are epoch milliseconds, shown in the default time zone.
        mTvDate.setText(TimeFormatter.format(item.getStartTime(), "MM-dd"));
        // Start and end are each formatted as hours and minutes, e.g. "19:00-20:30"; a live that
        // crosses midnight shows no end date.
        mTvTime.setText(TimeFormatter.format(item.getStartTime(), "HH:mm") + "-" + TimeFormatter.format(item.getEndTime(), "HH:mm"));
        mTvTitle.setText(item.getTitle());
        mTvTeacher.setText(item.getTeacherName());
        // e.g. 35 bookings show "35人已预约".
        mTvAppointNum.setText("$num人已预约".replace("$num", String.valueOf(item.getAppointNum())));
        // Only a non-empty path is loaded. A null baseUrl counts as empty, so the path is used
        // alone. Placeholder and error both show the default teacher picture, and fit() scales the
        // image to the view's size.
        if (item.getTeacherImg() != null && !item.getTeacherImg().isEmpty()) {
            Picasso.with(mIvTeacher.getContext())
                    .load((item.baseUrl == null ? "" : item.baseUrl) + item.getTeacherImg())
                    .placeholder(R.drawable.sh_live_teacher_default)
                    .error(R.drawable.sh_live_teacher_default)
                    .fit()
                    .into(mIvTeacher);
        } else {
            // On a recycled row, cancelling matters: otherwise a pending load for an earlier item
            // could land after the default picture and replace it.
            Picasso.with(mIvTeacher.getContext()).cancelRequest(mIvTeacher);
            mIvTeacher.setImageResource(R.drawable.sh_live_teacher_default);
        }
        mTvStatus.setText(statusText(item.getTeachCastStatus()));
        // The last live of a month has no line below it; the next month's row follows.
        mDivider.setVisibility(item.isMonthLastItem() ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, the row ignores taps.
                if (listener != null) {
                    listener.onLiveItemClick(item, itemView);
                }
            }
        });
    }

    /**
     * A null state and any state not listed here give an empty label.
     */
    private static String statusText(LivePageBean.LiveStatus status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case ORDERED:
                return "已预约";
            case NOT_ORDER:
                return "预约";
            case LIVING:
                return "进入直播";
            case PLAY_BACK_READY:
                return "观看回放";
            case PLAY_BACK_PREPARING:
                return "回放准备中";
            default:
                return "";
        }
    }
}
