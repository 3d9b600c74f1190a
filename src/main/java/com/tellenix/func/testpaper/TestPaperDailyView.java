/*
 * Callbacks the daily presenter drives: a full render, the refresh spinner, screen status,
 * appending a page, end of list, and a failed page.
 */
package com.tellenix.func.testpaper;

import com.oblelio.views.ViewStatus;
import com.tellenix.bean.TestPaperBean;

import java.util.List;

interface TestPaperDailyView {

    void renderView(TestPaperBean bean);

    void setLoadingIndicator(boolean active);

    void setViewStatus(ViewStatus viewStatus);

    void loadMoreItemRemote(List<TestPaperBean.ListBean> listBeans);

    void showLoadEnd();

    void showLoadMoreError();
}
