/*
 * Opens the system content picker for images, copies each chosen image to a temp file and returns
 * the paths to the caller.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.manager.FileManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Picks up to "img_request_num" images from the system gallery and returns copies of them as file
 * paths in "files".
 */
public class ImageChooserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker is already open and its result still arrives in
        // onActivityResult, so the picker is not launched twice.
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("img_request_num", 1) > 1);
        try {
            startActivityForResult(pick, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // A multi-pick result comes as clip data, and a single pick comes as the data uri.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> files = new ArrayList<String>();
            int max = getIntent().getIntExtra("img_request_num", 1);
            // The count is capped at the request; e.g. asking for 3 and picking 5 copies only the
            // first 3.
            for (int i = 0; i < uris.size() && i < max; i++) {
                // The timestamp and index keep the copies of one batch apart.
                File file = FileManager.getTempFile(this, "chooser_" + System.currentTimeMillis() + "_" + i + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(uris.get(i))) {
                    FileUtils.copyInputStreamToFile(in, file);
                    files.add(file.getAbsolutePath());
                } catch (Exception ignored) {
                    // Any failed copy ends the screen without a result, so the caller sees a
                    // cancel.
                    finish();
                    return;
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("files", files));
        }
        finish();
    }
}
