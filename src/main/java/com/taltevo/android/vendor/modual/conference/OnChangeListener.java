package com.taltevo.android.vendor.modual.conference;

/** A count changed in the item list: price is the change of the total (negative when fewer). */
public interface OnChangeListener {
    void onChange(double price, Integer position, int count);
}
