/*
 * Saves and loads one Java-serialized object per named file in the app's private storage,
 * returning false or null on failure instead of throwing. readObject checks existence through
 * isExistDataCache before opening, and deletes a file that fails with a class-version error.
 */
package com.taltevo.android.plugin.accesscontrol.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheClassUtil {
    
    /**
     * Returns true only after the object is written and flushed; MODE_PRIVATE replaces the file's
     * earlier content.
     */
    public static boolean saveObject(Context context, Serializable obj, String file) {
        boolean re = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            re = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close is guarded on its own, so a null stream left by a failed open, or a
            // failing close, does not skip the other close.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return re;
    }

    /**
     * Returns null when the context is null, the file is absent, or deserialization fails; the
     * cast needs the stored object to be Serializable.
     */
    public static Serializable readObject(Context context, String file) {
        if (!isExistDataCache(context, file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Serializable data = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            data = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // A cache written by an incompatible class version is unreadable, so drop it
            if(e instanceof InvalidClassException)
            {
                File cacheFile = context.getFileStreamPath(file);
                cacheFile.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return data;
    }
    
    public static boolean isExistDataCache(Context context, String cachefile) {
        boolean exist = false;
        if (context == null) return exist;
        File data = context.getFileStreamPath(cachefile);
        if (data.exists()) exist = true;
        return exist;
    }
}
