/*
 * An ItemStatus with an empty label and no background, showing the not-joined icon with black
 * text; a tap opens the review page for the item's test id. It holds no fields.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewPerformer;
import com.sytatia.escode.R;

public class NotJoinedStatus implements ItemStatus {
    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public int getBackgroundColorRes() {
        // 0 is never a valid Android resource id, so this supplies no background colour.
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.join_state_no;
    }

    @Override
    public int getTextColorRes() {
        return R.color.textColorBlack;
    }

    @Override
    public void performAction(Context context, TestPaperItemBean bean) {
        DailyTrainingReviewPerformer.startReviewPage(context, bean.getTestId());
    }
}
