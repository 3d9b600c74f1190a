/*
 * Opens the course purchase page for course-host links at /buy; only courseId is required.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tellenix.contract.IPageNavigator;

/**
 * 课程购买页：{@code everstar://course/buy?courseId=...}
 */
class CoursePageChecker extends AppLinkChecker {

    CoursePageChecker() {
        super("course", "/buy", "courseId");
    }

    @Override
    void open(Context context, @NonNull Uri uri, IPageNavigator navigator) {
        // productId and productName are optional and may be null; startCourseShopGuide in
        // PageNavigatorImpl reads only courseId.
        navigator.startCourseShopGuide(context, uri.getQueryParameter("courseId"),
                uri.getQueryParameter("productId"), uri.getQueryParameter("productName"));
    }
}
