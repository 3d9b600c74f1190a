/*
 * Carries one loaded result from the view model to the fragment: the image base path and the order
 * list it belongs to.
 */
package com.tellenix.page.courseorder;

import com.tellenix.bean.VideoHomePageBean;

import java.util.List;

public class CourseOrderData {
    public String basePath;
    public List<VideoHomePageBean.VipsBean> vips;

    public CourseOrderData(String basePath, List<VideoHomePageBean.VipsBean> vips) {
        this.basePath = basePath;
        this.vips = vips;
    }
}
