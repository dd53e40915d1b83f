/*
 * Inflates the neighbor list row once in the constructor and fills it for each contact in
 * bindView. The avatar is loaded through RequestManager with a person placeholder. An empty name
 * removes the name line from the layout, while an empty description only hides its text and keeps
 * its space.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;

public class NeighborView extends BaseView {
	private CircleImageView imgAvatar;
	private TextView tvDisplayName;
	private TextView tvDesc;

	public NeighborView(Context context) {
		super(context);// 需要在所有的其它初始化之前调用基类初始化
		// mContext is only usable here because the base constructor has already run; the row is
		// inflated with a null parent, so a parent view must attach mView before it is shown.
		mView = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "list_item_neighbor"), null);
		imgAvatar = (CircleImageView) mView.findViewById(Res.id(mContext, "img_avatar"));  
		tvDisplayName = (TextView) mView.findViewById(Res.id(mContext, "tv_display_name"));  
		tvDesc = (TextView) mView.findViewById(Res.id(mContext, "tv_desc"));
	}
	
	@Override
	public void bindView(Contact entity) {
		super.bindView(entity);
		if (entity != null) {
			RequestManager.applyPortrait(imgAvatar, Res.drawable(mContext, "default_avatar_person"), entity.getAvatar());
			// GONE collapses the name line, so the description moves up when a contact has no
			// display name.
			if (Utils.isNullString(entity.getDisplayName())) {
				tvDisplayName.setVisibility(View.GONE);
			}else {
				tvDisplayName.setText(entity.getDisplayName());
				tvDisplayName.setVisibility(View.VISIBLE);
			}
			if (Utils.isNullString(entity.getDescription())) {
				// INVISIBLE rather than GONE keeps the description's height reserved, so rows with
				// and without a description keep the same layout.
				tvDesc.setVisibility(View.INVISIBLE);
			}else {
				tvDesc.setText(entity.getDescription());
				tvDesc.setVisibility(View.VISIBLE);
			}
		}
	}

}
