/*
 * An ItemStatus with a fixed label, the blue oval icon, and black text on the primary colour; a
 * tap opens the daily-training test page for the item. It holds no fields.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestPerformer;
import com.sytatia.escode.R;

public class SubmitStatus implements ItemStatus {
    @Override
    public String getLabel() {
        return "提交";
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
    public void performAction(Context context, TestPaperItemBean bean) {
        // Passes the whole bean to the test page, the same as the other test-opening states.
        DailyTrainingTestPerformer.startTestPage(context, bean);
    }

    @Override
    public int getTextColorRes() {
        return R.color.textColorBlack;
    }
}
