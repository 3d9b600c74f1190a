/*
 * Builds the test-paper network requests from the main service, attaching the current product type
 * and user name to each call. Both values are read again on every call, so a request built after
 * the user or product changes carries the new values. Neither method subscribes; callers do that.
 */
package com.tellenix.func.testpaper;

import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperHistory;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ServiceFactory;

import rx.Observable;

class TestPaperRepository {


    private static String currentUserId() {
        return UserInfoManager.getDefaultInstance().getUsername2();
    }

    private static String currentProductType() {
        return AppProductManager.getCurrentAppProduct2().getProductType();
    }


    public Observable<TestPaperBean> fetchTestPaper(int page) {
        return ServiceFactory.getMainService().getTestPaper(currentProductType(), currentUserId(), page);
    }


    /**
     * The page number passes through unchanged, and TestPaperPresenter uses 1 for the first page.
     */
    public Observable<TestPaperHistory> fetchTestPaperHistory(int page) {
        return ServiceFactory.getMainService().getTestPaperHistory(currentProductType(), currentUserId(), page);
    }
}
