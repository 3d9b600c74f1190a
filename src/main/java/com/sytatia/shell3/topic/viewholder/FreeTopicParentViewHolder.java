package com.sytatia.shell3.topic.viewholder;

import android.content.Context;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;

/**
 * Group row of the chapter practice list: a chapter unit with its name, an arrow that points down
 * while expanded, and a lock while the unit must be shared before use (topic VIP users never see
 * it).
 */
public class FreeTopicParentViewHolder extends TopicParentViewHolder {

    private TopicUnit unit;
    private boolean isExpanded;
    private IAppInfoBridge appInfoBridge;

    public FreeTopicParentViewHolder(Context context) {
        super(context);
    }

    public void bindData(TopicUnit unit, boolean isExpanded, IAppInfoBridge appInfoBridge) {
        this.unit = unit;
        this.isExpanded = isExpanded;
        this.appInfoBridge = appInfoBridge;
    }

    @Override
    public void refreshView() {
        showGroup(unit.getName(), isExpanded,
                !TopicChildViewHolder.isTopicVip(appInfoBridge) && unit.isNeedShare(), true);
    }
}
