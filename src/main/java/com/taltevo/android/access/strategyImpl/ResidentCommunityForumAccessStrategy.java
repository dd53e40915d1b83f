/*
 * Decides forum access in resident mode, treating redundancy as a forum id. Only the default forum
 * requires a non-inactive group membership; any other non-null id passes. A null id is denied
 * without a dialog.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;

import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.modual.address.AddressInfoActivity;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.rest.group.GroupMemberStatus;

/**
 * 权限校验策略实现类：
 * 用户未登录/未认证
 */

public class ResidentCommunityForumAccessStrategy extends AccessStrategyBase implements IAccessStrategy {

    public ResidentCommunityForumAccessStrategy(Activity context, String redundancy) {
        super(context, redundancy);
    }

    @Override
    public boolean accessStrategy() {
        boolean verified = false;
        // Long.valueOf throws NumberFormatException on a non-numeric id. AccessController calls
        // verify outside its try, so that exception reaches the caller. For example, "42" with
        // default forum 42 checks membership, while "7" passes at once.
        if (redundancy != null && Long.valueOf(redundancy) == ForumHelper.getDefaultForumId()) {
            GroupMemberStatus status = EntityHelper.getGroupMemberStatus();
            // With no status or an INACTIVE one, the user is asked to fill in an address, and
            // false is returned before they answer.
            if (status == null || status.getCode() == GroupMemberStatus.INACTIVE.getCode()) {
                new ConfirmDialog(context, Res.string(context, "prompt_dialog_title"),
                        Res.string(context, "access_need_address"),
                        new ConfirmDialog.OnConfirmClickedListener() {

                            @Override
                            public void onConfirmClicked() {
                                AddressInfoActivity.actionActivity(context);
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        }).show();
            }else{
                verified = true;
            }
        }else if (redundancy != null){
            verified = true;
        }
        return verified;
    }

}
