/*
 * Each implementation pairs label, colour and icon resources with the action taken when a
 * TestPaperItemBean is tapped.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;

public interface ItemStatus {

    String getLabel();

    int getBackgroundColorRes();

    int getIconRes();

    int getTextColorRes();

    void performAction(Context context, TestPaperItemBean bean);
}
