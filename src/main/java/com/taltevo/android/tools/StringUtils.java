package com.taltevo.android.tools;

import android.content.Context;

import org.apache.commons.lang.StringEscapeUtils;

public class StringUtils {

    /** Message text as shown: HTML-escaped characters (&amp;lt; &amp;amp; ...) turned back. */
    public static CharSequence transferred(Context context, String text) {
        return text == null ? "" : StringEscapeUtils.unescapeHtml(text);
    }
}
