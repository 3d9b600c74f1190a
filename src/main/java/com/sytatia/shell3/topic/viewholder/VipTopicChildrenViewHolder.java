package com.sytatia.shell3.topic.viewholder;

import android.content.Context;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;

/**
 * Child row of the VIP test lists (mock exams, past papers): a test with its question count, the
 * progress of its last sitting, a mark on the test answered most recently, and a lock for users
 * without topic VIP.
 */
public class VipTopicChildrenViewHolder extends TopicChildViewHolder {

    private TopicUnit.Test test;
    private boolean isLastChild;
    private IAppInfoBridge appInfoBridge;

    public VipTopicChildrenViewHolder(Context context) {
        super(context);
    }

    public void bindData(TopicUnit unit, TopicUnit.Test test, boolean isLastChild, IAppInfoBridge appInfoBridge) {
        this.test = test;
        this.isLastChild = isLastChild;
        this.appInfoBridge = appInfoBridge;
    }

    @Override
    public void refreshView() {
        showEntry(test.getName(), test.getTotal(), test.getDoTopicInfo(), test.isLastTopicRecord(),
                !isTopicVip(appInfoBridge), isLastChild);
    }
}
