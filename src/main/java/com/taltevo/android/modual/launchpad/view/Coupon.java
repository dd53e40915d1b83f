/*
 * Shows up to two launchpad item images side by side, for the group and location this view is
 * configured with. Items come first from LaunchPadItemsCache and then from a server request; a
 * reply is applied only if its command string matches restTag. mItems holds the current list.
 * updateUI binds its first two entries to the two image views and stores each DTO as that view's
 * tag. onClick forwards the tagged item's action type and data to DispatchingController. A
 * pre-draw listener sizes the two images once, from the container's measured width.
 */
package com.taltevo.android.modual.launchpad.view;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.android.taltevo.compat.LaunchPadLayoutGroupDTO;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

import java.util.LinkedList;
import java.util.List;

public class Coupon extends LaunchPadBaseView implements RestCallback, View.OnClickListener {

	private static final String TAG = Coupon.class.getName();
	
	private LinearLayout mView;
	private NetworkImageView mItem1;
	private NetworkImageView mItem2;
	private Activity context;
	
	private String restTag = "";
	private List<LaunchPadItemDTO> mItems = new LinkedList<LaunchPadItemDTO>();
	/**
	 * Computed once when the class loads, from the application context rather than the activity.
	 */
	private static int paddingSmall = TaltevoApp.getContext().getResources().getDimensionPixelOffset(Res.dimen(TaltevoApp.getContext(), "padding_small"));
	public Coupon(FragmentActivity context,
			Handler handler, PostHandler postHandler) {
		super(context, handler, postHandler);
		this.context = context;
	}
	
