/*
 * Reads the route's extras and uses displayName as the title. On first creation it hosts a
 * communication-hall fragment, configured by a JSON string holding the tag and an optional
 * categoryId.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Route park-service/exchange-hall: the communication hall's activity list, filtered by the
 * route's tag and categoryId; displayName is the title.
 */
public class CommunicationHallActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty bundle, so the lookups below return null instead of
        // throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (extras.getString("displayName") != null) {
            setTitle(extras.getString("displayName"));
        }
        // After recreation, the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            JsonObject data = new JsonObject();
            data.addProperty("tag", extras.getString("tag"));
            // categoryId is written only when present, because getLong would otherwise supply 0.
            if (extras.containsKey("categoryId")) {
                data.addProperty("categoryId", extras.getLong("categoryId"));
            }
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CommunicationHallFragment.newInstance(data.toString())).commit();
        }
    }
}
