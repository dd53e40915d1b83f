/*
 * Shows a consult phone number taken from launchpad items whose action type is PHONE_CALL, and
 * opens the dialer when the whole view is tapped. Items come first from LaunchPadItemsCache and
 * then from a server request whose reply is applied only if its command string matches restTag.
 * updateUI parses each item's action data as PhoneCallActionData JSON. It shows the first
 * non-empty number it finds and keeps it in tvPhone's tag. Whether tvPhone's text is empty decides
 * between the EMPTY, LOAD_FAILED and LOAD_FINISHED statuses.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.taltevo.compat.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.PhoneCallActionData;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class CallPhones extends LaunchPadBaseView implements View.OnClickListener, RestCallback {

	private static final String TAG = CallPhones.class.getName();
	private TextView tvPhone;
	
	private List<LaunchPadItemDTO> itemDTOs;
	/**
	 * Command string of the latest request. onRestComplete drops replies whose command differs.
	 */
	private String restTag = "";
	
	public CallPhones(FragmentActivity context, Handler handler, PostHandler postHandler) {
		super(context, handler, postHandler);
		
	}

	@Override
	public View newView() {
		View view = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "launchpad_layout_callphones"), null);
		mView = view;
		// The whole inflated view is clickable, not just the number text.
		mView.setOnClickListener(this);
		tvPhone = (TextView) view.findViewById(Res.id(mContext, "tv_phone"));
		return view;
	}

	@Override
	public void bindView() {
		updateStatus(Status.LOADING);
		loadCache();
		loadItems(mLayoutGroup, mItemLocation);
	}
	
	@Override
	public void updateData(){
		super.updateData();
		loadItems(mLayoutGroup, mItemLocation);
	}

	@Override
	public void onDestroy() {
		mView = null;
	}
	
	@Override
	public void onClick(View v) {
		// The number comes from tvPhone's tag, so nothing happens until updateUI has found a
		// phone. ACTION_DIAL only pre-fills the dialer and does not place the call.
		if (tvPhone != null && tvPhone.getTag() != null && !Utils.isNullString(tvPhone.getTag().toString())) {
			String tel = "tel:" + tvPhone.getTag().toString();
			Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
			mContext.startActivity(dialIntent);
		}
	}
	
	/**
	 * 远程加载数据
	 */
	public void loadItems(LaunchPadLayoutGroupDTO layoutGroup, String itemLocation) {
		GetLaunchPadItemsBySceneCommand command = new GetLaunchPadItemsBySceneCommand();
		command.setItemGroup(parseTargetGroup(layoutGroup));
		command.setItemLocation(itemLocation);
		command.setSceneToken(SceneHelper.getToken());
		synchronized (restTag) {
			// Recorded inside the lock before the request is sent, so a fast reply is compared
			// against this command.
			restTag = command.toString();
			GetLaunchPadItemsRequest request = new GetLaunchPadItemsRequest(mContext, command);
			request.setRestCallback(this);
			mPostHandler.call(request.call());
		}
	}
	
	private void loadCache() {
		if (mLayoutGroup != null) {
			itemDTOs = LaunchPadItemsCache.get(mContext, SceneHelper.getToken(), mItemLocation, parseTargetGroup(mLayoutGroup));
			// Shows a cached number right away if one exists.
			updateUI();
		}
		// Runs even with no layout group. The status becomes EMPTY only when no number has been
		// displayed yet.
		setEmpty();
	}
	
	private void updateUI() {
		//刷新界面消息区数据
		if (itemDTOs == null || itemDTOs.size() == 0) {
			return;
		}
		
		for (LaunchPadItemDTO dto : itemDTOs) {
			// Items that are not phone-call actions are skipped, as are null items.
			if (dto == null || dto.getActionType().byteValue() != ActionType.PHONE_CALL.getCode()) {
				continue;
			}
			if (Utils.isNullString(dto.getActionData())) {
				continue;
			}

			PhoneCallActionData data;
			try {
				// Malformed JSON in one item is caught below, and the loop goes on to the next
				// item.
				data = GsonHelper.fromJson(dto.getActionData(), PhoneCallActionData.class);
				if (data != null && data.getCallPhones() != null) {
					for (String phone : data.getCallPhones()) {
						if (!Utils.isNullString(phone)) {
							// Uses the first non-empty number of the first matching item,
							// formatted with the prefix string, then stops. If no item yields a
							// number, the text and status stay as they were.
							tvPhone.setText(mContext.getResources().getString(Res.string(mContext, "launchpad_consult_phone_prefix"), phone));
							tvPhone.setTag(phone);
							updateStatus(Status.LOAD_FINISHED);
							return;
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// A reply is accepted when it has no command to compare, when no tag is recorded, or when
		// its command string equals restTag.
		if (request == null || request.getCommand() == null
				|| restTag == null || request.getCommand().toString().equals(restTag)) {
			GetLaunchPadItemsCommandResponse commandResponse = ((GetLaunchPadItemsRestResponse) response).getResponse();
			if (commandResponse == null) {
				setEmpty();
				// A reply with no payload shows EMPTY only if no number is displayed, and reports
				// false to the callback.
				return false;
			}
			this.itemDTOs = commandResponse.getLaunchPadItems();
			updateUI();
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
		// A failure shows only when no number is on screen, so a cached number survives network
		// errors.
		if (Utils.isNullString(tvPhone.getText().toString())) {
			updateStatus(Status.LOAD_FAILED);
		}
		return true;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
		case QUIT:
			if (Utils.isNullString(tvPhone.getText().toString())) {
				updateStatus(Status.LOAD_FAILED);
			}
			break;

		default:
			break;
		}
	}
	
	private void setEmpty(){
		if(Utils.isNullString(tvPhone.getText().toString())){
			updateStatus(Status.EMPTY);
		}
	}


}
