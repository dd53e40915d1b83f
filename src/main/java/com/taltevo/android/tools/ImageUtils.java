package com.taltevo.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {
    /** Longest side of a bitmap decoded for upload or sending. */
    private static final int MAX_SIDE = 1280;

    /** Decodes the image scaled down to at most MAX_SIDE pixels a side. */
    public static Bitmap decodeFile(File file) {
        Bitmap bitmap = decodeThumbnail(file.getAbsolutePath(), MAX_SIDE);
        if (bitmap != null) {
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > MAX_SIDE) {
                int width = Math.max(1, (int) ((long) bitmap.getWidth() * MAX_SIDE / longer));
                int height = Math.max(1, (int) ((long) bitmap.getHeight() * MAX_SIDE / longer));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
        }
        return bitmap;
    }

    /** Decodes the image scaled down (by powers of two) so its longer side is close to size. */
    public static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (size > 0 && longer / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
