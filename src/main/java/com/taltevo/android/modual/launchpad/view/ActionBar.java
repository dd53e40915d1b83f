/*
 * Supplies the activity's options menu from launch pad items; as a widget it shows only a blank
 * placeholder view. Binding loads items from the local item cache first, then requests them from
 * the server for the same group and location. Each accepted result replaces the list and calls
 * invalidateOptionsMenu, so a menu rebuilt through loadOptionMenus shows it. A single item becomes
 * one action showing its icon or label, and several items become an overflow button that opens a
 * popup list. Choosing an item forwards its action type and data to DispatchingController.
 */
package com.taltevo.android.modual.launchpad.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.taltevo.compat.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.optionmenu.IconOptionItem;
import com.taltevo.android.sdk.widget.optionmenu.OptionMenuView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

import java.util.ArrayList;
import java.util.List;

public class ActionBar extends LaunchPadBaseView implements RestCallback{
	private static final String TAG = ActionBar.class.getName();
	/**
	 * Holds the string form of the latest command; a reply whose command string differs from it is
	 * treated as stale.
	 */
	private String restTag = "";
	private LayoutInflater mLayoutInflater;
	
	/**
	 * The id of the overflow entry; a single item uses id 1 instead.
	 */
	private static final int MENU_ID_MORE = 1001;
	
	/** launchPad item for options */
	private List<LaunchPadItemDTO> itemDTOs = new ArrayList<>();
	
	private PopupWindow optionPopup;
	
	private OptionMenuView optionMenuView;
	
