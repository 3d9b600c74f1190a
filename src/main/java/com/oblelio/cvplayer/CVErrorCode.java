/*
 * Maps player error codes to a code prefix string and a string resource for the message. The first
 * three constants reuse the SDK's own error values, the next two are offsets from one of them, and
 * the last one is 0. convert finds a constant by its numeric code.
 */
package com.oblelio.cvplayer;

import android.support.annotation.StringRes;

import com.bokecc.sdk.mobile.exception.ErrorCode;

public enum  CVErrorCode {

   NETWORK_ERROR(ErrorCode.NETWORK_ERROR.Value(), "9696", R.string.cv_error_obtain_video_address),
   PROCESS_FAIL(ErrorCode.PROCESS_FAIL.Value(), "9696", R.string.cv_error_process_fail),
   INVALID_REQUEST(ErrorCode.INVALID_REQUEST.Value(), "9696", R.string.cv_error_invalid_request),
   /**
    * These two codes are INVALID_REQUEST's value plus 101 and plus 102, so they shift with that
    * SDK value.
    */
   LOCAL_File_ERROR(ErrorCode.INVALID_REQUEST.Value() + 101, "2080", R.string.cv_error_local_play),
   ROUTE_ERROR(ErrorCode.INVALID_REQUEST.Value() + 102, "2080", R.string.cv_video_error_route),
   UN_KNOW(0, "2080", R.string.cv_video_error_unknown);

   private final int mCode;
   private final String mCodePrefix;
   private final int mDesc;

   CVErrorCode(int code, String codePrefix, @StringRes int desc) {
         mCode = code;
         mCodePrefix = codePrefix;
         mDesc = desc;
    }

    public int getCode() {
        return mCode;
    }

    public String getCodePrefix() {
        return mCodePrefix;
    }

    public int getErrorDesc(){
        return mDesc;
    }
    /**
     * Linear search in declaration order, so if two constants share a code the earlier one wins. A
     * code that matches no constant yields UN_KNOW.
     */
    public static com.oblelio.cvplayer.CVErrorCode convert(int code) {
        for (com.oblelio.cvplayer.CVErrorCode cvErrorCode : com.oblelio.cvplayer.CVErrorCode.values()) {
            if(code==cvErrorCode.getCode()){
                return cvErrorCode;
            }
        }
        return UN_KNOW;
    }
}
