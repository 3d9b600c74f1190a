/*
 * Built-in state view for the general error status. The constructor fills in that status's string
 * and drawable resources, and getViewStatus reports ViewStatus.ErrorView.
 */
package com.oblelio.views.sampleviews;

import android.content.Context;

import com.oblelio.views.ViewStatus;

/**
 * Built-in ErrorView: the status text, tappable to reload.
 */
@Deprecated
public class ErrorView extends SampleFacesView {

    public ErrorView(Context context) {
        super(context);
        setText(context.getString(ViewStatus.ErrorView.getStringRes()));
        setDrawableRes(ViewStatus.ErrorView.getDrawableRes());
    }

    @Override
    public ViewStatus getViewStatus() {
        return ViewStatus.ErrorView;
    }
}
