/*
 * Installs a byte-length limit on an EditText, measured in UTF-8. Typed or pasted text that would
 * go past the limit is cut to the longest prefix that fits, and a short toast is shown.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.taltevo.android.manager.ToastManager;

import java.nio.charset.Charset;

public class ValidatorUtil {

    /** Limits the field to maxBytes (UTF-8) and shows message when input is cut. */
    public static void lengthFilter(final Context context, EditText editText, final int maxBytes, final String message) {
        // setFilters replaces the whole filter array, so any filters the field already had are
        // removed.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Charset utf8 = Charset.forName("UTF-8");
                // Counts the bytes that stay outside the replaced range dstart..dend, so replacing
                // a selection counts only the untouched text.
                int kept = dest.subSequence(0, dstart).toString().getBytes(utf8).length
                        + dest.subSequence(dend, dest.length()).toString().getBytes(utf8).length;
                int i = start;
                while (i < end) {
                    int len = source.subSequence(i, i + 1).toString().getBytes(utf8).length;
                    // Example: with maxBytes 10 and 8 bytes kept, a 3-byte character stops the
                    // loop, so it and everything after it are dropped.
                    if (kept + len > maxBytes) break;
                    kept += len;
                    i++;
                }
                // Returning null tells the framework to accept the source unchanged.
                if (i == end) return null;
                ToastManager.showToastShort(context, message);
                return source.subSequence(start, i);
            }
        }});
    }
}
