package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.tellenix.bean.AccurateTopic;
import com.sytatia.escode.R;

/**
 * A set of the accurate questions: name, question count and the progress of the last sitting. The
 * tree line below the dot is hidden on a unit's last set.
 */
@Deprecated
public class AccurateChildViewHolder extends TopicItemViewHolder {

    private AccurateTopic.Unit.Chapter chapter;
    private boolean isLast;

    public AccurateChildViewHolder(Context context) {
        super(context);
    }

    public View getConvertView() {
        return getView();
    }

    public void setChapter(AccurateTopic.Unit.Chapter chapter, boolean isLast) {
        this.chapter = chapter;
        this.isLast = isLast;
    }

    public void refreshView() {
        updateView();
    }

    @Override
    public void updateView() {
        mTvCentre.setText(chapter.getCharpterName() + context.getString(R.string.topicCounts, chapter.getTotal()));
        showLineBelow(isLast);
        showProgress(chapter.getDoTopicInfo());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_accurate_child;
    }
}
