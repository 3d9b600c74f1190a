/*
 * Adds a daily test load call to the shared list presenter.
 */
package com.tellenix.func.testpaper;

interface TestPaperDailyPresenter extends TestPaperListPresenter {
    //加载日常自测考试
    void loadDailyTest();
}
