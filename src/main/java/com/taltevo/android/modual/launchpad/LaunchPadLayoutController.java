/*
 * Builds a vertical launch pad screen from a list of layout groups, drawing first from the local
 * cache and redrawing when a server reply changes that cache. Each group's widget code is mapped
 * to a widget class, which is built by reflection with the activity, a shared Handler and the
 * PostHandler. The action bar widget is held apart for the options menu, groups placed at "bottom"
 * go into the foot container and all other groups go into the main container. update() asks the
 * server for a layout newer than the cached version, and the REST callbacks below handle its
 * result. Widgets that post to the shared Handler reach OnHandleListener with the message code,
 * while OnLayoutListener hears when a layout is empty, finished or failed.
 */
package com.taltevo.android.modual.launchpad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.taltevo.compat.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.LaunchPadLayoutCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.modual.launchpad.view.ActionBar;
import com.taltevo.android.modual.launchpad.view.Divider;
import com.taltevo.android.modual.launchpad.view.LaunchPadBaseView;
import com.taltevo.android.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRestResponse;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Launch Pad 所有控件的入口。
 */
public class LaunchPadLayoutController implements RestCallback{
	private static final String TAG = LaunchPadLayoutController.class.getName();
	private FragmentActivity mActivity;
	private Context mContext;
	private LinearLayout mView;
	private LinearLayout mHeadView;

