/*
 * Creates an enterprise contact for a user and then mirrors the new contact status into the cached
 * enterprise record. After the base handling, it finds the enterprise entity by the enterprise
 * type code and the enterprise id from the reply. It then decodes the entity's JSON into an
 * EnterpriseDTO, sets the status and writes the rebuilt entity back.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.CreateContactByUserIdCommand;
import com.taltevo.rest.enterprise.CreateContactByUserIdCommandRestResponse;
import com.taltevo.rest.enterprise.EnterpriseContactDTO;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

public class CreateContactByUserIdRequest extends RestRequestBase {

    public CreateContactByUserIdRequest(Context context, CreateContactByUserIdCommand command) {
        super(context, command);
        setApi("/contact/createContactByUserIdCommand");
        setResponseClazz(CreateContactByUserIdCommandRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        CreateContactByUserIdCommandRestResponse response = (CreateContactByUserIdCommandRestResponse)getRestResponse();
        EnterpriseContactDTO enterpriseContactDTO = response.getResponse();
        // The enterprise id comes from the reply, not the command, so the reply must hold a
        // contact at this point.
        Entity enterpriseEntity = EntityCache.get(getContext(), UserCurrentEntityType.ENTERPRISE.getCode(),enterpriseContactDTO.getEnterpriseId());
        // If that enterprise is not cached, nothing is written, so this step never creates a new
        // cache entry.
        if(enterpriseEntity != null) {
            // Sync the cached enterprise with the new contact status
            EnterpriseDTO enterpriseDTO = GsonHelper.fromJson(enterpriseEntity.getEntityJson(), EnterpriseDTO.class);
            enterpriseDTO.setContactStatus(enterpriseContactDTO.getStatus());

            enterpriseEntity = Entity.toEntity(enterpriseDTO);
            EntityCache.update(getContext(), enterpriseEntity);
        }
    }
}
