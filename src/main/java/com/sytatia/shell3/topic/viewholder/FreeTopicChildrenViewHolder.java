package com.sytatia.shell3.topic.viewholder;

import android.content.Context;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;

/**
 * Child row of the chapter practice list: a section with its question count, the progress of its
 * last sitting, a mark on the section answered most recently, and a lock while its unit must be
 * shared before use.
 */
public class FreeTopicChildrenViewHolder extends TopicChildViewHolder {

    private TopicUnit unit;
    private TopicUnit.TopicChapter chapter;
    private boolean isLastChild;
    private IAppInfoBridge appInfoBridge;

    public FreeTopicChildrenViewHolder(Context context) {
        super(context);
    }

    public void bindData(TopicUnit unit, TopicUnit.TopicChapter chapter, boolean isLastChild, IAppInfoBridge appInfoBridge) {
        this.unit = unit;
        this.chapter = chapter;
        this.isLastChild = isLastChild;
        this.appInfoBridge = appInfoBridge;
    }

    @Override
    public void refreshView() {
        showEntry(chapter.getName(), chapter.getTotal(), chapter.getDoTopicInfo(), chapter.isLastTopicRecord(),
                !isTopicVip(appInfoBridge) && unit.isNeedShare(), isLastChild);
    }
}
