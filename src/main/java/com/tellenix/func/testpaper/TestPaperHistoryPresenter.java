/*
 * Adds a history load call to the shared list presenter.
 */
package com.tellenix.func.testpaper;

interface TestPaperHistoryPresenter extends TestPaperListPresenter {

    void loadHistory();
}
