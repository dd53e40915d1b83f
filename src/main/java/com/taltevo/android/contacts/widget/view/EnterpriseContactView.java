/*
 * Draws a read-only enterprise contact row: avatar, name, department from subName and phone from
 * description, each text field hidden when its value is null or empty. It has no checkbox and
 * never consults the choose controller, though one can still be set through BaseView.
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

public class EnterpriseContactView extends BaseView {

    private CircleImageView imgAvatar;
    private TextView tvDisplayName;
    private TextView tvPhoneNum;
    private TextView tvDepartment;

    public EnterpriseContactView(Context context) {
        super(context);
        // Inflated with a null parent, so the layout root's own layout params are not applied at
        // this point.
        mView = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "list_item_contact_enterprise"), null);
        imgAvatar = (CircleImageView) mView.findViewById(Res.id(mContext, "img_avatar"));
        tvDisplayName = (TextView) mView.findViewById(Res.id(mContext, "tv_display_name"));
        tvPhoneNum = (TextView) mView.findViewById(Res.id(mContext, "tv_phone_num"));
        tvDepartment = (TextView) mView.findViewById(Res.id(mContext, "tv_department"));
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);
        // With a null contact the widgets keep whatever the previous bind set.
        if (contact != null) {

            // 头像
            RequestManager.applyPortrait(imgAvatar, Res.drawable(mContext, "default_avatar_person"), contact.getAvatar());

            // 名字
            if (Utils.isNullString(contact.getDisplayName())) {
                // GONE rather than INVISIBLE, so a missing name frees its space in the row.
                tvDisplayName.setVisibility(View.GONE);
            } else {
                tvDisplayName.setText(contact.getDisplayName());
                tvDisplayName.setVisibility(View.VISIBLE);
            }

            // 部门
            if (Utils.isNullString(contact.getSubName())) {
                tvDepartment.setVisibility(View.GONE);
            } else {
                tvDepartment.setText(contact.getSubName());
                tvDepartment.setVisibility(View.VISIBLE);
            }

            // 联系方式
            if (Utils.isNullString(contact.getDescription())) {
                // Description is shown as the phone line; both enterprise converters copy the
                // phone into it.
                tvPhoneNum.setVisibility(View.GONE);
            } else {
                tvPhoneNum.setText(contact.getDescription());
                tvPhoneNum.setVisibility(View.VISIBLE);
            }
        }
    }
}
