package com.sytatia.shell3.topic.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.sytatia.shell3.R;

/**
 * Child row of the topic lists (chapter practice, VIP tests, secret pre-exam set): an entry with
 * its question count, the progress of its last sitting, a mark on the entry answered most recently
 * and a lock.
 */
public abstract class TopicChildViewHolder {
    private final View rootView;
    private final TextView mTvName;
    private final ProgressBar mProgress;
    private final TextView mTvLast;
    private final ImageView mIvLock;
    private final View mLineBottom;

    protected TopicChildViewHolder(Context context) {
        rootView = View.inflate(context, R.layout.sh_topic_item_child, null);
        mTvName = (TextView) rootView.findViewById(R.id.sh_topic_child_name);
        mProgress = (ProgressBar) rootView.findViewById(R.id.sh_topic_child_progress);
        mTvLast = (TextView) rootView.findViewById(R.id.sh_topic_child_last);
        mIvLock = (ImageView) rootView.findViewById(R.id.sh_topic_child_lock);
        mLineBottom = rootView.findViewById(R.id.sh_topic_child_line_bottom);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Shows what the last bindData gave.
     */
    public abstract void refreshView();

    /**
     * @param record        the last sitting, or null
     * @param isLastRecord  whether the entry was answered most recently
     * @param isLastChild   whether the entry closes its group
     */
    protected void showEntry(String name, int total, TopicRecord record, boolean isLastRecord,
                             boolean locked, boolean isLastChild) {
        mTvName.setText(name + "  共" + total + "题");
        // Progress is the answered share of the last sitting, e.g. position 4 of 10 gives 50.
        if (record == null || record.getTopicCount() <= 0) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress((record.getPosition() + 1) * 100 / record.getTopicCount());
        }
        // Marks the entry answered most recently.
        mTvLast.setVisibility(isLastRecord ? View.VISIBLE : View.GONE);
        mIvLock.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The last child closes the group, so no line runs below it.
        mLineBottom.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
    }

    static boolean isTopicVip(IAppInfoBridge appInfoBridge) {
        return appInfoBridge != null && appInfoBridge.getUserPermission().isTopicVip();
    }
}
