package com.taltevo.android.browser;

import android.content.Intent;

public class RequestProxy {

    /** An activity a feature starts for a result; the host hands the result back through it. */
    public abstract static class RequestResult {
        private final Intent mIntent;

        public RequestResult(Intent intent) {
            mIntent = intent;
        }

        public Intent getIntent() {
            return mIntent;
        }

        public abstract void setResultData(int resultCode, Intent data);
    }
}
