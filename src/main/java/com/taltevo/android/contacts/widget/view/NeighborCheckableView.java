/*
 * Draws a resident contact row: avatar, name, subName in the status field and description in the
 * desc field, each hidden when empty. For contacts from toResidentContact, description holds the
 * neighbor relation label plus status line, and subName is never set, so the status field stays
 * gone. The checkbox is hidden when the contact's checkBoxVisible is false. Otherwise it follows
 * the same attached-then-selected precedence as the enterprise checkable row.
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

public class NeighborCheckableView extends BaseView {

    private CircleImageView imgAvatar;
    private TextView tvDisplayName;
    private TextView tvStatus;
    private TextView tvDesc;
    private CheckBox checkBox;

    public NeighborCheckableView(Context context) {
        super(context);
        // Inflated with a null parent, so the layout root's own layout params are not applied at
        // this point.
        mView = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "list_item_contact_neighbor"), null);
        imgAvatar = (CircleImageView) mView.findViewById(Res.id(mContext, "img_avatar"));
        tvDisplayName = (TextView) mView.findViewById(Res.id(mContext, "tv_display_name"));
        tvStatus = (TextView) mView.findViewById(Res.id(mContext, "tv_status"));
        tvDesc = (TextView) mView.findViewById(Res.id(mContext, "tv_desc"));
        checkBox = (CheckBox) mView.findViewById(Res.id(mContext, "check_box"));
    }

    @Override
    public void bindView(Contact contact) {
        super.bindView(contact);
        // A null contact leaves the widgets, including the checkbox, as the previous bind left
        // them.
        if (contact != null) {

            // 头像
            RequestManager.applyPortrait(imgAvatar, Res.drawable(mContext, "default_avatar_person"), contact.getAvatar());

            // 名字
            if (Utils.isNullString(contact.getDisplayName())) {
                tvDisplayName.setVisibility(View.GONE);
            } else {
                tvDisplayName.setText(contact.getDisplayName());
                tvDisplayName.setVisibility(View.VISIBLE);
            }

            // 状态
            if (Utils.isNullString(contact.getSubName())) {
                tvStatus.setVisibility(View.GONE);
            } else {
                tvStatus.setText(contact.getSubName());
                tvStatus.setVisibility(View.VISIBLE);
            }

            // 描述
            if (Utils.isNullString(contact.getDescription())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(contact.getDescription());
                tvDesc.setVisibility(View.VISIBLE);
            }

            // checkbox
            if (!contact.isCheckBoxVisible()) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);

                // 处理checkbox
                if(mChooseController != null && mChooseController.isAttached(contact)){
                    checkBox.setButtonDrawable(Res.drawable(mContext, "checkbox_attach_item"));
                    checkBox.setChecked(true);
                }else if(mChooseController != null && mChooseController.isChecked(contact)){
                    checkBox.setButtonDrawable(Res.drawable(mContext, "checkbox_common_item"));
                    checkBox.setChecked(true);
                }else {
                    // The common drawable is restored so a reused row does not keep the attach
                    // drawable from an earlier contact.
                    checkBox.setButtonDrawable(Res.drawable(mContext, "checkbox_common_item"));
                    checkBox.setChecked(false);
                }
            }

        }
    }
}
