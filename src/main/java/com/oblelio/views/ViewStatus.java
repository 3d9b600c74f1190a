/*
 * Enumerates view states, each pairing a string resource id with a drawable id exposed unchanged
 * by the getters.
 */
package com.oblelio.views;

import com.oblelio.changingfaces.R;

@Deprecated
public enum  ViewStatus {
    LoadingView(R.string.viewstatusLoading, 0),
    ErrorView(R.string.viewstatusError, 0),
    NetErrorView(R.string.viewstatusNetError, 0),
    EmptyView(R.string.viewstatusEmpty, 0),
    /**
     * From here on both ids are -1 rather than a resource reference, unlike the four states above.
     */
    SuccessView(-1, -1)
    ,CustomView1(-1, -1)
    ,CustomView2(-1, -1)
    ,CustomView3(-1, -1)
    ,CustomView4(-1, -1)
    ,CustomView5(-1, -1)
    ;

    private final int stringRes;
    private final int drawableRes;

    ViewStatus(int stringRes, int drawableRes) {
        this.stringRes = stringRes;
        this.drawableRes = drawableRes;
    }

    public int getStringRes() {
        return stringRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
