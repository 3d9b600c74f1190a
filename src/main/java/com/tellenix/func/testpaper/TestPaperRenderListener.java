/*
 * Notified with each bean the daily presenter has just passed to its view.
 */
package com.tellenix.func.testpaper;

import com.tellenix.bean.TestPaperBean;

interface TestPaperRenderListener {
    void onRenderView(TestPaperBean testPaperBean);

}
