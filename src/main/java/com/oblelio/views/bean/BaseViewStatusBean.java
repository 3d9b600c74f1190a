/*
 * Holds one ViewStatus, fixed at construction, which subclasses describe; getViewStatus returns it
 * unchanged.
 */
package com.oblelio.views.bean;

import com.oblelio.views.ViewStatus;

/**
 * The status a view-status bean describes.
 */
@Deprecated
public abstract class BaseViewStatusBean {

    private final ViewStatus viewStatus;

    public BaseViewStatusBean(ViewStatus viewStatus) {
        this.viewStatus = viewStatus;
    }

    public ViewStatus getViewStatus() {
        return viewStatus;
    }
}