	public ActionBar(FragmentActivity context, Handler handler, PostHandler postHandler) {
		super(context, handler, postHandler);
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View newView() {
		// Returns a blank placeholder; all visible output goes to the options menu.
		return new View(mContext);
	}
	
	@Override
	public void bindView(){
		// The cache runs first so the menu can show at once, and the server request then refreshes
		// it.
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
		
	}
	
    /**
     * restTag is set before the request goes out, so the reply can be matched against the newest
     * command.
     */
    private void loadItems(LaunchPadLayoutGroupDTO layoutGroup, String location) {
        GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
        cmd.setItemGroup(parseTargetGroup(layoutGroup));
        cmd.setItemLocation(location);
        cmd.setSceneToken(SceneHelper.getToken());
        
        synchronized (restTag) {
        	restTag = cmd.toString();
        	GetLaunchPadItemsRequest request = new GetLaunchPadItemsRequest(mContext, cmd);
        	request.setRestCallback(this);
        	mPostHandler.call(request.call());
		}
        
    }
	
	private void loadCache(){
        if(mLayoutGroup != null){
            // Runs only once a layout group is bound, because the target group is parsed from it.
            itemDTOs = LaunchPadItemsCache.get(mContext, SceneHelper.getToken(), mItemLocation, parseTargetGroup(mLayoutGroup));
            notifyDataLoad();
        }
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		if (null == request || null == response) {
            return false;
        }
		
		// A reply built for an older command returns true and leaves itemDTOs alone, so an
		// out-of-order response cannot overwrite newer items. A reply without a command is
		// accepted.
		if(request.getCommand() != null && restTag != null && !request.getCommand().toString().equals(restTag)){
			return true;
		}

        GetLaunchPadItemsRestResponse getItemsRestResponse = (GetLaunchPadItemsRestResponse) response;
        GetLaunchPadItemsCommandResponse cmdResponse = getItemsRestResponse.getResponse();
		
        // A null command response keeps the previous list.
        if (cmdResponse != null) {
            itemDTOs =  cmdResponse.getLaunchPadItems();
            notifyDataLoad();
        }

        return false;
	}


	@Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
		// Errors are ignored, so items from the cache or an earlier reply remain in the menu.
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
		default:
			break;
		}
	}
	
	private void notifyDataLoad(){
		
		if(mContext != null){
			// Makes Android rebuild the activity's options menu so that the new list can be shown.
			mContext.invalidateOptionsMenu();
		}
	}
	
	/**
	 * 
	 * @summery 加载optionMenu
	 */
	public void loadOptionMenus(Menu menu){
		
		// Returns before menu.clear, so an empty list leaves whatever entries the menu already
		// had.
		if(menu == null || itemDTOs == null || itemDTOs.size() <= 0){
			return;
		}
		
		menu.clear();
		
		// A fresh action view is inflated on each call, which drops listeners that captured the
		// older list.
		final View customView = mLayoutInflater.inflate(Res.layout(mContext, "action_bar_menu"), null);
		
		// 只有一个item
		if(itemDTOs.size() == 1&& itemDTOs.get(0) != null){
			final LaunchPadItemDTO dto = itemDTOs.get(0);
		    menu.add(0, 1, 1, dto.getItemLabel() == null ? "" : dto.getItemLabel());
		    MenuItem menuItem = menu.findItem(1);
		    menuItem.setActionView(customView);
		    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        NetworkImageView icon = (NetworkImageView) customView.findViewById(Res.id(mContext, "icon"));
	        // With no icon URL, the label text is shown and the icon is hidden; otherwise only the
	        // image is loaded.
	        if(Utils.isNullString(dto.getIconUrl())){
	            TextView title = (TextView) customView.findViewById(Res.id(mContext, "title"));
	            title.setText(dto.getItemLabel());
			    icon.setVisibility(View.GONE);
	        }else{
		        RequestManager.applyPortrait(icon, dto.getIconUrl());
	        }
	        
	        customView.setOnClickListener(new View.OnClickListener() {
	            
                @Override
                public void onClick(View view) {
                	// An item with no action type is not dispatched.
                	if(dto.getActionType() != null){
    		            DispatchingController.forward(mContext, dto.getActionType(), dto.getActionData());
    				}
                }
            });
		}else{// 有多个item
			menu.add(0, MENU_ID_MORE, 1, Res.string(mContext, "dialog_more"));
	    	MenuItem menuItem = menu.findItem(MENU_ID_MORE);
		    menuItem.setActionView(customView);
		    
	        NetworkImageView icon = (NetworkImageView) customView.findViewById(Res.id(mContext, "icon"));
	        icon.setBackgroundDrawable(mContext.getResources().getDrawable(Res.drawable(mContext, "ic_option_overflow")));
		    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        
	        customView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	// Reads the field when clicked, so the popup shows the list loaded most
	            	// recently.
	            	callOptions(view, itemDTOs);
	            }
	        });
		}
	}
	
	/**
	 * @Title: callOptions
	 * @Description: 以弹出菜单显示多个item
	 */
	private void callOptions(View view, List<LaunchPadItemDTO> itemDTOs) {
		
		if((view == null || itemDTOs == null) 
				|| itemDTOs.size() == 0){
			return ;
		}
		
		// A second tap on the button closes an open popup instead of reopening it.
		if(optionPopup != null && optionPopup.isShowing()){
			hideOptionMenu();
		}else{
			showOptionMenu(view, itemDTOs);
		}
	}

	private void showOptionMenu(View view, List<LaunchPadItemDTO> itemDTOs) {
		
		// The popup and its view are built once and reused. It is focusable and dismisses on
		// outside touches, and the transparent background drawable lets those touches close it.
		if(optionPopup == null){
			optionMenuView = new OptionMenuView(mContext, onOptionClickListener);
			optionPopup = new PopupWindow(optionMenuView.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			optionPopup.setTouchable(true);
			optionPopup.setOutsideTouchable(true);
			optionPopup.setAnimationStyle(Res.style(mContext, "Animation_Dialog"));
			optionPopup.setBackgroundDrawable(new ColorDrawable(0));
		}
		ArrayList<IconOptionItem> items = new ArrayList<>();
		
		for(LaunchPadItemDTO dto : itemDTOs){
			
			// Items without a label are left out; the DTO travels as the row's object so the click
			// can dispatch it.
			if(dto != null && !Utils.isNullString(dto.getItemLabel())){
				items.add(new IconOptionItem(1, 0, dto.getItemLabel(), dto));
			}
		}
		
		// The menu is measured against the full display size, then its width is fixed to half the
		// display, so a 1080 px screen gives 540 px.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(StaticUtils.getDisplayWidth(), View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(StaticUtils.getDisplayHeight(), View.MeasureSpec.AT_MOST);
		
		optionMenuView.bindData(items);
        optionMenuView.getView().measure(widthSpec, heightSpec);
		
		optionPopup.setWidth(StaticUtils.getDisplayWidth() / 2);
		optionPopup.showAsDropDown(view);
	}

	private void hideOptionMenu() {
		
		if(optionPopup != null){
			optionPopup.dismiss();
		}
	}
	
	private OptionMenuView.OnOptionClickListener onOptionClickListener = new OptionMenuView.OnOptionClickListener() {
		
		@Override
		public void onOptionClick(IconOptionItem item) {
			
			// The popup is closed before the action is dispatched, whatever item was chosen.
			hideOptionMenu();
			
			if(item != null && item.object != null && item.object instanceof LaunchPadItemDTO){
				
				LaunchPadItemDTO dto = (LaunchPadItemDTO) item.object;
				
				if(dto.getActionType() != null){
					DispatchingController.forward(mContext, dto.getActionType(), dto.getActionData());
				}
			}
		}
	};
}
