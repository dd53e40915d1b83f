/*
 * Sends a DisclaimAddressCommand to /address/disclaimAddress and, when the caller has supplied a
 * family, removes that family's entry from EntityCache in the result hook. The family is held
 * apart from the command, so setFamilyDTO must be called before the result arrives for the cache
 * to change.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.DisclaimAddressCommand;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

public class DisclaimAddressRequest extends RestRequestBase {

    private FamilyDTO familyDTO;

    public DisclaimAddressRequest(Context context, DisclaimAddressCommand cmd) {
        super(context, cmd);
        setApi("/address/disclaimAddress");
        setResponseClazz(RestResponseBase.class);
    }

    /** The family whose address is given up; it is dropped from the cache on success. */
    public void setFamilyDTO(FamilyDTO familyDTO) {
        this.familyDTO = familyDTO;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // With no family, or a family without an id, the hook stops after the base handling.
        if (familyDTO != null && familyDTO.getId() != null) {
            EntityCache.delete(getContext(), UserCurrentEntityType.FAMILY.getCode(), familyDTO.getId());
        }
    }
}
