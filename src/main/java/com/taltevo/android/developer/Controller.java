/*
 * Developer utility that copies the app's private databases and shared preference files into a
 * developer folder on external storage. It can also delete those copies and the crash output
 * directory. Each public action works on a fixed path and ends with a short toast. Copies go
 * through the recursive copyFile and the byte-level copy, and deletes go through the recursive
 * delFile. One instance is shared through getInstance and keeps the first Context it was given.
 */
package com.taltevo.android.developer;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CrashHandler;
import com.taltevo.android.tools.StaticUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Controller {
    private static final String TAG = Controller.class.getSimpleName();

    /**
     * The crash output directory lies outside OUT_PATH_DIR, which is why delAll deletes it
     * separately.
     */
    private static final String IN_PATH_CARSH = CrashHandler.OUT_PATH;
    /**
     * All output paths are fixed at class load from the external storage root.
     */
    private static final String OUT_PATH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FileManager.PATH_ROOT + "/developer";
    private static final String OUT_PATH_DB = OUT_PATH_DIR + "/database";
    private static final String OUT_PATH_SHARED_PREFS = OUT_PATH_DIR + "/shared_prefs";
    private static final String OUT_PATH_CARSH = OUT_PATH_DIR + "/carsh";
    private static final String OUT_PATH_BASE_LOG = OUT_PATH_DIR + "/baselog.txt";

    private final Context context;

    /**
     * The method is synchronized so that concurrent first calls create a single instance. Later
     * calls return that instance regardless of the context they pass.
     */
    public static synchronized Controller getInstance(Context context) {
        if (null == sController) {
            sController = new Controller(context);
        }
        return sController;
    }
    private static Controller sController;

    private Controller(Context context) {
        this.context = context;
    }
    
    public String getServer() {
    	return StaticUtils.getServerBase();
    }

    /**
     * Deleting OUT_PATH_DIR also removes the database and shared preference copies beneath it.
     */
    public void delAll() {
        File carsh = new File(IN_PATH_CARSH);
        delFile(carsh);

        File outDir = new File(OUT_PATH_DIR);
        delFile(outDir);

        ToastManager.showToastShort(context, context.getString(Res.string(context, "developer_controller_delete_all")));
    }

    /**
     * The directory structure is mirrored by creating each subdirectory with mkdirs before
     * recursing into it. A null listing, from an unreadable or missing path, makes the method
     * return without copying.
     */
    private void copyFile(File file, File outDir) {
        if (file.isFile()) {
            copy(file.toString(), outDir.toString());
        } else {
            File childs[] = file.listFiles();
            if (null == childs) {
                return;
            }
            for (File f : childs) {
                if (f.isFile()) {
                    copy(f.toString(), outDir.toString() + "/" + f.getName());
                } else {
                    File dir = new File(outDir.toString() + "/" + f.getName());
                    dir.mkdirs();
                    copyFile(f, dir);
                }
            }
        }
    }

    public void delOutDB() {
        File outDir = new File(OUT_PATH_DB);
        delFile(outDir);
        ToastManager.showToastShort(context, context.getString(Res.string(context, "developer_controller_delete_out_database")));
    }

    /**
     * Deletion is depth-first because File.delete fails on a non-empty directory. The boolean
     * result of each delete is ignored, and every path is logged whether or not it was removed.
     */
    private void delFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                delFile(f);
            }
        }
        file.delete();
        Log.d(TAG, "delFile file:" + file);
    }

    public void writeOutDB() {
        String[] dbList = context.databaseList();
        File outDir = new File(OUT_PATH_DB);
        // The output directory must exist before FileOutputStream can create files inside it.
        outDir.mkdirs();

        for (String db : dbList) {
            String from = context.getDatabasePath(db).getPath();
            // Each database keeps its own file name in the output directory.
            String to = outDir + "/" + db;

            copy(from, to);
        }

        ToastManager.showToastShort(context, context.getString(Res.string(context, "developer_controller_write_out_database")));
    }

    public void delOutSharedPrefs() {
        File outDir = new File(OUT_PATH_SHARED_PREFS);
        delFile(outDir);

        ToastManager.showToastShort(context, context.getString(Res.string(context, "developer_controller_delete_out_sharedprefs")));
    }

    public void writeOutSharedPrefs() {
        // Shared preference XML files live in the shared_prefs folder of the app's data directory.
        String inPath = context.getApplicationInfo().dataDir + "/shared_prefs";
        File outDir = new File(OUT_PATH_SHARED_PREFS);
        outDir.mkdirs();
        copyFile(new File(inPath), outDir);

        ToastManager.showToastShort(context, context.getString(Res.string(context, "developer_controller_write_out_sharedprefs")));
    }

    /**
     * Bytes are streamed in 1024-byte chunks until read returns -1. I/O errors are only printed,
     * not rethrown, so callers still show their success toast. Both streams are closed in finally,
     * each in its own try so that one failed close does not skip the other.
     */
    private void copy(String from, String to) {
        Log.d(TAG, "copy from:" + from + ", to:" + to);
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(from);
            if (null != is) {
                os = new FileOutputStream(to);
                byte[] buf = new byte[1024];
                int len = 0;
                while (-1 != (len = is.read(buf))) {
                    os.write(buf, 0, len);
                }
            }
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These static getters let other code locate the exported copies without creating an instance.
     */
    public static String getOutPathDb() {
        return OUT_PATH_DB;
    }

    public static String getOutPathSharedPrefs() {
        return OUT_PATH_SHARED_PREFS;
    }
}
