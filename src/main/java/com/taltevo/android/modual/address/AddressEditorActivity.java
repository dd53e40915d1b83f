/*
 * Adds a new address claim or modifies an existing one, depending on whether a family arrives as
 * JSON in the intent. onCreate pre-fills the community, building and apartment from that family
 * and records its id as the history id. A tap on the community field opens the community chooser
 * for a result, and onActivityResult stores the chosen id and name. Submit validates the three
 * values and sends a ClaimAddressRequest. On success the old cached family is removed, the
 * returned entity is cached, and the screen closes. Progress is shown while the request runs.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.community.CommunityChoosenActivity;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.address.ClaimAddressRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ClaimAddressCommand;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.family.FamilyDTO;

/**
 * Claims an address: community (picked in CommunityChoosenActivity), building and apartment. A
 * modified address is claimed again with the old record as its history.
 */
public class AddressEditorActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback {
    private static final String KEY_FAMILY = "key_family";
    /**
     * Tags the community chooser request so onActivityResult can recognise its answer.
     */
    private static final int REQUEST_CODE_COMMUNITY = 1;
    /**
     * Null until a community is pre-filled or picked; submit refuses while it is null.
     */
    private Long mCommunityId;
    /**
     * Null when adding; set to the old family id when modifying, and sent as the claim's history.
     */
    private Long mHistoryId;

    public static void add(Context context) {
        context.startActivity(new Intent(context, AddressEditorActivity.class));
    }

    public static void modify(Context context, FamilyDTO family) {
        Intent intent = new Intent(context, AddressEditorActivity.class);
        // The family travels as JSON and is parsed back in onCreate.
        intent.putExtra(KEY_FAMILY, GsonHelper.toJson(family));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_address_editor"));
        // The same title is used for both add and modify.
        setTitle(Res.string(this, "address_add"));
        findViewById(Res.id(this, "tv_community")).setOnClickListener(this);
        findViewById(Res.id(this, "btn_submit")).setOnClickListener(this);
        // add() puts no family extra, so the pre-fill below runs only on the modify path.
        FamilyDTO family = GsonHelper.fromJson(getIntent().getStringExtra(KEY_FAMILY), FamilyDTO.class);
        if (family != null) {
            mHistoryId = family.getId();
            mCommunityId = family.getCommunityId();
            ((TextView) findViewById(Res.id(this, "tv_community"))).setText(family.getCommunityName());
            ((EditText) findViewById(Res.id(this, "et_building"))).setText(family.getBuildingName());
            ((EditText) findViewById(Res.id(this, "et_apartment"))).setText(family.getApartmentName());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the community field and the submit button are registered, so any other click is
        // treated as submit.
        if (v.getId() == Res.id(this, "tv_community")) {
            CommunityChoosenActivity.actionActivityForResult(this, REQUEST_CODE_COMMUNITY);
            return;
        }
        // Trimmed, so input made only of spaces counts as empty.
        String building = ((EditText) findViewById(Res.id(this, "et_building"))).getText().toString().trim();
        String apartment = ((EditText) findViewById(Res.id(this, "et_apartment"))).getText().toString().trim();
        // For example, with a community picked, building "3" and apartment blank, only the toast
        // appears and nothing is sent.
        if (mCommunityId == null || TextUtils.isEmpty(building) || TextUtils.isEmpty(apartment)) {
            ToastManager.showToastShort(this, Res.string(this, "address_incomplete"));
            return;
        }
        ClaimAddressCommand cmd = new ClaimAddressCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setBuildingName(building);
        cmd.setApartmentName(apartment);
        // Null for a new address, so the claim carries no history.
        cmd.setHistoryId(mHistoryId);
        ClaimAddressRequest request = new ClaimAddressRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser, or one that returns no data, keeps the previous community.
        if (requestCode == REQUEST_CODE_COMMUNITY && resultCode == RESULT_OK && data != null) {
            CommunityDTO community = GsonHelper.fromJson(data.getStringExtra(CommunityChoosenActivity.KEY_COMMUNITY), CommunityDTO.class);
            // Overwrites a pre-filled community id, so a modify can move the address to another
            // community.
            mCommunityId = community.getId();
            ((TextView) findViewById(Res.id(this, "tv_community"))).setText(community.getName());
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // On modify, the old family entry is removed from the cache before the new one is stored.
        if (mHistoryId != null) {
            EntityCache.delete(this, com.taltevo.rest.user.UserCurrentEntityType.FAMILY.getCode(), mHistoryId);
        }
        // The response is cast to ClaimAddressV2RestResponse, and its payload is cached as an
        // Entity.
        EntityCache.update(this, Entity.toEntity(((ClaimAddressV2RestResponse) response).getResponse()));
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Nothing is done here and the screen stays open, so the user can submit again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Any state other than RUNNING hides the progress indicator.
        if (state == RestRequestBase.RestState.RUNNING) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}
