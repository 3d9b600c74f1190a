package com.sytatia.shell3.topic.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.sytatia.shell3.R;

/**
 * Child row of the VIP test lists (mock exams, past papers): a test with its question count, the
 * progress of its last sitting, a mark on the test answered most recently, and a lock for users
 * without topic VIP.
 */
public class VipTopicChildrenViewHolder {
    private final View rootView;
    private final TextView mTvName;
    private final ProgressBar mProgress;
    private final TextView mTvLast;
    private final ImageView mIvLock;
    private final View mLineBottom;

    private TopicUnit.Test test;
    private boolean isLastChild;
    private IAppInfoBridge appInfoBridge;

    public VipTopicChildrenViewHolder(Context context) {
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

    public void bindData(TopicUnit unit, TopicUnit.Test test, boolean isLastChild, IAppInfoBridge appInfoBridge) {
        this.test = test;
        this.isLastChild = isLastChild;
        this.appInfoBridge = appInfoBridge;
    }

    /**
     * Shows what the last bindData gave.
     */
    public void refreshView() {
        mTvName.setText(test.getName() + "  共" + test.getTotal() + "题");
        TopicRecord record = test.getDoTopicInfo();
        // Progress is the answered share of the last sitting, e.g. position 4 of 10 gives 50.
        if (record == null || record.getTopicCount() <= 0) {
            mProgress.setVisibility(View.GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress((record.getPosition() + 1) * 100 / record.getTopicCount());
        }
        // Marks the entry answered most recently.
        mTvLast.setVisibility(test.isLastTopicRecord() ? View.VISIBLE : View.GONE);
        mIvLock.setVisibility(!isTopicVip() ? View.VISIBLE : View.GONE);
        // The last child closes the group, so no line runs below it.
        mLineBottom.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
    }

    private boolean isTopicVip() {
        return appInfoBridge != null && appInfoBridge.getUserPermission().isTopicVip();
    }
}
