package com.taltevo.android.browser;

/** Thread a {@link JsInterface} method is run on. */
public enum RunOnType {
    UI_THREAD
}
