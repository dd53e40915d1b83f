/*
 * Centres its grey text and asks to fill its parent both ways; setLetter only replaces the text,
 * so whoever draws the cell decides its size and position.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** The letter drawn beside the first row of a section. */
public class LetterSectionCell extends TextView {

    public LetterSectionCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLetter(String letter) {
        setText(letter);
    }
}
