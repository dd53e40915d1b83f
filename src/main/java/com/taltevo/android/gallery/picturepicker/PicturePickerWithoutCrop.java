/*
 * Shows either the camera or the system content picker, chosen by the type given to buildIntent,
 * and ends with the picture in a temp file whose name ends in .jpg. onCreate creates that file and
 * starts the picker once. onSaveInstanceState keeps the file across recreation so onActivityResult
 * can still fill and report it. In every case other than success, no result is set and the
 * activity just finishes.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.taltevo.android.manager.FileManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Takes a picture from the album or the camera, uncropped, and returns its file path in
 * "result-path".
 */
public class PicturePickerWithoutCrop extends Activity {

    private static final String KEY_TYPE = "key_picker_type";
    private static final String KEY_FILE = "key_picker_file";
    private File mFile;

    /**
     * The type travels as its enum name, which onCreate compares against TYPE_CAMERA.
     */
    public static Intent buildIntent(Activity activity, PickerType type) {
        return new Intent(activity, PicturePickerWithoutCrop.class).putExtra(KEY_TYPE, type.name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the picker started earlier is still pending, so only the file is
        // restored and no second picker is launched.
        if (savedInstanceState != null) {
            mFile = (File) savedInstanceState.getSerializable(KEY_FILE);
            return;
        }
        // The millisecond timestamp keeps the names of successive picks apart.
        mFile = FileManager.getTempFile(this, "picker_" + System.currentTimeMillis() + ".jpg");
        // Any type other than TYPE_CAMERA, including a missing extra, opens the content picker;
        // the camera instead writes straight into mFile.
        Intent pick = PickerType.TYPE_CAMERA.name().equals(getIntent().getStringExtra(KEY_TYPE))
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile))
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(pick, 1);
        } catch (android.content.ActivityNotFoundException e) {
            // With no app able to handle the intent, the activity closes without a result, so the
            // caller sees RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_FILE, mFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                // A returned content Uri is copied into mFile; when data carries no Uri, mFile is
                // kept as the camera wrote it.
                if (data != null && data.getData() != null) {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        FileUtils.copyInputStreamToFile(in, mFile);
                    }
                }
                // The path is reported only if the file exists, so a camera that wrote nothing
                // gives no result; an exception also leaves the result unset.
                if (mFile.exists()) setResult(RESULT_OK, new Intent().putExtra("result-path", mFile.getAbsolutePath()));
            } catch (Exception ignored) {
            }
        }
        finish();
    }
}
