/*
 * A task that can be cancelled and can be asked whether it has been.
 */
package com.tellenix.task;

public interface Cancelable {
    void cancel();

    boolean isCancel();
}
