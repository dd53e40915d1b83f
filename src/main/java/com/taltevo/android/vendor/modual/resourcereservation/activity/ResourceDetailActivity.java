/*
 * Shows one rental site passed as JSON by actionActivity. The extra is parsed into RentalSiteDTO
 * and shown as the only row of ResourceDefaultPageAdapter, in a RecyclerView built in code.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.ResourceDefaultPageAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rentalv2.RentalSiteDTO;

import java.util.Collections;

/** One site (JSON extra) with its cover, spec, address, price and the reserve button. */
public class ResourceDetailActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String siteJson) {
        context.startActivity(new Intent(context, ResourceDetailActivity.class).putExtra("site", siteJson));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must pass the site JSON; the title and the only row both come from this parsed
        // object.
        RentalSiteDTO site = GsonHelper.fromJson(getIntent().getStringExtra("site"), RentalSiteDTO.class);
        setTitle(site.getSiteName());
        RecyclerView view = new RecyclerView(this);
        view.setLayoutManager(new LinearLayoutManager(this));
        // The singleton list is immutable and holds just this site, and loading more is stopped
        // since there is no further page to fetch.
        ResourceDefaultPageAdapter adapter = new ResourceDefaultPageAdapter(Collections.singletonList(site));
        adapter.setStopLoadingMore(true);
        view.setAdapter(adapter);
        setContentView(view);
    }
}
