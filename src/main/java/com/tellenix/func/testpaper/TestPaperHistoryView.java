/*
 * Callbacks the history presenter drives: a full render, the spinner, screen status, appending a
 * page, end of list, and a failed page.
 */
package com.tellenix.func.testpaper;

import com.oblelio.views.ViewStatus;
import com.tellenix.bean.TestPaperHistory;

import java.util.List;

interface TestPaperHistoryView {
    void renderView(TestPaperHistory testPaperHistory);

    void setLoadingIndicator(boolean active);

    void setViewStatus(ViewStatus viewStatus);


    void loadMoreItem(List<TestPaperHistory.ListBean> listBeans);

    void showNoMore();

    void showLoadMoreError();

}
