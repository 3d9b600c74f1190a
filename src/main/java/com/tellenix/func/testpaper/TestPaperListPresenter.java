/*
 * Shared presenter calls: refresh, load a given page, start and stop.
 */
package com.tellenix.func.testpaper;

interface TestPaperListPresenter {
    void refresh();

    void loadPage(int page);


    void start();

    void stop();

}
