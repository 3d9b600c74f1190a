package com.sytatia.shell3.topic.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.sytatia.shell3.R;

/**
 * Group row of the chapter practice list: a chapter unit with its name, an arrow that points down
 * while expanded, and a lock while the unit must be shared before use (topic VIP users never see
 * it).
 */
public class FreeTopicParentViewHolder {
    private final View rootView;
    private final TextView mTvName;
    private final ImageView mIvArrow;
    private final ImageView mIvLock;
    private final View mLineTop;

    private TopicUnit unit;
    private boolean isExpanded;
    private IAppInfoBridge appInfoBridge;

    public FreeTopicParentViewHolder(Context context) {
        rootView = View.inflate(context, R.layout.sh_topic_item_parent, null);
        mTvName = (TextView) rootView.findViewById(R.id.sh_topic_parent_name);
        mIvArrow = (ImageView) rootView.findViewById(R.id.sh_topic_parent_arrow);
        mIvLock = (ImageView) rootView.findViewById(R.id.sh_topic_parent_lock);
        mLineTop = rootView.findViewById(R.id.sh_topic_parent_line_top);
    }

    public View getRootView() {
        return rootView;
    }

    public void bindData(TopicUnit unit, boolean isExpanded, IAppInfoBridge appInfoBridge) {
        this.unit = unit;
        this.isExpanded = isExpanded;
        this.appInfoBridge = appInfoBridge;
    }

    /**
     * Shows what the last bindData gave.
     */
    public void refreshView() {
        mTvName.setText(unit.getName());
        mIvArrow.setRotation(isExpanded ? 90 : 0);
        boolean isTopicVip = appInfoBridge != null && appInfoBridge.getUserPermission().isTopicVip();
        mIvLock.setVisibility(!isTopicVip && unit.isNeedShare() ? View.VISIBLE : View.GONE);
        mLineTop.setVisibility(View.VISIBLE);
    }
}
