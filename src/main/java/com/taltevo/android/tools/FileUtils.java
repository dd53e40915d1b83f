/*
 * Resolves and creates folders under a storage root and deletes folder trees recursively.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders under external storage (app-private storage when none is mounted).
 */
public class FileUtils {

    private static File base(Context context) {
        // Uses the external storage root when media is mounted and the app's private files folder
        // otherwise.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
    }

    public static File mkdirs(File parent, String path) {
        File dir = new File(parent, path);
        // mkdirs also creates missing parents. The File is returned whether or not creation
        // succeeded.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File getDir(Context context, String path) {
        return mkdirs(base(context), path);
    }

    /** Deletes what the external folder at path holds, keeping the folder. */
    public static void clearChildFile(String path) {
        // Always resolves against the external storage root. listFiles returns null for a missing
        // path or a plain file, and then nothing is deleted.
        File[] children = new File(Environment.getExternalStorageDirectory(), path).listFiles();
        if (children == null) return;
        for (File child : children) {
            delFiles(child);
        }
    }

    public static void delFiles(File file) {
        if (file == null) return;
        // Deletion is depth-first: a folder's children go before the folder, since only an empty
        // folder can be deleted. For a plain file, listFiles is null.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFiles(child);
            }
        }
        file.delete();
    }
}
