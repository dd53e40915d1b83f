/*
 * Fetches the launch ad configuration and caches its content for Ads. preload(Context, Bundle) is
 * a router entry that only starts this service. onHandleIntent then runs loadData on the
 * IntentService worker thread, blocking up to ten seconds on the request. When the target
 * directory is absent or the stored JSON differs from the new DTO, the zipped content is
 * downloaded, unpacked into Ads.getTargetDir and only then saved via Ads.saveAds. Failures are
 * only printed, and the previous cache stays as it is.
 */
package com.taltevo.android.ads;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.ads.rest.GetLaunchAdRequest;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchad.GetLaunchadRestResponse;
import com.taltevo.rest.launchad.LaunchAdDTO;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 广告预下载独立服务
 */

public class AdsPreloadService extends IntentService {

    private static final String TAG = AdsPreloadService.class.getSimpleName();

    public AdsPreloadService() {
        super(AdsPreloadService.class.getSimpleName());
    }

    public AdsPreloadService(String name) {
        super(name);
    }

    /**
     * The extras are ignored, and the intent's action names this service while setPackage
     * restricts it to the app's own package.
     */
    @Router(value = {"internal/ads/preload"})
    public static void preload(Context context, Bundle extras) {
        if (null != context) {
            Intent intent = new Intent("com.taltevo.android.shenye.service.adsPreload");
            intent.setPackage(StaticUtils.getPackageName());
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loadData();
    }

    private void loadData() {
        // The future acts as both success and error listener, so get() below returns the response
        // or throws ExecutionException.
        RequestFuture<GetLaunchadRestResponse> requestFuture = RequestFuture.newFuture();
        GetLaunchAdRequest request = new GetLaunchAdRequest(getBaseContext());
        GsonRequest requestBase = new GsonRequest<>(request, requestFuture, requestFuture);
        RestRequestManager.addRequest(requestBase, getBaseContext());

        int timeoutSecond = 10;
        GetLaunchadRestResponse response = null;
        try {
            // When no response arrives within ten seconds, TimeoutException is caught and nothing
            // is downloaded or saved.
            response = requestFuture.get(timeoutSecond, TimeUnit.SECONDS);
            if (null != response && null != response.getResponse()) {
                LaunchAdDTO adDTO = response.getResponse();
                String targetPath = Ads.getTargetDir(getBaseContext());
                File targetFile = new File(targetPath);
                // 如果在服务器请求结果一致且本地缓存也存在, 则不需要下载
                if (!targetFile.exists() || !LocalPreferences.getString(getBaseContext(), Ads.REALM, "").equals(GsonHelper.toJson(adDTO))) {
                    preload(adDTO.getContentUrl(), targetPath, adDTO);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * The download runs on the calling worker thread, so onHandleIntent returns only after it
     * completes.
     */
    private void preload(final String url, final String targetDir, final LaunchAdDTO dto) {
        ELog.d(TAG, "download, url = " + url + ", targetDir = " + targetDir);
        if (!Utils.isNullString(url) && null != dto) {
            new WeakAsyncTask<Object, Object, Object, Object>(getBaseContext()) {
                @Override
                protected Object doInBackground(Object ref, Object... objects) {
                    File tmpFile = null;
                    try {
                        tmpFile = FileManager.getTempFile(getBaseContext(), url.substring(url.lastIndexOf("/")));
                        ELog.d(TAG, "tempFile = " + tmpFile);
                        // Old content is removed only after a successful download, and the DTO is
                        // saved only after unzipping succeeds, so the stored JSON never matches
                        // content that was not unpacked.
                        boolean downloadFlag = WebResourceCache.download(FileManager.getTempFileDir(getBaseContext()).getAbsolutePath(), url);
                        if (downloadFlag) {
                            // 删除老的缓存
                            WebResourceCache.deleteCache(tmpFile, targetDir);
                            // 清空 targetDir
                            clear(targetDir);
                            downloadFlag = WebResourceCache.unZip(tmpFile, targetDir);
                            if (downloadFlag) {
                                Ads.saveAds(getBaseContext(), dto);
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } finally {
                        // The temp archive is deleted whether unpacking succeeded or threw.
                        if (null != tmpFile) {
                            tmpFile.delete();
                            ELog.d(TAG, "delete tempFile = " + tmpFile.getAbsolutePath());
                        }
                    }

                    return null;
                }
            }.doInBackground(null);
        }
    }

    /**
     * Deletes the directory's direct entries; File.delete removes a subdirectory only when it is
     * empty.
     */
    private void clear(String cacheDir) {
        if (!Utils.isNullString(cacheDir)) {
            File dir = new File(cacheDir);
            if (dir.exists() && dir.isDirectory()) {
                String[] subPath = dir.list();
                if (null != subPath && 0 < subPath.length) {
                    for (String path: subPath) {
                        File tmpFile = new File(cacheDir + "/" + path);
                        ELog.d(TAG, "tmpFile = " + tmpFile);
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }
            }
        }
    }
}
