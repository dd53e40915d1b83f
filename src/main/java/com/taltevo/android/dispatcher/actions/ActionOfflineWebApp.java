/*
 * Keeps an offline web app stored on the device, one directory per realm, and opens its entry URL.
 * The action data gives the realm and entry; a version request reports the current download URL,
 * and its callbacks decide what happens next. If the realm directory is missing or the version
 * stored in preferences differs from the one parsed from that URL, the zip is downloaded and
 * unpacked on a background task, and the entry is opened at once without waiting for it.
 * Preferences keyed by realm hold the JSON of the last version that unpacked successfully.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;
import com.taltevo.rest.version.VersionUrlResponse;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class ActionOfflineWebApp extends ActionBase implements RestCallback{
    private final static String TAG = ActionOfflineWebApp.class.getSimpleName();
    /**
     * Set by action() before the request is sent and read by every callback; it names both the
     * subdirectory under the web file dir and the preferences key.
     */
    private String realm;
    private String entry;

    public ActionOfflineWebApp(Activity context,byte type, String data) {
        super(context, type, data);
    }

    @Override
    void action(){
        ActionOffline actionOffline = GsonHelper.fromJson(this.actionData,ActionOffline.class);
        // Realms whose path resolves outside the web file directory are refused, so no request is
        // made and nothing opens.
        if(null != actionOffline && isInsideTargetDir(actionOffline.realm)){
            this.realm = actionOffline.realm;
            this.entry = actionOffline.entryUrl;
            versionCheck();
        }
    }

    private void versionCheck(){
        // Stored version JSON for this realm, empty when nothing has been unpacked yet, is sent as
        // the current version.
        String cachedVersionJson = LocalPreferences.getString(context, this.realm,"");
        VersionDTO versionDTO = GsonHelper.fromJson(cachedVersionJson,VersionDTO.class);
        VersionRequestCommand versionRequestCommand = new VersionRequestCommand();
        versionRequestCommand.setRealm(this.realm);
        versionRequestCommand.setCurrentVersion(versionDTO);
        GetVersionUrlsRequest checkVersionUpgradeRequest = new GetVersionUrlsRequest(this.context,versionRequestCommand);
        checkVersionUpgradeRequest.setRestCallback(this);
        RestRequestManager.addRequest(checkVersionUpgradeRequest.call(),TAG);
    }

    //open html entry
    private void open(){
       UrlHandler.redirect(context,entry);
    }

    /**
     * Returns at once on an empty URL or a null version, so a response without a download URL
     * never starts a task.
     */
    private void download(final String downloadUrl, final String unzipTargetDirString, final VersionDTO versionDTO){
        ELog.d(TAG, "download, url = " + downloadUrl + ", targetDir = " + unzipTargetDirString);
        if (Utils.isNullString(downloadUrl) || versionDTO == null) {
            return;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this.context) {
            @Override
            protected Object doInBackground(Object o, Object... params) {
                File tempFile = null;
                try {
                    // The temp file name is the last path segment including its slash, such as
                    // "/app-1-2-3.zip"; a URL with no slash makes substring(-1) throw, which the
                    // IndexOutOfBoundsException handler catches.
                    tempFile = FileManager.getTempFile(ActionOfflineWebApp.this.context, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
                    ELog.d(TAG, "tempFile = " + tempFile);
                    boolean downloadSuccess = WebResourceCache.download(FileManager.getTempFileDir(ActionOfflineWebApp.this.context).getAbsolutePath(), downloadUrl);

                    if (downloadSuccess) {
                        // The old realm cache is removed before unpacking.
                        WebResourceCache.deleteCache(tempFile, unzipTargetDirString + ActionOfflineWebApp.this.realm);
                        boolean unZipSuccess = WebResourceCache.unZip(tempFile, unzipTargetDirString);
                        if (unZipSuccess) {
                            // The version is recorded only after a successful unzip, so a failed
                            // update is retried on the next launch.
                            LocalPreferences.saveString(ActionOfflineWebApp.this.context, ActionOfflineWebApp.this.realm, GsonHelper.toJson(versionDTO));
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } finally {
                    // The temp zip is deleted whether or not the download or unzip succeeded.
                    if (tempFile != null) {
                        tempFile.delete();
                        ELog.d(TAG, "delete tempFile = " + tempFile.getAbsolutePath());
                    }
                }
                return null;
            }
        });
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        if (null != restResponseBase) {
            // The cast assumes this callback only receives the version request sent by
            // versionCheck().
            GetVersionUrlsRestResponse getVersionUrlsRestResponse = (GetVersionUrlsRestResponse) restResponseBase;
            VersionUrlResponse versionUrlResponse = getVersionUrlsRestResponse.getResponse();
            String downloadUrl = versionUrlResponse.getDownloadUrl();
            VersionDTO versionDTO = parseVersionDTO(downloadUrl);
            String targetDirString = getTargetDir();
            // Example: a stored value of the JSON for 1.2.3 and a new URL ending "app-1-2-4.zip"
            // give different JSON, so a download starts even though the directory exists.
            File realmDir = new File(targetDirString + realm);
            //是否需要下载更新（1.不存在；2.缓存的版本信息不一样）
            if (!realmDir.exists()
                    || !LocalPreferences.getString(context, realm, "").equals(GsonHelper.toJson(versionDTO))) {
                download(downloadUrl, targetDirString, versionDTO);
            }
            // The entry opens right after the download is queued, not after it finishes.
            open();
        }
        // A null response opens nothing here.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errCode, String errDesc) {
        // Any request error still opens the entry, using whatever is already on the device.
        open();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        switch (restState){
            case QUIT:
                // On QUIT the entry opens only if the realm directory exists; otherwise a toast
                // shows when neither mobile data nor Wi-Fi is connected.
                File cachedFileDir = new File(getTargetDir() + realm);
                if (cachedFileDir.exists()) {
                    open();
                } else if (!NetHelper.isMobileNetworkConnected(context) && !NetHelper.isWifiConnected(context)) {
                    ToastManager.toast(context, Res.string(context, "toast_net_un_connected"));
                }
                break;
            default:
                break;
        }
    }


    /**
     * 根据下载url解析VersionDTO对象
     * @param downloadUrl
     * @return VersionDTO
     */
    private VersionDTO parseVersionDTO(String downloadUrl) {
        VersionDTO versionDTO = null;
        if (Utils.isNullString(downloadUrl)) {
            return versionDTO;
        }

        // The version comes from the file name. For example, "app-1-2-3.zip" becomes "app-1-2-3",
        // which splits into ["app","1","2","3"] and gives 1.2.3. With fewer than four parts, or a
        // part that is not a number, the version fields stay unset.
        int nameStart = downloadUrl.lastIndexOf("/")+1;
        int nameEnd = downloadUrl.lastIndexOf(".");
        String baseName = downloadUrl.substring(nameStart, nameEnd < nameStart ? downloadUrl.length() : nameEnd);
        Pattern pattern = Pattern.compile("-");
        String[] split = pattern.split(baseName);

        versionDTO = new VersionDTO();
        // Index 0 is the name prefix and is ignored; extra parts beyond index 3 are ignored too.
        if (split != null && split.length > 3) {
            try {
                Integer major = Integer.valueOf(split[1]);
                Integer minor = Integer.valueOf(split[2]);
                Integer revision = Integer.valueOf(split[3]);
                versionDTO.setMajor(major);
                versionDTO.setMinor(minor);
                versionDTO.setRevision(revision);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return versionDTO;
    }

    private String getTargetDir() {
        // The trailing slash lets callers append a realm name directly.
        return FileManager.getWebFileDir(context).getAbsolutePath() + "/";
    }

    private boolean isInsideTargetDir(String realm) {
        if (realm == null) {
            return true;
        }
        try {
            // Canonical paths resolve ".." and links, so a realm such as "../other" yields a path
            // outside the base and the check returns false.
            String basePath = new File(getTargetDir()).getCanonicalPath();
            String realmPath = new File(getTargetDir() + realm).getCanonicalPath();
            return realmPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gson fills these private fields from the action JSON by name.
     */
    class ActionOffline{
        private String realm;
        private String entryUrl;
    }
}
