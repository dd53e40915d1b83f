/*
 * Loads one image from a URL in the background and shows it full screen on black; a tap closes the
 * screen.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Shows one picture (web or file url) full screen; a tap closes it. */
public class ImageViewerActivity extends Activity {

    private static final String KEY_URL = "key_url";

    public static void activeActivity(Context context, String url) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(KEY_URL, url);
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // FIT_CENTER scales the whole image to fit the screen, keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                // Runs off the main thread, and the stream comes from URL.openStream, so both http
                // and file URLs load.
                try (InputStream in = new URL(urls[0]).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // On null the screen stays black and a tap still closes it.
                if (bitmap != null) image.setImageBitmap(bitmap);
            }
        }.execute(getIntent().getStringExtra(KEY_URL));
    }
}
