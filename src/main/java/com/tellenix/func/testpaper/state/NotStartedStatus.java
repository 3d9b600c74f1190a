/*
 * An ItemStatus with a fixed label, the blue oval icon, and black text on the primary colour. Its
 * tap still opens the daily-training test page for the item. It holds no fields.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestPerformer;
import com.sytatia.escode.R;

public class NotStartedStatus implements ItemStatus {
    @Override
    public String getLabel() {
        return "未开始";
    }

    @Override
    public int getBackgroundColorRes() {
        return R.color.colorPrimary;
    }

    @Override
    public int getIconRes() {
        return R.drawable.oval_blue;
    }

    @Override
    public int getTextColorRes() {
        return R.color.textColorBlack;
    }

    @Override
    public void performAction(Context context, TestPaperItemBean bean) {
        // Opens the test page directly, with no check of the item's state here.
        DailyTrainingTestPerformer.startTestPage(context, bean);
    }
}
