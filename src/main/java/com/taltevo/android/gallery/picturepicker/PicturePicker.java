/*
 * Gets a picture from the camera or the album, cuts it to the requested size and writes it as JPEG
 * to the caller's path. action passes the source, size and path in the intent. onCreate starts the
 * camera, told to write to the path, or else the content picker. onActivityResult decodes the
 * picture, centre-crops it and overwrites the path, and sets RESULT_OK only after the file is
 * written.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture from the camera or the album, cuts it to width x height from the centre and
 * writes it as JPEG to the given path.
 */
public class PicturePicker extends Activity {
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_WIDTH = "key_width";
    private static final String KEY_HEIGHT = "key_height";
    private static final String KEY_PATH = "key_path";

    public enum TYPE {
        TYPE_CAMERA, TYPE_ALBUM
    }

    public static void action(Fragment fragment, int requestCode, TYPE type, int width, int height, String path) {
        Intent intent = new Intent(fragment.getActivity(), PicturePicker.class);
        intent.putExtra(KEY_TYPE, type.name());
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        intent.putExtra(KEY_PATH, path);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the outside screen is already open and its result still comes back, so
        // it is not started again.
        if (savedInstanceState != null) return;
        // Any type other than the camera name, including a missing one, opens the album.
        Intent pick = TYPE.TYPE_CAMERA.name().equals(getIntent().getStringExtra(KEY_TYPE))
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getIntent().getStringExtra(KEY_PATH))))
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(pick, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String path = getIntent().getStringExtra(KEY_PATH);
            // Any exception in reading, decoding or writing is swallowed and leaves no result set,
            // so the caller sees a cancel.
            try {
                Bitmap bitmap;
                // An album pick returns a content uri; without a data uri the picture is read from
                // the path the camera was told to write.
                if (data != null && data.getData() != null) {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(path);
                }
                if (bitmap != null) {
                    // extractThumbnail scales and crops from the centre; e.g. a 1000x800 photo cut
                    // to 400x400 scales to 500x400 and drops 50 pixels from each side.
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, getIntent().getIntExtra(KEY_WIDTH, bitmap.getWidth()),
                            getIntent().getIntExtra(KEY_HEIGHT, bitmap.getHeight()));
                    try (OutputStream out = new FileOutputStream(path)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    setResult(RESULT_OK);
                }
            } catch (Exception ignored) {
            }
        }
        finish();
    }
}
