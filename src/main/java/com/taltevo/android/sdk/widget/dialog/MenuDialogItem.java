/*
 * Immutable menu entry holding an id, a display title and an arbitrary attached object.
 */
package com.taltevo.android.sdk.widget.dialog;

public class MenuDialogItem {

    public final int id;
    public final String title;
    public final Object object;

    public MenuDialogItem(int id, String title, Object object) {
        this.id = id;
        this.title = title;
        this.object = object;
    }
}
