package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The letter drawn beside the first row of a section. */
public class LetterSectionCell extends TextView {

    public LetterSectionCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
    }

    public void setLetter(String letter) {
        setText(letter);
    }
}
