/*
 * Holds the app's storage locations as relative paths that all extend PATH_ROOT, and most getters
 * turn one into a File through FileUtils.getDir with the given context. It also provides thin
 * wrappers over commons-io and MimeTypeMap. createRootFile and createImagePath build paths under
 * external storage. ClearCache empties the listed folders, resets two stored preference values,
 * then deletes the app's private cache files through clearAppCache and clearCacheFolder.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.FileUtils;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;

public class FileManager {

    /**
     * Has no leading slash, so it and every path built from it are joined to some base directory
     * by the caller.
     */
    public static final String PATH_ROOT = "taltevo/Android_Shenye/";
    private static final String PATH_AVATAR = PATH_ROOT + "avatar/"; // 头像文件夹
    /**
     * Unlike the other folders this path has no trailing slash. FileDownloadManager also passes it
     * as a public-directory name for downloads.
     */
    public static final String PATH_FILES = PATH_ROOT + "files"; // files folder
    private static final String PATH_CACHE_PICTURE = PATH_ROOT + "cache_pictures/"; // 缓存图片文件夹
    private static final String PATH_TEMP_FILE = PATH_ROOT + "temp/"; // 缓存文件夹
    public static final String PATH_CRASH_FILE = PATH_ROOT + "crash/"; // 错误日志
    private static final String PATH_VOICE_FILE = PATH_ROOT + "voice/"; // 语音
    private static final String PATH_DEVELOPER_FILE = PATH_ROOT + "developer/"; // 开发者等内置资源
    public static final String PATH_WEB_FILE = PATH_ROOT + "web/"; //　web内置页面
    private static final String PATH_LOG = PATH_ROOT + "log/"; //　日志
    public static final String PATH_RESOURCES = PATH_ROOT + "resources/"; // 资源文件夹

    private static final String TAG = FileManager.class.getSimpleName();

    public static File getDir(Context context, String path) {
        return FileUtils.getDir(context, path);
    }

    public static String getExtension(String path) {
        return FilenameUtils.getExtension(path);
    }

    /**
     * MimeTypeMap returns null when the URL has no recognised extension or the type is unknown;
     * "a/b.png" gives "image/png".
     */
    public static String getMimeType(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
    }

    /**
     * An IOException becomes false; other exceptions are not caught here.
     */
    public static boolean copyFile(File from, File to) {
        try {
            org.apache.commons.io.FileUtils.copyFile(from, to);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
      * 创建根程序文件夹
      * */
    public static void createRootFile() {
        // When external storage is not mounted, nothing is created and nothing is reported.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            FileUtils.mkdirs(file, PATH_ROOT);
            FileUtils.mkdirs(file, PATH_FILES);
        }
    }
        
    /**
     * 获取头像文件
     * @param context 上下文
     * @param name 头像文件名
     * @return 
     * */
    public static File getAvatarFile(Context context, String name) {
        return new File(FileUtils.getDir(context, PATH_AVATAR), name);
    }
    
    /**
     * 获取缓存图片文件
     * @param context
     * @param name 图片url
     * @return 图片文件
     * */
    public static File getCachePicFile(Context context, String name) {
        // The file is named by the hash code of the URL, so the same URL always maps to the same
        // file, and the name may be negative, such as "-12345". Two URLs with equal hash codes
        // share one file.
        String fileName = String.valueOf(name.hashCode());
        return new File(FileUtils.getDir(context, PATH_CACHE_PICTURE), fileName);
    }
    
    /**
     * 获取临时文件夹下的文件
     * @param context 上下文
     * @param name 文件名
     * @return 临时文件
     * */
    public static File getTempFile(Context context, String name) {
        return new File(getTempFileDir(context), name);
    }
    
    /**
     * 获取临时文件夹
     * @param context 上下文
     * @return 临时文件夹
     * */
    public static File getTempFileDir(Context context) {
        return FileUtils.getDir(context, PATH_TEMP_FILE);
    }
    
    /**
     * 获取程序崩溃错误日志文件夹
     * @param context
     * @return
     * */
    public static File getCrashFileDir(Context context) {
        return FileUtils.getDir(context, PATH_CRASH_FILE);
    }
    
    /**
     * 获取语音文件夹
     * @param context
     * @return
     * */
    public static File getVoiceFileDir(Context context) {
        return FileUtils.getDir(context, PATH_VOICE_FILE);
    }

    /**
     * 获取文件文件夹
     * @param context
     * @return
     * */
    public static File getFilesDir(Context context) {
        return FileUtils.getDir(context, PATH_FILES);
    }
    
    /**
     * 获取开发者文件夹
     * @param context
     * @return
     * */
    public static File getDeveloperFileDir(Context context) {
        return FileUtils.getDir(context, PATH_DEVELOPER_FILE);
    }

    /**
     * 获取web 页面文件夹
     * @param context
     * @return
     * */
    public static File getWebFileDir(Context context) {
        return FileUtils.getDir(context, PATH_WEB_FILE);
    }
    
    /**
     * 获取内置资源文件
     * @param context
     * @return
     * */
    public static File getResourceFile(Context context, String fileName) {
        return new File(getResourceFileDir(context), fileName);
    }

    /**
     * 获取内置资源文件夹
     * @param context
     * @return
     * */
    public static File getResourceFileDir(Context context) {
        return FileUtils.getDir(context, PATH_RESOURCES);
    }

    /**
     * 获取Log folder
     * @param context
     * @return
     * */
    public static String getLogFolder(Context context) {
        return FileUtils.getDir(context, PATH_LOG).getAbsolutePath();
    }

    /*********** 清除缓存 start ***********/
    @SuppressWarnings("deprecation")
	private static void clearAppCache(Context context) {
        //Clear private files
        clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
        // Each folder gets its own cutoff time, taken just before it is cleared.
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        // The external cache dir is only read from FROYO on. It can be null when external storage
        // is unavailable, which clearCacheFolder accepts by doing nothing.
        if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            clearCacheFolder(context.getExternalCacheDir(), System.currentTimeMillis());
        }
    }

    /**
     * Recursively deletes entries last modified before curTime and returns how many deletions
     * succeeded. A subfolder's contents are cleared before the subfolder itself, so its delete can
     * succeed once it is empty. A folder holding two old files and one old empty subfolder returns
     * 3. If listing fails, the exception is printed and the count reached so far in that folder is
     * returned.
     */
    private static int clearCacheFolder(File dir, long curTime) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // Entries modified at or after curTime are kept, such as files written while
                    // clearing runs.
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * @param versionCode 版本号
     * @return:boolean
     * @Description:判断系统Android版本号是否不低于给定版本号。
     */
    private static boolean isMethodsCompat(int versionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= versionCode;
    } /*********** 清除缓存 end ***********/

    /*********** 生成图片路径 ***********/
    public static String createImagePath(Context context) {
        // The name includes the current time in milliseconds, for example picture_<millis>.jpg,
        // inside the cache-pictures folder on external storage. Parent folders are created but the
        // file itself is not.
        String picturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + PATH_CACHE_PICTURE + "picture_" + System.currentTimeMillis() + ".jpg";
        File file = new File(picturePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        ELog.i(TAG, "createImagePath() -- picture path = " + picturePath);
        return picturePath;
    }

    /**
     * Empties every folder listed here, which leaves out the web and log folders. It also clears
     * the stored JS cache version and the disclaimer acceptance, then deletes the private caches.
     * An exception skips the remaining steps and makes the method return false; true means every
     * step ran without one.
     */
    public static boolean ClearCache(Context context) {
    	boolean result = false;
    	try {
    		FileUtils.clearChildFile(PATH_AVATAR);
    		FileUtils.clearChildFile(PATH_TEMP_FILE);
    		FileUtils.clearChildFile(PATH_CACHE_PICTURE);
    		FileUtils.clearChildFile(PATH_CRASH_FILE);
    		FileUtils.clearChildFile(PATH_VOICE_FILE);
    		FileUtils.clearChildFile(PATH_DEVELOPER_FILE);
    		FileUtils.clearChildFile(PATH_RESOURCES);
            FileUtils.clearChildFile(PATH_FILES);
    		SharedPreferenceManager.saveJsCacheVersion(context, "");
    		clearAppCache(context);
    		FileUtils.delFiles(context.getExternalCacheDir());

    		// 重置协议接受结果
    		LocalPreferences.saveString(context,
                    BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "");

    		result = true;
		} catch (Exception e) {
		} 
    	return result;
    }



}
