// Stand-in for the CC video SDK: the SDK's error kinds and their numeric values.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    INVALID_REQUEST(102),
    NETWORK_ERROR(103),
    PROCESS_FAIL(104);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