	private String mLayoutName;
	private List<LaunchPadLayoutGroupDTO> layoutGroups;
	private PostHandler mPostHandler;
	private ActionBar mActionBar;
	private String mItemLocation;
	// 记录所有view，用于销毁
	private List<LaunchPadBaseView> views = new ArrayList<>();
	// 固定在底部的控件
	private List<LaunchPadBaseView> footViews = new ArrayList<>();
	private LinearLayout mFootView;
	private OnLayoutListener mOnLayoutListener;
	private OnHandleListener mOnHandleListener;
	
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds the
	 * controller. Every widget gets this instance; only msg.what is forwarded, and messages are
	 * dropped while no OnHandleListener is set.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(mOnHandleListener != null){
				mOnHandleListener.onHandleMessage(msg.what);
			}
		}
		
	};
	
	/**
	 * The listener is set before refreshUI so that the empty or finished callback for the cached
	 * layout reaches it; the main container already exists through getView when the foot container
	 * is built.
	 */
	public LaunchPadLayoutController(FragmentActivity activity, 
			PostHandler postHandler, String layoutName, String itemLocation, OnLayoutListener onLayoutListener){
		mActivity = activity;
		mContext = activity;
		mPostHandler = postHandler;
		mLayoutName = layoutName;
		mItemLocation = itemLocation;
		getView();

		mFootView = new LinearLayout(mContext);
		mFootView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFootView.setLayoutParams(params);

		setOnLayoutListener(onLayoutListener);
		refreshUI();
	}
	
	public void update(){
        GetLaunchPadLayoutBySceneCommand cmd = new GetLaunchPadLayoutBySceneCommand();
        // The cached version code lets the server answer only with a newer layout; the reply
        // arrives in onRestComplete, onRestError or onRestStateChanged because this object is the
        // request's callback.
        cmd.setVersionCode(LaunchPadLayoutCache.getLaunchPadLayoutVersion(mContext, SceneHelper.getToken(), mLayoutName));
        cmd.setName(mLayoutName == null ? "" : mLayoutName);
        cmd.setSceneToken(SceneHelper.getToken());

        GetLastLaunchPadLayoutByVersionCodeRequest request = new GetLastLaunchPadLayoutByVersionCodeRequest(mContext, cmd);
		request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
	}
	
	/**   
	 * @Title: refreshUI   
	 * @Description: 从本地缓存中取launch layout并重新绘制页面
	 */  
	public void refreshUI(){
        // 首先从cache中取缓存
		addView(loadCache());
	}
	
	/**
	 * Built lazily; after onDestroy sets mView to null, the next call builds a fresh empty
	 * container.
	 */
	public ViewGroup getView(){
        if(null == mView){
            mView = new LinearLayout(mContext);
            mView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mView.setLayoutParams(params);
        }
		return mView;
	}
	
	public LinearLayout getFootView(){
		return mFootView;
	}
	
	public ActionBar getActionBar(){
		return mActionBar;
	}
	
	private List<LaunchPadLayoutGroupDTO> loadCache(){
        return LaunchPadLayoutCache.getLayoutGroupByName(mContext, SceneHelper.getToken(), mLayoutName);
	}
	
	/**
	 * Synchronized so two redraws cannot interleave their clearing and adding. A null or empty
	 * list only reports onLayoutEmpty and leaves the widgets already shown in place.
	 */
	private synchronized void addView(List<LaunchPadLayoutGroupDTO> groups){
		layoutGroups = groups;

		if(layoutGroups == null || layoutGroups.size() == 0){
			if(mOnLayoutListener != null){
				mOnLayoutListener.onLayoutEmpty();
			}
			return;
		}
		// Both containers are cleared and their old widgets released, so no widget doubles.
		getView().removeAllViews();
		mFootView.removeAllViews();
		release(views);
		release(footViews);
		
		LaunchPadBaseView launchPadView;
		Constructor<? extends LaunchPadBaseView> constructor;
		ELog.e(TAG, "layoutGroups.size = " + layoutGroups.size());
		for (LaunchPadLayoutGroupDTO group : layoutGroups) {

			if(group == null){
				continue;
			}
			launchPadView = null;
			// A null class means the widget code is unknown; the group is then skipped at the null
			// check below.
			Class<? extends LaunchPadBaseView> clazz = LaunchPadViewType.fromCode(group.getWidget());
			ELog.e(TAG, "clazz.getName = " + (clazz == null ? null : clazz.getName()));
			if(clazz != null){
				try {
					// The widget class needs a public constructor taking exactly
					// (FragmentActivity, Handler, PostHandler); mContext is the same activity
					// object. Any reflection failure is printed and the group is skipped.
					constructor = clazz.getConstructor(new Class[]{
			                FragmentActivity.class, 
			                Handler.class,
				            PostHandler.class
			                });
					launchPadView = constructor.newInstance(new Object[]{
			                mContext,
			                mHandler,
			                mPostHandler
			            });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(launchPadView == null || launchPadView.getView() == null){
				ELog.e(TAG, "null == " + (clazz == null ? null : clazz.getName()));
				continue;
			}
			// The action bar is bound but added to neither container nor list; it feeds the
			// options menu through loadOptionMenus. If several groups map to it, the last one
			// wins.
			if(launchPadView instanceof ActionBar){
				mActionBar = (ActionBar)launchPadView;
				mActionBar.bindData(group, mItemLocation);
				continue;
			}

			// The position is matched case-sensitively against "bottom"; a missing config or any
			// other value puts the widget in the main container.
			if (group.getInstanceConfig() != null
					&& group.getInstanceConfig().getPosition() != null
					&& group.getInstanceConfig().getPosition().equals("bottom")){
				addViewToContainer(mFootView, footViews, group, launchPadView);
			} else {
				addViewToContainer(getView(), views, group, launchPadView);
			}
		}

		// Reported even when every group was skipped and both containers stayed empty.
		if(mOnLayoutListener != null){
			mOnLayoutListener.onLayoutFinished();
		}
	}
	
	/**
	 * Data is bound before the view is attached, and the widget is recorded in the given list so
	 * that release can destroy it on the next redraw.
	 */
	private void addViewToContainer(ViewGroup container, List<LaunchPadBaseView> cache, 
			LaunchPadLayoutGroupDTO group, LaunchPadBaseView launchPadView){
		if(container == null || group == null || launchPadView == null){
			return ;
		}
        launchPadView.bindData(group, mItemLocation);
		container.addView(launchPadView.getView());
		
		cache.add(launchPadView);

		if(group.getSeparatorFlag() != null && group.getSeparatorFlag().intValue() == 1 && group.getSeparatorHeight() != null){
			// Worked example: height 20 gives 20/2 + 0.5 = 10.5, cast to 10; with density 3 the
			// divider is 10 * 1.5 + 0.5 = 15.5, cast to 15 px. The division is integer, so height
			// 5 gives 2.
			int height = (int) group.getSeparatorHeight().doubleValue();
            int xh_height = (int)(height / 2 + 0.5f);
            float scale = mContext.getResources().getDisplayMetrics().density;
            Divider divider = new Divider(mContext, (int) (xh_height * (scale / 2) + 0.5f));
            container.addView(divider.getView());
		}
	}
	
	/**
	 * Calls onDestroy on the main and foot widgets and drops mView.
	 */
	public void onDestroy(){
		// The foot container and action bar are kept; a later refreshUI rebuilds the main
		// container lazily through getView.
		release(views);
		release(footViews);
		mView = null;
	}

	/**
	 * Clearing after onDestroy means a second release on the same list does nothing.
	 */
	private static void release(List<LaunchPadBaseView> widgets){
		for (LaunchPadBaseView view : widgets) {
			view.onDestroy();
		}
		widgets.clear();
	}
	
	/**
	 * Does nothing until a drawn layout has contained the action bar widget.
	 */
	public void loadOptionMenus(Menu menu){
		if(mActionBar != null){
			mActionBar.loadOptionMenus(menu);
		}
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		if (null == request || null == response) {
			return false;
		}

		// 将耗时的放到后台
		ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {

			@Override
			protected Object doInBackground(Object arg, Object... params) {
				boolean hasUpdate = false;
				// A response of any other type leaves hasUpdate false, so nothing is redrawn.
				if (response != null && response instanceof GetLastLaunchPadLayoutByVersionCodeRestResponse) {
					GetLastLaunchPadLayoutByVersionCodeRestResponse getLaunchPadLayoutResponse =
                        (GetLastLaunchPadLayoutByVersionCodeRestResponse) response;
					LaunchPadLayoutDTO layout = getLaunchPadLayoutResponse.getResponse();
					hasUpdate = LaunchPadLayoutCache.update(mContext, SceneHelper.getToken(), layout);
				}
				return hasUpdate;
			}

			@Override
			protected void onPostExecute(Object arg, Object result) {
				super.onPostExecute(arg, result);
				if (null == result) {
					return;
				}
				boolean hasUpdate = (Boolean) result;
				if (hasUpdate) {
					refreshUI();
				}
			}
		});
		return false;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // The failure is reported only when nothing is drawn, so a layout shown from cache stays
        // on screen without an error.
        onLayoutFailed();
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		// Only the QUIT state counts as a failure; every other state is ignored.
		switch (state) {
			case QUIT:
				onLayoutFailed();
				break;
			default:
				break;
		}
	}
	
	public void updateWidget(){
		// Sends a local broadcast only, so it reaches receivers in this app process.
		Intent intent = new Intent("com.taltevo.android.shenye.localaction.update_launchpad_items");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	public OnLayoutListener getOnLayoutListener() {
		return mOnLayoutListener;
	}

	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		mOnLayoutListener = onLayoutListener;
	}

	public OnHandleListener getOnHandleListener() {
		return mOnHandleListener;
	}

	public void setOnHandleListener(OnHandleListener onHandleListener) {
		mOnHandleListener = onHandleListener;
	}
	
	private void onLayoutFailed(){
		// The check counts only the main container's children; widgets in the foot container do
		// not prevent the failure callback.
		if(mOnLayoutListener != null && (mView == null || mView.getChildCount() == 0)){
			mOnLayoutListener.onLayoutFailed();
		}
	}

    public boolean isEmpty(){
        // Divider views count as children too, and the foot container is not counted.
        return mView == null || mView.getChildCount() == 0;
    }
	
	public static interface OnLayoutListener{
		
		public void onLayoutStart();
		
		public void onLayoutFailed();
		
		public void onLayoutFinished();
		
		public void onLayoutEmpty();
	}
	
	public static interface OnHandleListener{
		/**
		 * Receives the what value of each message that a widget posts to the shared Handler.
		 */
		public void onHandleMessage(int what);
	}
}
