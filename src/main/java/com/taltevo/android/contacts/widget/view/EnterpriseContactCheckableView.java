/*
 * Draws an enterprise contact row with a checkbox: avatar, name, department from subName and phone
 * from description. Each text field is hidden when empty. The checkbox reflects the shared choose
 * controller, and an attached contact takes precedence over a selected one. Binding only reads the
 * controller and never toggles selection.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;

public class EnterpriseContactCheckableView extends BaseView {

    private CircleImageView imgAvatar;
    private TextView tvDisplayName;
    private TextView tvPhoneNum;
    private TextView tvDepartment;
    private CheckBox checkBox;

    public EnterpriseContactCheckableView(Context context) {
        super(context);
        // Inflated with a null parent, so the layout root's own layout params are not applied at
        // this point.
        mView = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "list_item_contact_enterprise_checkable"), null);
        imgAvatar = (CircleImageView) mView.findViewById(Res.id(mContext, "img_avatar"));
        tvDisplayName = (TextView) mView.findViewById(Res.id(mContext, "tv_display_name"));
        tvPhoneNum = (TextView) mView.findViewById(Res.id(mContext, "tv_phone_num"));
        tvDepartment = (TextView) mView.findViewById(Res.id(mContext, "tv_department"));
        checkBox = (CheckBox) mView.findViewById(Res.id(mContext, "check_box"));
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);

        // A null contact leaves every widget showing what the previous bind put there.
        if (contact != null) {
            // 头像
            RequestManager.applyPortrait(imgAvatar, Res.drawable(mContext, "default_avatar_person"), contact.getAvatar());
            // 名字
            if (Utils.isNullString(contact.getDisplayName())) {
                // GONE rather than INVISIBLE, so the empty line takes no space in the row.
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
                tvPhoneNum.setText(contact.getDescription());
                tvPhoneNum.setVisibility(View.VISIBLE);
            }

            // 处理checkbox
            if (mChooseController != null && mChooseController.isAttached(contact)) {
                checkBox.setButtonDrawable(Res.drawable(mContext, "checkbox_attach_item"));
                checkBox.setChecked(true);
            } else if (mChooseController != null && mChooseController.isChecked(contact)) {
                checkBox.setButtonDrawable(Res.drawable(mContext, "checkbox_common_item"));
                checkBox.setChecked(true);
            } else {
                // The drawable is set again on every bind because a reused row may still carry the
                // attach drawable from an earlier contact.
                checkBox.setButtonDrawable(Res.drawable(mContext, "checkbox_common_item"));
                checkBox.setChecked(false);
            }
        }
    }
}
