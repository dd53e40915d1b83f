/*
 * Sends a family info update and, once the result is in, patches the locally cached copy of that
 * family so the change shows without a refetch. No response class is set here, and the command is
 * kept in a field because onBackgroundResult reads it again after the call.
 */
package com.taltevo.android.rest.family;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.UpdateFamilyInfoCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

public class UpdateFamilyInfoRequest extends RestRequestBase {

    private UpdateFamilyInfoCommand cmd;

    public UpdateFamilyInfoRequest(Context context, UpdateFamilyInfoCommand cmd) {
        super(context, cmd);
        setApi("/family/updateFamilyInfo");
        this.cmd = cmd;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // The cached family is looked up by the command's id; if nothing is cached under it, the
        // cache is left untouched.
        Entity entity = EntityCache.get(getContext(), UserCurrentEntityType.FAMILY.getCode(), cmd.getId());
        if (null != entity) {
            FamilyDTO familyDTO = GsonHelper.fromJson(entity.getEntityJson(), FamilyDTO.class);
            // Each field is copied only when non-empty, so a null or empty value in the command
            // keeps the cached value rather than clearing it.
            if (!TextUtils.isEmpty(cmd.getFamilyAvatarUrl())) {
                familyDTO.setAvatarUrl(cmd.getFamilyAvatarUrl());
            }

            if (!TextUtils.isEmpty(cmd.getFamilyDescription())) {
                familyDTO.setDescription(cmd.getFamilyDescription());
            }

            if (!TextUtils.isEmpty(cmd.getFamilyName())) {
                familyDTO.setName(cmd.getFamilyName());
            }

            if (!TextUtils.isEmpty(cmd.getProofResourceUri())) {
                familyDTO.setProofResourceUri(cmd.getProofResourceUri());
            }

            // The patched DTO is converted back into an Entity and replaces the cached one.
            EntityCache.update(getContext(), Entity.toEntity(familyDTO));
        }
    }
}
