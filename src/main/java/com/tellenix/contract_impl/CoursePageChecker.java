package com.tellenix.contract_impl;

/**
 * 课程购买页：{@code everstar://course/buy?courseId=...}
 */
class CoursePageChecker extends AppLinkChecker {

    CoursePageChecker() {
        super("course", "/buy", "courseId");
    }
}
