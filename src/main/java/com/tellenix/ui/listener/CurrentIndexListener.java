/*
 * Declares one callback that receives an int index and a boolean flag.
 */
package com.tellenix.ui.listener;

public interface CurrentIndexListener {
    void setCurrentIndex(int index, boolean isNeedDispatchRequest);
}
