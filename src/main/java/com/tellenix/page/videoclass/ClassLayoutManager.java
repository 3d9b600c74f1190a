/*
 * Fixes the chapter video list to VERTICAL orientation with reverseLayout false, so items run top
 * to bottom.
 */
package com.tellenix.page.videoclass;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 章节视频列表的布局：纵向排列
 */
class ClassLayoutManager extends LinearLayoutManager {

    ClassLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
