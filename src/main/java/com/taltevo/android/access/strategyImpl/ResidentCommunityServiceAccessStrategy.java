/*
 * Decides service access in resident mode from the user's group member status. A null or INACTIVE
 * status shows a dialog pointing to the address screen. Pending statuses open the address screen
 * directly, and every other status is granted.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;

import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address.AddressInfoActivity;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.rest.group.GroupMemberStatus;

/**
 * 权限校验策略实现类：
 * 用户未登录/未认证
 */

public class ResidentCommunityServiceAccessStrategy extends AccessStrategyBase implements IAccessStrategy {

    public ResidentCommunityServiceAccessStrategy(Activity context, String redundancy) {
        super(context, redundancy);
    }

    @Override
    public boolean accessStrategy() {
        boolean verified = false;
        GroupMemberStatus status = EntityHelper.getGroupMemberStatus();
        // The INACTIVE case inside the switch is never reached, because INACTIVE is already sent
        // to the else branch by this test.
        if (status != null && status.getCode() != GroupMemberStatus.INACTIVE.getCode()) {
            // Pending approval or acceptance opens the address screen without a dialog and returns
            // false; any other status returns true.
            switch (status) {
                case INACTIVE:
                case WAITING_FOR_APPROVAL:
                case WAITING_FOR_ACCEPTANCE:
                    AddressInfoActivity.actionActivity(context);
                    break;
                default:
                    verified = true;
                    break;
            }
        }else{
            // Confirming opens the address screen and cancelling just closes the dialog; either
            // way this call has already returned false.
            new ConfirmDialog(context, context.getString(Res.string(context, "prompt_dialog_title")),
                    context.getString(Res.string(context, "access_need_address")),
                    new ConfirmDialog.OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked() {
                            AddressInfoActivity.actionActivity(context);
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    }).show();
        }
        return verified;
    }

}
