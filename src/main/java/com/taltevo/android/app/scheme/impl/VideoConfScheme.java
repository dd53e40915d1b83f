/*
 * Joins a video meeting named by a scheme link and reacts to the meeting SDK's state callbacks.
 * schemeStrategy acts only when the host is "meeting.example". Given "j" and an id, it stores
 * confId, registers this object as the VideoMeeting listener, joins, and finishes the activity.
 * The callbacks then reuse the stored confId: onInitialDone repeats the join, and onCancel sends a
 * cancel request for that id.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;

public class VideoConfScheme extends SchemeStrategyBase implements ISchemeStrategy, VideoStateListener {

	private String confId;

	public VideoConfScheme(Activity context, String data) {
		super(context, data);
	}

	@Override
	public boolean schemeStrategy() {

		if(host != null && host.equals("meeting.example")){

			// "j": join the meeting whose id follows
			if(params != null && params.size() > 1) {
				if(params.get(0).equals("j")) {
					confId = params.get(1);
				}
			}

			// confId stays null when params are missing, too short, or do not start with "j". In
			// that case a toast is shown, the activity still finishes, and false is returned.
			if(confId != null){
				VideoMeeting.getInstance().setVideoStateListener(this);
				VideoMeeting.getInstance().join(context, confId, LocalPreferences.getAccount(context));
				context.finish();
				return true;
			}else{
				ToastManager.showToastShort(context, "未能获取到会议ID");
				context.finish();
				return false;
			}

		}
		return false;
	}

	@Override
	public void onInitial() {

	}

	/**
	 * Relies on confId having been set by schemeStrategy before the SDK reports that
	 * initialisation is done.
	 */
	@Override
	public void onInitialDone() {
		// join only initialised the SDK, so it is called again now
		VideoMeeting.getInstance().join(context, confId, LocalPreferences.getAccount(context));
	}

	@Override
	public void onCancel() {
		if(confId != null){
			try {
				// Only ids that parse as a nonzero long are cancelled. For example, "123" cancels
				// meeting 123, while "0" and "abc" send nothing.
				long id = Long.parseLong(confId);
				if(id != 0){
					cancelMeeting(id);
				}
			} catch (NumberFormatException e) {
				// non-numeric meeting id: nothing to cancel
			}
		}
	}

	@Override
	public void onError(int errCode, String errorMsg) {
		ToastManager.toast(context, errorMsg);
	}

	@Override
	public void onStatusSync(int callbackType, int errorCode, String errorMsg, int meetingEvent) {

	}


	/**
	 * Sets no callback on the request, so the cancel result is not observed in this class.
	 */
	private void cancelMeeting(long meetingId){
		CancelVideoConfCommand cmd = new CancelVideoConfCommand();
		cmd.setConfId(meetingId);
		CancelVideoConfRequest request = new CancelVideoConfRequest(context, cmd);
		RestRequestManager.addRequest(request.call(), VideoConfScheme.class.getSimpleName());
	}
}
