/*
 * Two picture sources a picker can use: the album or the camera.
 */
package com.taltevo.android.gallery.picturepicker;

public enum PickerType {
    TYPE_ALBUM, TYPE_CAMERA
}
