package com.sytatia.shell3.topic.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.shell_basic.bean.AccurateTopic;
import com.sytatia.shell3.R;

/**
 * Group row of the secret pre-exam set (绝密押题): a unit with its name and question count, an
 * arrow that points down while expanded, and a lock unless the set is open to the user.
 */
public class AccurateParentViewHolder {
    private final View rootView;
    private final TextView mTvName;
    private final ImageView mIvArrow;
    private final ImageView mIvLock;
    private final View mLineTop;

    private AccurateTopic.Unit unit;
    private boolean isExpanded;
    private boolean showBadge;

    public AccurateParentViewHolder(Context context) {
        rootView = View.inflate(context, R.layout.sh_topic_item_parent, null);
        mTvName = (TextView) rootView.findViewById(R.id.sh_topic_parent_name);
        mIvArrow = (ImageView) rootView.findViewById(R.id.sh_topic_parent_arrow);
        mIvLock = (ImageView) rootView.findViewById(R.id.sh_topic_parent_lock);
        mLineTop = rootView.findViewById(R.id.sh_topic_parent_line_top);
    }

    public View getRootView() {
        return rootView;
    }

    public void bindData(AccurateTopic.Unit unit, boolean isExpanded, boolean showBadge) {
        this.unit = unit;
        this.isExpanded = isExpanded;
        this.showBadge = showBadge;
    }

    /**
     * Shows what the last bindData gave.
     */
    public void refreshView() {
        mTvName.setText(unit.getCharpterName() + "  共" + unit.getTotal() + "题");
        mIvArrow.setRotation(isExpanded ? 90 : 0);
        // showBadge is true when the set is open (vip8), so the lock shows only without it.
        mIvLock.setVisibility(showBadge ? View.GONE : View.VISIBLE);
        mLineTop.setVisibility(View.VISIBLE);
    }
}
