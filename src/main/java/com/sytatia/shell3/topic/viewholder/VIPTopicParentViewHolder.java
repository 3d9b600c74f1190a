package com.sytatia.shell3.topic.viewholder;

import android.content.Context;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;

/**
 * Group row of the VIP test lists (mock exams, past papers): a test unit with its name, an arrow
 * that points down while expanded, and a lock for users without topic VIP.
 */
public class VIPTopicParentViewHolder extends TopicParentViewHolder {

    private TopicUnit unit;
    private boolean isExpanded;
    private IAppInfoBridge appInfoBridge;
    private boolean isFirst;

    public VIPTopicParentViewHolder(Context context) {
        super(context);
    }

    public void bindData(TopicUnit unit, boolean isExpanded, IAppInfoBridge appInfoBridge, boolean isFirst) {
        this.unit = unit;
        this.isExpanded = isExpanded;
        this.appInfoBridge = appInfoBridge;
        this.isFirst = isFirst;
    }

    @Override
    public void refreshView() {
        // The first group has no row above it to connect to.
        showGroup(unit.getName(), isExpanded, !TopicChildViewHolder.isTopicVip(appInfoBridge), !isFirst);
    }
}
