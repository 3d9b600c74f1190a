/*
 * Wraps a ViewStatus with its enum name, an alias that starts as that name, and a layout id.
 * Setters return this so calls can be chained.
 */
package com.oblelio.views.bean;

import android.text.TextUtils;

import com.oblelio.views.ViewStatus;

@Deprecated
public class CustomViewStatusBean extends BaseViewStatusBean {

    private final String orginalState;
    private String stateAlias;
    private int layoutId;

    public CustomViewStatusBean(ViewStatus status) {
        super(status);
        orginalState = status.name();
        // Seeds the alias with the non-empty enum name, so getStateAlias never returns null after
        // construction.
        setStateAlias(status.name());
    }

    public String getOrginalState() {
        return orginalState;
    }


    public String getStateAlias() {
        return stateAlias;
    }

    public CustomViewStatusBean setStateAlias(String stateAlias) {
        // Null or empty aliases are ignored, so setStateAlias("") leaves the previous alias in
        // place.
        if (!TextUtils.isEmpty(stateAlias)) {
            this.stateAlias = stateAlias;

        }
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public CustomViewStatusBean setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }
}
