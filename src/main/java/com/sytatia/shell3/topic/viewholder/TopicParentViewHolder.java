package com.sytatia.shell3.topic.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatia.shell3.R;

/**
 * Group row of the topic lists (chapter practice, VIP tests, secret pre-exam set): a group with its
 * name, an arrow that points down while expanded, a lock and the line above it.
 */
public abstract class TopicParentViewHolder {
    private final View rootView;
    private final TextView mTvName;
    private final ImageView mIvArrow;
    private final ImageView mIvLock;
    private final View mLineTop;

    protected TopicParentViewHolder(Context context) {
        rootView = View.inflate(context, R.layout.sh_topic_item_parent, null);
        mTvName = (TextView) rootView.findViewById(R.id.sh_topic_parent_name);
        mIvArrow = (ImageView) rootView.findViewById(R.id.sh_topic_parent_arrow);
        mIvLock = (ImageView) rootView.findViewById(R.id.sh_topic_parent_lock);
        mLineTop = rootView.findViewById(R.id.sh_topic_parent_line_top);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Shows what the last bindData gave.
     */
    public abstract void refreshView();

    /**
     * @param showLineTop false hides the line above the group (keeping its space)
     */
    protected void showGroup(String name, boolean isExpanded, boolean locked, boolean showLineTop) {
        mTvName.setText(name);
        mIvArrow.setRotation(isExpanded ? 90 : 0);
        mIvLock.setVisibility(locked ? View.VISIBLE : View.GONE);
        mLineTop.setVisibility(showLineTop ? View.VISIBLE : View.INVISIBLE);
    }
}
