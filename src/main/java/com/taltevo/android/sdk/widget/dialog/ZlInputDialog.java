/*
 * Wraps an EditText as the body of an AlertDialog. The constructor sets hint, text, line mode and
 * a length cap, and the button setters adapt AlertDialog's click callback to one that hands back
 * this dialog, so callers can read getContent.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Titled dialog with one input field and up to two buttons.
 */
public class ZlInputDialog extends AlertDialog {

    private final EditText mInput;
    private final int mMaxLength;

    public ZlInputDialog(Context ctx, String title, String hint, String content, boolean singleLine, int maxLength, boolean cancelable) {
        super(ctx);
        setTitle(title);
        mMaxLength = maxLength;
        mInput = new EditText(ctx);
        mInput.setHint(hint);
        mInput.setText(content);
        mInput.setSingleLine(singleLine);
        // maxLength is also stored because setDecimalPoint replaces the whole filter array and
        // must add the length cap again.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        setView(mInput);
        setCancelable(cancelable);
    }

    public void setInputType(int type) {
        mInput.setInputType(type);
    }

    /** With a decimal point, at most two digits may follow it. */
    public void setDecimalPoint(boolean decimal) {
        // false leaves the filters as they are; it never removes an installed decimal filter.
        if (!decimal) return;
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would be after the edit: the part before the replaced
                // range, the new characters, then the rest.
                String s = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                int dot = s.indexOf('.');
                // Returning "" rejects the edit and null accepts it. Example: "12.34" has length 5
                // with the dot at 2, so 3 is not above 3 and it is kept; "12.345" gives 4 and is
                // refused, as is any second dot.
                return dot >= 0 && (s.length() - dot > 3 || s.indexOf('.', dot + 1) >= 0) ? "" : null;
            }
        }});
    }

    public void setPositiveButton(String text, OnButtonClickListener listener) {
        setButton(BUTTON_POSITIVE, text, wrap(listener));
    }

    public void setNegativeButton(String text, OnButtonClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, wrap(listener));
    }

    private DialogInterface.OnClickListener wrap(final OnButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is AlertDialog's button constant, passed through unchanged.
                if (listener != null) listener.onClick(ZlInputDialog.this, which);
            }
        };
    }

    public String getContent() {
        return mInput.getText().toString();
    }

    public interface OnButtonClickListener {
        void onClick(ZlInputDialog dialog, int which);
    }
}
