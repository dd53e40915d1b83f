/*
 * Shows one enterprise contact row and dials that contact when its call icon is tapped. The
 * constructor inflates the row layout once and looks up its child views; bindView then fills them
 * from a Contact, hiding each text whose value is empty, and makes this view the call icon's click
 * listener. onClick reads the phone from mContact, the base view's contact, and either dials or
 * shows a toast.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;

/**
 * Enterprise contact row with a call button that dials the phone stored in the contact JSON.
 */
public class EnterpriseContactWithCallView extends BaseView implements View.OnClickListener {

    private CircleImageView imgAvatar;
    private TextView tvDisplayName;
    private TextView tvPhoneNum;
    private TextView tvDepartment;
    private ImageView imgCall;

    public EnterpriseContactWithCallView(Context context) {
        super(context);
        // Inflated without a parent, so the list supplies the layout params.
        mView = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "list_item_contact_enterprise_with_call"), null);
        // Views are looked up once here, so each bindView call only sets text, images and
        // visibility.
        imgAvatar = (CircleImageView) mView.findViewById(Res.id(mContext, "img_avatar"));
        tvDisplayName = (TextView) mView.findViewById(Res.id(mContext, "tv_display_name"));
        tvPhoneNum = (TextView) mView.findViewById(Res.id(mContext, "tv_phone_num"));
        tvDepartment = (TextView) mView.findViewById(Res.id(mContext, "tv_department"));
        imgCall = (ImageView) mView.findViewById(Res.id(mContext, "img_call"));
    }

    @Override
    public void bindView(Contact contact) {
        // Called before the null check, so the base class also receives a null contact.
        super.bindView(contact);
        if (contact != null) {

            // 头像
            RequestManager.applyPortrait(imgAvatar, Res.drawable(mContext, "default_avatar_person"), contact.getAvatar());

            // 名字
            if (Utils.isNullString(contact.getDisplayName())) {
                // GONE rather than INVISIBLE, so an empty name takes no space in the row.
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
                tvPhoneNum.setVisibility(View.GONE);
            } else {
                // The number shown is the description; toEnterpriseContact and toContact fill it
                // with the phone, but dialing uses the separate phone field.
                tvPhoneNum.setText(contact.getDescription());
                tvPhoneNum.setVisibility(View.VISIBLE);
            }

            // 拨号
            imgCall.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String contactPhone = null;
        if (mContact != null) {
            contactPhone = mContact.getPhone();

            if (!Utils.isNullString(contactPhone)) {
                DeviceUtils.call(mContext, contactPhone);
                // Returning here keeps the toast from showing after a dial.
                return;
            }
        }
        // Reached when no contact is bound or its phone is null or empty.
        ToastManager.showToastShort(mContext, "无效的号码！");
    }
}
