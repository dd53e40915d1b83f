/*
 * Sends a ListOwningFamilyMembersCommand to the listOwningFamilyMembers endpoint and sets
 * ListOwningFamilyMembersRestResponse as the expected response class, so the endpoint and the
 * response type must stay paired.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.ListOwningFamilyMembersCommand;
import com.taltevo.rest.family.ListOwningFamilyMembersRestResponse;

public class ListOwningFamilyMembersRequest extends RestRequestBase {

    public ListOwningFamilyMembersRequest(Context context, ListOwningFamilyMembersCommand cmd) {
        super(context, cmd);
        setApi("/family/listOwningFamilyMembers");
        setResponseClazz(ListOwningFamilyMembersRestResponse.class);
    }
}
