/*
 * Queues file downloads with the system DownloadManager and reports how they end. The constructor
 * registers a receiver for ACTION_DOWNLOAD_COMPLETE. download picks a file name from the URL and a
 * folder by file suffix, enqueues the request and remembers its id. On each completion broadcast,
 * the receiver checks every remembered id through checkStatus, which toasts a failure or passes a
 * finished file's path to downloadComplete for a toast and a media scan. Static helpers check
 * whether the downloads provider is installed or enabled and classify names by suffix.
 */
package com.taltevo.android.manager;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltevo.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * <p>系统下载管理</p>
 */
public class FileDownloadManager {
    // 系统下载管理器
    private DownloadManager downloadManager;
    // 下载id
    private List<Long> downloadIds = new ArrayList<Long>();
    /**
     * Used to register the receiver, read strings, show toasts and send broadcasts. onDestroy
     * unregisters through this same context.
     */
    private Context context;

    /**
     * The receiver is registered here, so every instance needs a matching onDestroy call or it
     * stays registered.
     */
    public FileDownloadManager(Context context) {
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
      * 下载文件
      * @param url
      */
    public void download(String url) {
        // The name is the last path segment, so a path ending in /a/b/clip.mp4 gives "clip.mp4". A
        // URL with no path segments is named after the current time in milliseconds; that name has
        // no suffix and so goes to the files folder.
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        String name;
        if(!CollectionUtils.isEmpty(segments)) {
            name = segments.get(segments.size() - 1);
        }else{
            name = System.currentTimeMillis() + "";
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);// 漫游网络是否可以下载

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(context.getString(R.string.flavor_vi));
        request.setDescription("正在下载" + name);
        request.setVisibleInDownloadsUi(true);

        // 允许Media Scaner扫描到这个文件,默认不允许
        request.allowScanningByMediaScanner();
        // 设置下载文件保存的路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Photos and videos, judged by the name's suffix, go to the public DCIM folder and
            // everything else to PATH_FILES. When external storage is not mounted, no destination
            // is set at all.
            if(isPhotoFile(name) || isVideoFile(name)){
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, name);
            }else {
                request.setDestinationInExternalPublicDir(FileManager.PATH_FILES, name);
            }
        }

        // 加入下载队列
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // downloadManager is first assigned here. checkStatus only ever runs for ids added on this
        // line, so it is set by the time checkStatus uses it. The ids of several downloads pile up
        // until each one finishes.
        downloadIds.add(downloadManager.enqueue(request));
        ToastManager.show(context, "开始下载");
    }


    /**
     * Returns the id once the download has ended, either in success or in failure. It returns null
     * while the download is pending, running or paused, or when the query finds no row, so the
     * receiver keeps that id. The cursor is closed on every path.
     */
    private Long checkStatus(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = downloadManager.query(query);
        if(c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch(status) {
                case DownloadManager.STATUS_SUCCESSFUL: {
                    String downloadedFilePath = null;
                    // Above API 23 the local URI column is parsed into a file path; otherwise the
                    // older local-filename column is read directly. A null URI leaves the path
                    // null, and downloadComplete then does nothing.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        String downloadFileLocalUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (downloadFileLocalUri != null) {
                            File mFile = new File(Uri.parse(downloadFileLocalUri).getPath());
                            downloadedFilePath = mFile.getAbsolutePath();
                        }
                    } else {
                        downloadedFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    // The cursor is closed before downloadComplete runs, so it is not held open
                    // during the toast and the broadcast.
                    c.close();
                    downloadComplete(downloadedFilePath);
                    return id;
                }

                case DownloadManager.STATUS_FAILED: {
                    c.close();
                    ToastManager.show(context, "下载失败");
                    return id;
                }
            }
        }

        c.close();
        return null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removal waits until after the loop because removing from the list while iterating it
            // would throw ConcurrentModificationException. Every finished id is removed, so each
            // download is reported once.
            List<Long> delIds = new ArrayList<Long>();
            for (Long id : downloadIds) {
                // Every remembered id is checked on each broadcast, not only the id carried in the
                // intent, so one broadcast can report several finished downloads.
                if (id != null && checkStatus(id) != null) {
                    delIds.add(id);
                }
            }
            downloadIds.removeAll(delIds);
        }
    };

    /**
     * 下载完成
     */
    private void downloadComplete(String downloadedFilePath) {
        // An empty or null path gives neither a toast nor a media scan.
        if (!TextUtils.isEmpty(downloadedFilePath)) {
            if (isVideoFile(downloadedFilePath)){
                try {
                    // Cuts the path at the last separator to show the folder, so
                    // "/sdcard/DCIM/clip.mp4" shows "/sdcard/DCIM". If this throws, the plain
                    // completion toast is shown instead.
                    String pathString = downloadedFilePath.substring(0, downloadedFilePath.lastIndexOf(File.separator));
                    ToastManager.showToastLong(context, "视频下载完成，已保存至" + pathString);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastManager.show(context, "下载完成");
                }
            }else{
                ToastManager.show(context, "下载完成");
            }
            Uri localUri = Uri.parse("file://" + downloadedFilePath);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            localIntent.setData(localUri);
            context.sendBroadcast(localIntent);
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }

    /**
     * Returns false and shows a dialog when the downloads provider is disabled in any of three
     * ways. The dialog's positive button opens that app's details screen, and falls back to the
     * general app list if no activity handles the details intent. The context must be able to show
     * a dialog.
     */
    public static boolean isDownloadManagerAvailable(final Context context) {
        final int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:com.android.providers.downloads"));
                                context.startActivity(intent);
                            } catch (final ActivityNotFoundException e) {
                                final Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                context.startActivity(intent);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
            return false;
        }
        return true;
    }

    public static boolean hasDownloadManager(Context context) {
        boolean hasDownloadManager = false;
        // Returns false below API 9 or when the downloads provider package is not installed; the
        // not-found exception is only printed.
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.android.providers.downloads", 0);
                hasDownloadManager = packageInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return hasDownloadManager;
    }

    /**
     * Matches the ending of the lower-cased string, so "CLIP.MP4" counts as video and a full path
     * works the same way as a bare name.
     */
    public static boolean isVideoFile(String url){
        url = url.toLowerCase();
        return url.endsWith("mp4") || url.endsWith("mpeg4") || url.endsWith("3gp") ;
    }

    /**
     * Same suffix rule as isVideoFile: "photo.JPG" and "/x/y.png" both count as photos.
     */
    public static boolean isPhotoFile(String url){
        url = url.toLowerCase();
        return url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png") || url.endsWith("gif");
    }
}
