/*
 * Manages a horizontal bar of picked items. Each added object becomes an avatar view tagged with
 * that object, and a placeholder avatar fills the bar while nothing is picked. The confirm
 * button's colour and count label follow the number of avatars shown. Tapping an avatar removes it
 * and reports the removal through OnPickBarListener.onDelElement, while the public delElement
 * removes without notifying. Views are built in the constructor, so getView can be attached right
 * after construction.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.android.volley.toolbox.NetworkImageView;

public class PickResultBarView implements View.OnClickListener {
	/**
	 * These ids are resolved once, at class load, from the application context, so that context
	 * must exist before this class is first used.
	 */
	private static int neChoosenContainerLayout = Res.layout(TaltevoApp.getContext(), "ne_choosen_container");
	private static int containerLayoutId = Res.id(TaltevoApp.getContext(), "container_layout");
	private static int tvConfirmId = Res.id(TaltevoApp.getContext(), "tv_confirm");
	
	private View mView;
	
	private OnPickBarListener mOnPickBarListener;
	private HorizontalScrollView mLayoutHorizontalScrollView;
	private LinearLayout mContainerLayout;
	private TextView mTvConfirm;
	/**
	 * Picked avatars are tagged with their own objects, so this string identifies the placeholder
	 * only while no picked object equals it.
	 */
	private String TAG_DEFAULT = "default";
	/**
	 * Fallback avatar used when addElement is given 0 as its default image resource.
	 */
	private int defaultImage = Res.drawable(TaltevoApp.getContext(), "default_avatar_person");
	
	private Context mContext;
	
	public interface OnPickBarListener {
		public void onConfirm();
		public void onDelElement(Object object);
	}
	
	public PickResultBarView(Context context) {
		mContext = context;
		initViews();
		initListeners();
	}
	
	public View getView() {
		return mView;
	}
	
	private void initViews() {
		mView = LayoutInflater.from(mContext).inflate(neChoosenContainerLayout, null);
		mLayoutHorizontalScrollView = (HorizontalScrollView) mView.findViewById(Res.id(mContext, "layout_horizontalscrollview"));
		mContainerLayout = (LinearLayout) mView.findViewById(containerLayoutId);
		mTvConfirm = (TextView) mView.findViewById(tvConfirmId);
		addDefaultItem(); 
	}

	private void initListeners() {
		mTvConfirm.setOnClickListener(this);
	}
	
	/**
	 * The placeholder gets the same size and margins as real avatars, so the bar keeps its height
	 * when the placeholder is swapped for a pick.
	 */
	private void addDefaultItem() {
		CircleImageView defaultImage = (CircleImageView) LayoutInflater.from(mContext).inflate(Res.layout(mContext, "merge_image_view"), null);
		defaultImage.setTag(TAG_DEFAULT);   
	    defaultImage.setImageResource(Res.drawable(mContext, "default_avatar_person")); 
	    int imageViewHW = mContext.getResources().getDimensionPixelSize(Res.dimen(mContext, "contacts_avatar_height")); 
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewHW, imageViewHW);
	    int margin = mContext.getResources().getDimensionPixelSize(Res.dimen(mContext, "conversation_transmit_image_margin"));  
	    lp.setMargins(margin,margin,margin,margin);  
	    defaultImage.setLayoutParams(lp);   
	    mContainerLayout.addView(defaultImage); 
	}

	private void setImageView(NetworkImageView imageView, final Object object, String url, int backGroundResourceId, int defaultImageResourceId) {
		// A default resource id of 0 means "none given" and falls back to the defaultImage field.
		RequestManager.applyPortrait(imageView, backGroundResourceId, defaultImageResourceId == 0 ? defaultImage : defaultImageResourceId, url);
		int imageViewHW = TaltevoApp.getContext().getResources().getDimensionPixelSize(Res.dimen(mContext, "contacts_avatar_height")); 
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewHW, imageViewHW);
	    int margin = mContext.getResources().getDimensionPixelSize(Res.dimen(mContext, "conversation_transmit_image_margin"));  
	    lp.setMargins(margin,margin,margin,margin);  
	    imageView.setLayoutParams(lp);   
	    // The listener captures the object so that a tap can find this view again by the tag set
	    // just below, because findViewWithTag matches with equals.
	    imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delElement(object, true);
			}
	    	
	    });
		imageView.setTag(object);    
	}
	
	/**
	 * The colour turns active for any count above zero, and the count suffix is shown only above
	 * one. For example, 3 gives the button_confirm string followed by "(3)", and 1 gives the plain
	 * string.
	 */
	private void updateConfirmView(int count){
		if(count > 0) {
			mTvConfirm.setBackgroundColor(TaltevoApp.getContext().getResources().getColor(Res.color(mContext, "bg_add_ne_confirm_active"))); 
		}else {
			mTvConfirm.setBackgroundColor(TaltevoApp.getContext().getResources().getColor(Res.color(mContext, "bg_add_ne_confirm_unactive")));  
		}
		
		if(count > 1){
			mTvConfirm.setText(TaltevoApp.getContext().getResources().getString(Res.string(mContext, "button_confirm"))+"("+count+")");  
		}else{
			mTvConfirm.setText(TaltevoApp.getContext().getResources().getString(Res.string(mContext, "button_confirm")));  
		}
	}

	@Override
	public void onClick(View v) { 
		int id = v.getId();
		// Only mTvConfirm registers this listener; avatar views use their own anonymous listeners.
		if (id == tvConfirmId) {
			if (mOnPickBarListener != null) {
				mOnPickBarListener.onConfirm(); 
			}
		}
	}
	
	public void setOnPickBarListener(OnPickBarListener onConfirmListener) {
		this.mOnPickBarListener = onConfirmListener;
	}
	
	public void addElement(Object object, String url, int backGroundResourceId, int defaultImageResourceId) {
		if (object != null) {
			CircleImageView imageView = (CircleImageView) LayoutInflater.from(mContext).inflate(Res.layout(mContext, "merge_image_view"), null);
			setImageView(imageView, object, url, backGroundResourceId, defaultImageResourceId);
			// The new avatar is added before the placeholder is removed, and the count is taken
			// afterwards. On the first pick there are 2 children, the placeholder is removed, and
			// the count is 1.
			mContainerLayout.addView(imageView);//将此图片放入容器 
			View view = mContainerLayout.findViewWithTag(TAG_DEFAULT);  
			if(view != null){
				mContainerLayout.removeView(view);  
			}	
			int count = mContainerLayout.getChildCount(); 
			updateConfirmView(count);
		}
	} 
	
	/**
	 * When the last avatar goes, the count is 0, so the button turns inactive before the
	 * placeholder is re-added. The placeholder is therefore never counted.
	 */
	private void delElement(Object object, boolean needNotifyActivity) {
		View view = mContainerLayout.findViewWithTag(object);  
		if(view != null){
			mContainerLayout.removeView(view);  
			int count = mContainerLayout.getChildCount(); 
			updateConfirmView(count);
			if(count == 0){
				addDefaultItem();  
			}
			// Only taps pass true here, so a removal requested by the host through the public
			// delElement is not echoed back to it.
			if (mOnPickBarListener != null && needNotifyActivity) {
				mOnPickBarListener.onDelElement(object);  
			}
		}	
	}
	
	public void delElement(Object object) {
		delElement(object, false);
	} 
	 
	
	/**
	 * This removes every picked avatar, restores the placeholder and resets the confirm button.
	 */
	public void clearElements() {
		mContainerLayout.removeAllViews();
		// No onDelElement calls are made here, so the host must clear its own selection.
		updateConfirmView(0);
		addDefaultItem();
	}
	 
	
	public void show() {
		mView.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		// GONE removes the bar from layout entirely instead of leaving a blank strip.
		mView.setVisibility(View.GONE);
	}  
}
