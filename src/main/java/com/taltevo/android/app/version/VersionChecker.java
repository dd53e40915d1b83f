/*
 * Asks the server whether a newer app version exists and, if so, offers it in a
 * VersionUpdateDialog. checkUp starts a two-step REST chain with this object as the callback. The
 * upgrade-info reply gives a target version and force flag. update then decides whether to
 * continue, and a version-URLs request supplies the info and download links for the dialog.
 * mSilent and mForced carry state between the steps, and a saved timestamp limits silent,
 * non-forced prompts to one a day.
 */
package com.taltevo.android.app.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.version.GetUpgradeInfoRequest;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.UpgradeInfoResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;
import com.taltevo.rest.version.VersionUrlResponse;

public class VersionChecker implements VersionUpdateDialog.VersionUpdate, Constant, RestCallback {
	/**
	 * Request ids set on each request; onRestComplete and onRestError switch on them to tell the
	 * replies apart.
	 */
	public static final int REST_UPGRADE_INFO = 1;
    public static final int REST_VERSION_URLS = 2;
	/**
	 * Set by start. When true it suppresses the "no upgrade" and failure toasts, and prompting
	 * then depends on mForced or needUpdateHint.
	 */
	private boolean mSilent = false;
	/**
	 * Set from the server's force flag, where 1 means forced, and passed to the dialog when it is
	 * built.
	 */
	private boolean mForced = false;
	private final Activity mActivity;
	
	public VersionChecker(Activity activity){
		mActivity = activity;
	}
	
	public static void checkUp(Activity activity, boolean silent) {
		new VersionChecker(activity).start(silent);
	}

	private static final String SHARED_KEY = "last-time-check-version";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day; the product fits in an int before
	 * widening to long.
	 */
	private static final long SPACE_MIN_TIME = 24 * 60 * 60 *1000;
	private static final String TAG = VersionChecker.class.getSimpleName();
	
	private static boolean needUpdateHint(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("taltevo_education",
				Context.MODE_PRIVATE);
		long last = sp.getLong(SHARED_KEY, 0);
		
		// With no stored value, last is 0, so the hint is due. Math.abs means a stored time in the
		// future also counts once the gap exceeds a day.
		return Math.abs(System.currentTimeMillis() - last) > SPACE_MIN_TIME;
	}

	private void saveTime() {
		SharedPreferences sp = mActivity.getSharedPreferences("taltevo_education",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Called only after the dialog is shown, so the one-day window counts from the last
		// prompt, not the last check.
		editor.putLong(SHARED_KEY, System.currentTimeMillis());
		editor.commit();
	}
	
	private void start(boolean silent){
		mSilent = silent;
		getUpgradleInfo();
	}
	
	private void update(VersionDTO versionDTO, byte forceFlag){
		boolean bHasUpgrade = StaticUtils.hasUpgradle(versionDTO);
		mForced = forceFlag == 1 ? true : false;
		if(bHasUpgrade){
			// Non-silent checks always continue. Silent ones continue only when forced or when
			// needUpdateHint passes. For example, a silent, unforced check two hours after the
			// last prompt requests nothing.
			if(!mSilent || mForced || (!mForced && needUpdateHint(mActivity))){
				loadVersionUrls(versionDTO);
			}
		}else{
			if(!mSilent){
				ToastManager.showToastShort(mActivity, Res.string(mActivity, "version_upgrade_noneed"));
			}
		}
	}
	
	/**
	 * The VersionUpdate callback given to the dialog. It opens the download link in a viewer, and
	 * for a forced upgrade it also closes the app.
	 */
	@Override
	public void updateNow(boolean isForced, String downloadLink) {
		Uri uri = Uri.parse(downloadLink);
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(uri);
		mActivity.startActivity(new Intent(it));
		
		if(isForced) {
			// BaseFragmentActivity registers a receiver for this action that finishes any activity
			// when key_app_exit is true, so open activities close along with this one.
			Intent localIntent = new Intent( "com.taltevo.android.shenye.localaction.app_exit" );
            localIntent.putExtra( "key_app_exit", true );
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast( localIntent );
            
            mActivity.finish();
		}
	}
	
	/**
	 * Sends the running version, read from StaticUtils, with locale and realm from the build
	 * configs. The REST_UPGRADE_INFO id routes the reply to update through onRestComplete.
	 */
	private void getUpgradleInfo(){
		VersionDTO versionDTO = new VersionDTO();
		versionDTO.setMajor(StaticUtils.getMajor());
		versionDTO.setMinor(StaticUtils.getMinor());
		versionDTO.setRevision(StaticUtils.getRevision());
		VersionRequestCommand cmd = new VersionRequestCommand();
		cmd.setCurrentVersion(versionDTO);
		cmd.setLocale(TaltevoApp.getBuildConfigs().locale);
    	cmd.setRealm(TaltevoApp.getBuildConfigs().realm);
        GetUpgradeInfoRequest request = new GetUpgradeInfoRequest( mActivity, cmd );
        request.setId( REST_UPGRADE_INFO );
        request.setRestCallback( this );
        RestRequestManager.addRequest(request.call(), this);
	}
	
	/**
	 * A null target version ends the chain. Otherwise the server's target version is sent as the
	 * command's current version, and the reply is handled under REST_VERSION_URLS.
	 */
	private void loadVersionUrls(VersionDTO versionDTO) {
		if(versionDTO == null) {
			return;
		}
		VersionRequestCommand cmd = new VersionRequestCommand();
		cmd.setCurrentVersion(versionDTO);
		cmd.setLocale(TaltevoApp.getBuildConfigs().locale);
    	cmd.setRealm(TaltevoApp.getBuildConfigs().realm);
        GetVersionUrlsRequest request = new GetVersionUrlsRequest( mActivity, cmd );
        request.setId( REST_VERSION_URLS );
        request.setRestCallback( this );
        RequestManager.addRequest(request.call(), this);
    }
	
	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// Each response is cast to the type that matches the id set when its request was built.
		switch(request.getId()) {
			case REST_UPGRADE_INFO:
				GetUpgradeInfoRestResponse restResponse = (GetUpgradeInfoRestResponse)response;
				UpgradeInfoResponse res = restResponse.getResponse();
				VersionDTO versionDTO = res.getTargetVersion();
				byte forceFlag = res.getForceFlag();
				update(versionDTO, forceFlag);
				break;
			case REST_VERSION_URLS:
				GetVersionUrlsRestResponse versionUrlsRestResponse = (GetVersionUrlsRestResponse) response;
		        VersionUrlResponse versionUrls = versionUrlsRestResponse.getResponse();
		        // A null URL response shows no dialog and saves no time, so a later silent check
		        // may try again.
		        if(versionUrls != null) {
		        	VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog(mActivity, mForced,
		        			versionUrls.getInfoUrl(), versionUrls.getDownloadUrl(), this);
		        	versionUpdateDialog.show();
					saveTime();
		        }
				break;
		}
		
		return true;
	}

	 @Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
		 switch(request.getId()) {
		 case REST_UPGRADE_INFO:
			 if(!mSilent){
				 ToastManager.showToastShort(mActivity, Res.string(TaltevoApp.getContext(),"version_upgrade_fail"));
			 }
			 break;
		 }
		 
		return true;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
