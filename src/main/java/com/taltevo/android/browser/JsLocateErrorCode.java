package com.taltevo.android.browser;

import com.taltevo.android.sdk.map.LocateErrorCode;

/** Maps a location result code to the error code a page gets. */
public class JsLocateErrorCode {

    public static int generateErrorCode(int locateType) {
        switch (locateType) {
            case LocateErrorCode.TypeCriteriaException:
                return 1;
            case LocateErrorCode.TypeNetWorkException:
                return 2;
            case LocateErrorCode.TypeServerError:
                return 3;
            default:
                return 4;
        }
    }
}
