/*
 * An ItemStatus with an empty label and no background, showing the over icon in light gray. A tap
 * does not navigate directly; it asks first through an AlertDialog whose positive button opens the
 * review page for the item's test id. It holds no fields.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewPerformer;
import com.sytatia.escode.R;

public class TimeoutStatus implements ItemStatus {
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
        return R.drawable.join_state_over;
    }

    @Override
    public int getTextColorRes() {
        return R.color.colorLightGray;
    }

    @Override
    public void performAction(final Context context, final TestPaperItemBean bean) {
        new AlertDialog.Builder(context).setMessage("答题超时，无法继续提交")
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the test id reaches the review page, read when the button is
                        // pressed rather than when the dialog is built.
                        DailyTrainingReviewPerformer.startReviewPage(context, bean.getTestId());

                    }
                }).setNegativeButton(android.R.string.cancel,null)
                .show();
    }
}
