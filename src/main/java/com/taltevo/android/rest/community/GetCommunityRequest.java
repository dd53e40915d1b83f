/*
 * Fetches the community with the command's id and, after the base result handling, stores it in
 * the entity cache as a generic Entity.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.community.GetCommunityByIdCommand;
import com.taltevo.rest.community.GetRestResponse;

/**
 * 获取这个id对应的小区信息
 */
public class GetCommunityRequest extends RestRequestBase {

    public GetCommunityRequest(Context context, GetCommunityByIdCommand command) {
        super(context, command);
        setApi("/community/get");
        setResponseClazz(GetRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The cast relies on the parsed reply being the GetRestResponse set as the reply class in
        // the constructor.
        CommunityDTO communityDTO = ((GetRestResponse) getRestResponse()).getResponse();
        // A reply without a community leaves the entity cache untouched.
        if(communityDTO != null) {
            Entity entity = Entity.toEntity(communityDTO);
            EntityCache.update(getContext(),entity);
        }
    }
}
