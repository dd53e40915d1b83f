/*
 * Immutable description of one BottomDialog row: caller id, string resource for the title, and
 * colour style.
 */
package com.taltevo.android.sdk.widget.dialog;

public class BottomDialogItem {

    public enum ItemStyle {
        STYLE_WHITE, STYLE_GREY, STYLE_RED
    }

    public final int id;
    final int titleRes;
    final ItemStyle style;

    public BottomDialogItem(int id, int titleRes) {
        // Defaults to the white style.
        this(id, titleRes, ItemStyle.STYLE_WHITE);
    }

    public BottomDialogItem(int id, int titleRes, ItemStyle style) {
        this.id = id;
        this.titleRes = titleRes;
        this.style = style;
    }
}
