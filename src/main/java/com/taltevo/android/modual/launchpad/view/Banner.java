/*
 * Displays a swipeable pager of banner images for one launchpad group. Banners come first from
 * BannerCache and then from a server request built from the scene token, item location and target
 * group. Replies are applied only when their command string equals restTag, the string of the
 * latest request sent. refreshBanner rebuilds the adapter and the indicator, then starts
 * auto-advance. MainHandler moves one page forward every 3000 ms while more than one page exists,
 * and indicator scroll-state callbacks pause or restart it.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.BannerCache;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.banner.GetBannersRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.banner.GetBannersRestResponse;
import com.taltevo.rest.ui.banner.GetBannersBySceneCommand;

import java.util.List;

public class Banner extends LaunchPadBaseView implements CyclicCirclePageIndicator.OnPageScrollStateChanged, RestCallback {
	
	private ViewPager mPager;
	private CyclicCirclePageIndicator mIndicator;
	private BannerAdapter mBannerAdapter;
	private View view;
	/**
	 * All auto-advance messages share this what code, so removeMessages with it cancels any
	 * pending advance.
	 */
	private static final int MSG_CODE_AUTO_SCROLL = 10;
	private Handler mHandler = new MainHandler();
	/**
	 * While true, startRefreshBanner only cancels pending advances, which keeps the pager still.
	 */
	private boolean isBannerMoved;

	/**
	 * Holds the command string of the most recent request, so only the reply to that request is
	 * displayed.
	 */
	private String restTag = "";
	
	/**
	 * App-wide context used for Res id lookups; inflation uses mContext instead.
	 */
	Context context = TaltevoApp.getContext();
	
	public Banner(FragmentActivity context, Handler handler,
			PostHandler postHandler) {
		super(context, handler, postHandler);
	}

	@Override
	public View newView() {
		view = LayoutInflater.from(mContext).inflate(Res.layout(context, "launchpad_layout_banner"), null);
		mPager = (ViewPager) view.findViewById(Res.id(context, "pager"));
		mIndicator = (CyclicCirclePageIndicator) view.findViewById(Res.id(context, "indicator"));
		mIndicator.setScrollStateChangedListener(this);
		// Starts with no pages. The message posted by autoRefreshBanner below finds mBannerAdapter
		// null when it arrives, so it does nothing and does not repost until refreshBanner starts
		// the cycle.
		mIndicator.setCount(0);
		mPager.setAdapter(null);
		autoRefreshBanner(true);
		return view;
	}

	@Override
	public void bindView() {
		updateStatus(Status.LOADING);
		// Cached banners appear at once. The network reply replaces them when it matches restTag.
		loadFromCache();
		loadItems();
	}
	
	@Override
	public void updateData() {
		loadItems();
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Drops any queued advance so the handler stops touching the pager after teardown.
			mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
		}
		view = null;
	}
	
	@Override
	public void onScrollStateChanged(boolean isBannerMove) {
		isBannerMoved = isBannerMove;
		// Pauses when the indicator reports movement and reschedules a single advance 3000 ms out
		// when it stops.
		startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
	}

	private void loadFromCache() {
		List<BannerDTO> bannerDTOs = BannerCache.get(mContext, SceneHelper.getToken(), mItemLocation, parseTargetGroup(mLayoutGroup));
		// An empty or missing cache leaves the LOADING status for the network reply to resolve.
		if (bannerDTOs != null && bannerDTOs.size() > 0) {
			refreshBanner(bannerDTOs);
		}
	}

	private void loadItems() {
		String itemGroup = parseTargetGroup(mLayoutGroup);
		// With no target group, no request is sent and the status stays as set before.
		if(!Utils.isNullString(itemGroup)){
			GetBannersBySceneCommand cmd = new GetBannersBySceneCommand();
			cmd.setBannerLocation(mItemLocation);
			cmd.setBannerGroup(itemGroup);
			cmd.setSceneToken(SceneHelper.getToken());
			synchronized (restTag) {
				// Recorded before sending, so a reply that arrives immediately is compared against
				// this request's command.
				restTag = cmd.toString();
				GetBannersRequest request = new GetBannersRequest(mContext, cmd);
				request.setRestCallback(this);
				mPostHandler.call(request.call());
			}
		}
	}


	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// A reply is accepted when it carries no command to compare, when no tag is recorded, or
		// when its command string equals the latest one.
		if (request == null || request.getCommand() == null
				|| restTag == null || request.getCommand().toString().equals(restTag)) {
			if (request != null && response != null && response instanceof GetBannersRestResponse) {
				GetBannersRestResponse bannersResponse = (GetBannersRestResponse) response;
				List<BannerDTO> dtolist = bannersResponse.getResponse();
				// An empty or null list clears the pager before the status is set to EMPTY.
				refreshBanner(dtolist);
				if (dtolist == null || dtolist.size() == 0) {
					updateStatus(Status.EMPTY);
				}
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
		// A failure is shown only when no banners are displayed, so cached pages stay visible
		// after a network error.
		if (mBannerAdapter == null || mBannerAdapter.getCount() == 0) {
			updateStatus(Status.LOAD_FAILED);
		}
		return true;
	}


	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
		case QUIT:
			// Same rule as onRestError: a quit request marks failure only if nothing is on screen.
			if (mBannerAdapter == null || mBannerAdapter.getCount() == 0) {
				updateStatus(Status.LOAD_FAILED);
			}
			break;
		default:
			break;
		}
	}
	
	private void refreshBanner(List<BannerDTO> bannerDTOList) {
		// An empty list stops auto-advance and detaches the adapter. The views are reset only
		// while the layout still exists, that is, before onDestroy clears view.
		if (bannerDTOList == null || bannerDTOList.size() == 0) {
			if (mHandler != null) {
				mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
			}
			if (null != view) {
				mIndicator.setCount(0);
				if (mPager != null) {
					mPager.setAdapter(null);
				}
				mBannerAdapter = null;
			}
		} else {
			// Each refresh creates a new adapter, and the indicator is re-bound to start at page
			// 0.
			mBannerAdapter = new BannerAdapter(bannerDTOList);
			if (mPager != null) {
				mPager.setAdapter(mBannerAdapter);
			}
			if (mIndicator != null) {
				mIndicator.setCount(bannerDTOList.size());
				mIndicator.setViewPager(mPager, 0);
			}
			if (null != view) {
				view.setVisibility(View.VISIBLE);
			}
			updateStatus(Status.LOAD_FINISHED);
			// Schedules the first advance unless the banner is currently marked as moved.
			startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
		}
	}
	
	private void startRefreshBanner(Handler handler, int msgCode, int time) {
		// Keeps at most one pending advance. Either it cancels everything, or it replaces any
		// queued message with a single one that fires after time ms.
		if (isBannerMoved) {
			handler.removeMessages(msgCode);
		} else {
			// 防止重复handler的发生，这个会弄得滚动一直不停
			if (handler.hasMessages(msgCode)) {
				handler.removeMessages(msgCode);
			}
			handler.sendEmptyMessageDelayed(msgCode, time);
		}
	}
	
	
	/**
	 * Cancels any queued advance, then, if requested, posts one after 3000 ms.
	 */
	private void autoRefreshBanner(boolean autoRefresh) {
		if (mHandler != null) {
			mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
		}
		if (autoRefresh) {
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
			}
		}
	}
	
	
	/**
	 * One page per BannerDTO. Pages are inflated on demand and tagged with their DTO for click
	 * handling.
	 */
	private class BannerAdapter extends PagerAdapter {
		
		private List<BannerDTO> mBannerDTOList;
		
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page's tag is the BannerDTO set in instantiateItem. Its action type and data
				// decide where forward navigates.
				if (v.getTag() != null) {
					BannerDTO bannerDTO = (BannerDTO) v.getTag();
					if (bannerDTO != null) {
						DispatchingController.forward(mContext, bannerDTO.getActionType(), bannerDTO.getActionData());
					}
				}
			}
		};
		
		public BannerAdapter(List<BannerDTO> bannerDTOList) {
			mBannerDTOList = bannerDTOList;
		}
		
		@Override
		public int getCount() {
			return mBannerDTOList == null ? 0 : mBannerDTOList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison matches page to key.
            return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View contentView = View.inflate(container.getContext(), Res.layout(context, "banner_page_view"), null);
			NetworkImageView img = (NetworkImageView) contentView.findViewById(Res.id(context, "banner_page"));
			BannerDTO bannerDTO = getBanner(position);
			// Only pages with a non-empty poster path request an image. The rest show the layout's
			// default content.
			if (!Utils.isNullString(bannerDTO.getPosterPath())) {
				RequestManager.applyPortrait(img, bannerDTO.getPosterPath());
			}
			contentView.setTag(bannerDTO);
			contentView.setOnClickListener(mOnClickListener);
			container.addView(contentView);
			return contentView;
		}
		
		private BannerDTO getBanner(int position) {
			// Returns null when the position is past the end of the list.
			if (mBannerDTOList != null && position < mBannerDTOList.size()) {
				return mBannerDTOList.get(position);
			}
			return null;
		}
	}
	
	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_AUTO_SCROLL:
				if (mPager != null && mBannerAdapter != null) {
					// Wraps around to the first page. With 3 pages on item 2, nextItem is 3, which
					// is >= 3, so it becomes 0.
					int nextItem = mPager.getCurrentItem() + 1;
					if (nextItem >= mBannerAdapter.getCount()) {
						nextItem = 0;
					}
					mPager.setCurrentItem(nextItem, false);
					// Reposts only when there are at least two pages, so a single banner never
					// keeps the handler looping.
					if (mHandler != null && mBannerAdapter.getCount() > 1) {
						mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
					}
				}
				
				break;

			default:
				break;
			}
		}
		
	}
}
