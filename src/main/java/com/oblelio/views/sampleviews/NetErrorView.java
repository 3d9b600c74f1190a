/*
 * Built-in state view for the network error status. The constructor fills in that status's string
 * and drawable resources, and getViewStatus reports ViewStatus.NetErrorView.
 */
package com.oblelio.views.sampleviews;

import android.content.Context;

import com.oblelio.views.ViewStatus;

/**
 * Built-in NetErrorView: the status text, tappable to reload.
 */
@Deprecated
public class NetErrorView extends SampleFacesView {

    public NetErrorView(Context context) {
        super(context);
        setText(context.getString(ViewStatus.NetErrorView.getStringRes()));
        setDrawableRes(ViewStatus.NetErrorView.getDrawableRes());
    }

    @Override
    public ViewStatus getViewStatus() {
        return ViewStatus.NetErrorView;
    }
}
