package com.taltevo.android.browser;

import android.content.Context;

/** Creates the pages of the browser and recycles them when their screen goes. */
public class Controller {

    private static Controller sInstance;

    public static synchronized Controller get(Context context) {
        if (sInstance == null) sInstance = new Controller();
        return sInstance;
    }

    public WebPage createPage() {
        return new WebPage();
    }

    public void recycle(WebPage page) {
        if (page != null) page.recycle();
    }
}