	@Override
	public View newView() {
		mView = (LinearLayout) LayoutInflater.from(context).inflate(Res.layout(mContext, "launchpad_layout_coupon"), null);
		
		mItem1 = (NetworkImageView) mView.findViewById(Res.id(mContext, "item1"));
		mItem2 = (NetworkImageView) mView.findViewById(Res.id(mContext, "item2"));
		
		mItem1.setOnClickListener(this);
		mItem2.setOnClickListener(this);
		
		
		
		ViewTreeObserver viewTreeObserver = mView.getViewTreeObserver();
		// Runs before each draw until the container has a measured width, then sizes both items
		// once and unregisters itself.
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int width =  mView.getMeasuredWidth();
				if(width > 0){
					LinearLayout.LayoutParams params;
					int paddings = paddingSmall*3;
					// Three small paddings are taken from the width, one of them used as mItem2's
					// left margin, and the rest is split 3:5. Example: width 1000 and padding 10
					// give 970. mItem1 is 363 wide and 181 high (width/2). mItem2 is 606 wide and
					// 181 high (width*3/10), so both share a height.
					int width1 = (width - paddings)*3/8;
					int width2 = (width - paddings)*5/8;
					params = new LinearLayout.LayoutParams(width1,width1/2);
					mItem1.setLayoutParams(params);
					params = new LinearLayout.LayoutParams(width2,width2*3/10);
					params.setMargins(paddingSmall, 0, 0, 0);
					mItem2.setLayoutParams(params);
					mView.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				// Returning true lets the current draw go ahead even before sizing has happened.
				return true;
			}
		});
		
		return mView;
	}

	@Override
	public void bindView() {
		updateStatus(Status.LOADING);
		// Cached items are shown first. The network reply then replaces mItems wholesale.
		loadCache();
		//刷新item
		loadItems(mLayoutGroup, mItemLocation);
		
	}
	
	@Override
	public void updateData(){
		super.updateData();
		//刷新item
		loadItems(mLayoutGroup, mItemLocation);
	}
	
	@Override
	public void onClick(View v) {
		// Tags are set only in updateUI, so a slot without an item has no tag, and a tap on it
		// does nothing.
		if (v.getTag() != null && v.getTag() instanceof LaunchPadItemDTO) {
			LaunchPadItemDTO dto = (LaunchPadItemDTO) v.getTag();
			DispatchingController.forward(mContext, dto.getActionType(), dto.getActionData());
		}
	}
	
	/**
	 * 远程加载数据
	 */
	public void loadItems(LaunchPadLayoutGroupDTO layoutGroupDTO, String itemLocation) {
		GetLaunchPadItemsBySceneCommand command = new GetLaunchPadItemsBySceneCommand();
		command.setItemGroup(parseTargetGroup(layoutGroupDTO));
		command.setItemLocation(itemLocation);
		command.setSceneToken(SceneHelper.getToken());
		synchronized (restTag) {
			// Set before the request is sent, so a reply arriving at once is compared against this
			// command.
			restTag = command.toString();
			GetLaunchPadItemsRequest request = new GetLaunchPadItemsRequest(context, command);
			request.setRestCallback(this);
			mPostHandler.call(request.call());
		}
	}
	
	private void loadCache() {
		if (mLayoutGroup != null) {
			List<LaunchPadItemDTO> itemDTOs = LaunchPadItemsCache.get(context, SceneHelper.getToken(), mItemLocation, parseTargetGroup(mLayoutGroup));
			if (itemDTOs != null && itemDTOs.size() > 0) {
				// Appends without clearing; onRestComplete clears mItems before adding server
				// items.
				mItems.addAll(itemDTOs);
				updateUI();
				updateStatus(Status.LOAD_FINISHED);
			} else {
				// With no layout group, neither status is set here, and LOADING stays until the
				// reply.
				updateStatus(Status.EMPTY);
				
			}
		}
	}
	
	private void updateUI() {
		if (mItems == null || mItems.size() <= 0) {
			// A single item fills the first slot. The second slot's tag and image are cleared so
			// it neither shows nor reacts to a stale item.
			return;
		} else if (mItems.size() == 1) {
			//只有一个可以显示的
			if (mItems.get(0) != null) {				
				updateStatus(Status.LOAD_FINISHED);
				mItem1.setTag(mItems.get(0));
				RequestManager.applyPortrait(mItem1, mItems.get(0).getIconUrl());
				mItem2.setTag(null);
				mItem2.setImageUrl(null, null);
			} else {
				// 啥也不显示
				updateStatus(Status.EMPTY);
			}
		} else if (mItems.size() > 1) {
			// 至少两个显示
			LaunchPadItemDTO dto1 = mItems.get(0);
			LaunchPadItemDTO dto2 = mItems.get(1);
			if (dto1 != null || dto2 != null) {
				updateStatus(Status.LOAD_FINISHED);
				if (dto1 != null) {					
					mItem1.setTag(dto1);
					RequestManager.applyPortrait(mItem1, dto1.getIconUrl());
				}
				if (dto2 != null) {					
					mItem2.setTag(dto2);
					RequestManager.applyPortrait(mItem2, dto2.getIconUrl());
				}
			} else {
				// 啥也不显示
				updateStatus(Status.EMPTY);
			}
		} 
	}

	@Override
	public void onDestroy() {
		mView = null;
	}

	@Override
	public boolean onRestComplete(RestRequestBase request,
			RestResponseBase response) {
		if (request == null || request.getCommand() == null
				|| restTag == null || request.getCommand().toString().equals(restTag)) {
			// A reply with no response object hides the whole view. An empty item list only shows
			// EMPTY.
			if (response != null && ((GetLaunchPadItemsRestResponse)response).getResponse() != null) {
				List<LaunchPadItemDTO> itemDTOs = ((GetLaunchPadItemsRestResponse)response).getResponse().getLaunchPadItems();
				mItems.clear();
				if (itemDTOs != null && itemDTOs.size() > 0) {
					mItems.addAll(itemDTOs);
					updateUI();
					updateStatus(Status.LOAD_FINISHED);
				} else {
					updateStatus(Status.EMPTY);
				}
			} else {
				hide();
			}
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errCode,
			String errDesc) {
		// Marks failure unconditionally, even when cached items are already displayed.
		updateStatus(Status.LOAD_FAILED);
		return true;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
		case QUIT:
			// A quit request is treated the same as an error.
			updateStatus(Status.LOAD_FAILED);
			break;
		default:
			break;
		}
		
	}
}
