/*
 * Built-in state view for the empty status. The constructor fills in that status's string and
 * drawable resources, and getViewStatus reports ViewStatus.EmptyView.
 */
package com.oblelio.views.sampleviews;

import android.content.Context;

import com.oblelio.views.ViewStatus;

/**
 * Built-in EmptyView: the status text, tappable to reload.
 */
@Deprecated
public class EmptyView extends SampleFacesView {

    public EmptyView(Context context) {
        super(context);
        setText(context.getString(ViewStatus.EmptyView.getStringRes()));
        setDrawableRes(ViewStatus.EmptyView.getDrawableRes());
    }

    @Override
    public ViewStatus getViewStatus() {
        return ViewStatus.EmptyView;
    }
}
