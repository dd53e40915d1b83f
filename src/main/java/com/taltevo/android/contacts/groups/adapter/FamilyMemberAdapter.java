/*
 * Binds a list of family members to list rows, showing each member's avatar, name and cell phone,
 * plus a call control that is hidden on the signed-in user's own row. getView inflates a row only
 * when no recycled view is given and stores a ViewHolder as the view's tag. It then calls setData
 * on every call, so each recycled row is rebound to the member at its position. The ViewHolder
 * also handles clicks: the avatar opens an image viewer on the avatar URL and the call icon opens
 * the dialer with the phone number, both using values saved by the latest setData.
 */
package com.taltevo.android.contacts.groups.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.Res;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.rest.family.FamilyMemberDTO;

import java.util.ArrayList;

public class FamilyMemberAdapter extends BaseAdapter {

    /**
     * Backing list read directly by getCount, getItem and getView; the adapter keeps the reference
     * it was given, so the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<FamilyMemberDTO> memberArray;
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mResource;
    /**
     * Per-row holder created once per inflated view; it reads mContext, mUid and getCount from the
     * enclosing adapter, so it only works as an inner instance.
     */
    private class ViewHolder implements View.OnClickListener {

        NetworkImageView imgAvatar;
        TextView tvName;
        TextView tvPhone;
        ImageView imgPhone;
        LinearLayout layoutCall;
        View divider;

        FrameLayout.LayoutParams params;
        int marginLeft = 0;

        /**
         * The bound member's phone and avatar URL are kept here because the click listeners are
         * attached once in the constructor, and onClick must act on whichever member the recycled
         * row shows now.
         */
        private String phone = null;
        private String avatarUrl = null;

        @SuppressWarnings("ResourceType")
        public ViewHolder(View view) {
            imgAvatar = (NetworkImageView) view.findViewById(Res.id(mContext, "contacts_listview_item_portrait"));
            tvName = (TextView) view.findViewById(Res.id(mContext, "contacts_listview_item_name"));
            tvPhone = (TextView) view.findViewById(Res.id(mContext, "contacts_listview_item_phone_number"));
            imgPhone = (ImageView) view.findViewById(Res.id(mContext, "contacts_listview_item_ibtn_call"));
            layoutCall = (LinearLayout) view.findViewById(Res.id(mContext, "contacts_listview_item_ll_call"));
            divider = view.findViewById(Res.id(mContext, "divider"));

            setListener();
        }

        @SuppressWarnings("ResourceType")
        public void setData(FamilyMemberDTO member, int position) {
            phone = member.getCellPhone();
            avatarUrl = member.getMemberAvatarUrl();
            RequestManager.applyPortrait(imgAvatar, Res.drawable(mContext, "default_avatar_person"), avatarUrl);
            tvName.setText(member.getMemberName());
            tvPhone.setText(phone);
            // The call control is hidden only on the row whose member uid equals the uid read from
            // LocalPreferences in the constructor, so no dial option appears for the signed-in
            // user.
            layoutCall.setVisibility((member.getMemberUid() == mUid) ? View.GONE : View.VISIBLE);

            // The cast requires the divider's parent to give it FrameLayout.LayoutParams; any
            // other type throws ClassCastException here.
            params = (FrameLayout.LayoutParams)divider.getLayoutParams();
            // The last row's divider spans the full width while other rows indent it by
            // margin_medium. With three members, position 2 equals getCount() - 1 and gets margin
            // 0, while positions 0 and 1 get the dimension truncated to whole pixels.
            if (position == getCount() - 1) {
                marginLeft = 0;
            } else {
                marginLeft = (int) mContext.getResources().getDimension(Res.dimen(mContext, "margin_medium"));
            }

            params.setMargins(marginLeft,0,0,0);
            divider.setLayoutParams(params);
        }

        private void setListener(){
            imgAvatar.setOnClickListener(this);
            imgPhone.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ids are looked up by name through Res on each click, matching how the constructor
            // found these views.
            int id_portrait = Res.id(mContext, "contacts_listview_item_portrait");
            int id_ibtnCall = Res.id(mContext, "contacts_listview_item_ibtn_call");

            if (v.getId() == id_portrait) {
                ImageViewerActivity.activeActivity(mContext, avatarUrl);
            } else if (v.getId() == id_ibtnCall) {
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and does
                // not place the call itself; a null phone becomes the text "tel:null".
                Uri uri = Uri.parse("tel:" + phone);
                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Signed-in user's uid, read once at construction and compared against each member's uid in
     * setData.
     */
    private long mUid;

    public FamilyMemberAdapter(Context context, ArrayList<FamilyMemberDTO> members) {
        mContext = context;
        memberArray = members;
        mInflater = LayoutInflater.from(context);
        mResource = context.getResources();
        mUid = LocalPreferences.getUid(context);
    }

    @Override
    public int getCount() {
        return memberArray.size();
    }

    @Override
    public Object getItem(int position) {
        return memberArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a member when the list changes.
        return position;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder cached as the tag; a recycled row reuses the tag's holder and skips the
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(Res.layout(mContext, "list_item_family_member"), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(memberArray.get(position), position);
        return convertView;
    }
}
