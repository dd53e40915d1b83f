/*
 * Immutable option entry: id, icon drawable resource, label and an arbitrary attached object.
 */
package com.taltevo.android.sdk.widget.optionmenu;

public class IconOptionItem {
    public final int id;
    public final int iconRes;
    public final String label;
    public final Object object;

    public IconOptionItem(int id, int iconRes, String label, Object object) {
        this.id = id;
        this.iconRes = iconRes;
        this.label = label;
        this.object = object;
    }
}
