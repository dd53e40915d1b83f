/*
 * Parses the action data as a family reference, rejects a missing or zero family id with a toast,
 * and opens a conversation for that family only when it is found in the local entity cache. The
 * cached entity JSON decides the mode passed to the conversation screen: 2 when the user's
 * membership status equals the active code, 6 otherwise.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.FamilyDetailActionData;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.UserCurrentEntityType;

public class ActionFamilyDetail extends ActionBase{

    public ActionFamilyDetail(Activity context, byte type, String data) {
        super(context, type, data);
    }

    @Override
    void action() {
        FamilyDetailActionData detailActionDatas =
                GsonHelper.fromJson(this.actionData, FamilyDetailActionData.class);

        // A null parse result ends the action without any message.
        if (detailActionDatas != null){

            if (detailActionDatas.getFamilyId() == null || detailActionDatas.getFamilyId() == 0){
                ToastManager.showToastShort(context, Res.string(context, "toast_family_detail_invalid_id"));
                return;
            }

            // When the family is not in the cache, nothing opens and no message is shown.
            Entity entity = EntityCache.get(context, UserCurrentEntityType.FAMILY.getCode(), detailActionDatas.getFamilyId());
            if (entity != null){
                try {
                    FamilyDTO familyDTO = GsonHelper.fromJson(entity.getEntityJson(), FamilyDTO.class);
                    // A missing id or membership status in the cached JSON falls through to mode
                    // 6, the same as any non-active status.
                    if (familyDTO != null && familyDTO.getId() != null && familyDTO.getMembershipStatus() != null && familyDTO.getMembershipStatus() == GroupMemberStatus.ACTIVE.getCode()){
                        ConversationActivity.actionConversation(context, 2, detailActionDatas.getFamilyId());
                    }else {
                        ConversationActivity.actionConversation(context, 6, detailActionDatas.getFamilyId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
