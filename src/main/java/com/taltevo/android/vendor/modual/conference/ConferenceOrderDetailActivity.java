/*
 * Receives a rental bill as a JSON string extra, parses it with Gson, and fills three views: the
 * booked half-days (formatted by the record adapter), the site price and the deposit. Subclasses
 * reuse the screen by passing their own class to start.
 */
package com.taltevo.android.vendor.modual.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.conference.adapter.ConferenceOrderRecordAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.techpark.rental.RentalBillDTO;

/** One booked bill (JSON extra): booked dates, site price and deposit. */
public class ConferenceOrderDetailActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String json) {
        start(context, ConferenceOrderDetailActivity.class, json);
    }

    /**
     * Shared with subclasses so that each one starts itself with the same "json" extra key that
     * onCreate reads.
     */
    protected static void start(Context context, Class<?> clazz, String json) {
        context.startActivity(new Intent(context, clazz).putExtra("json", json));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_order_detail);
        // The bill is parsed on every creation and never stored, so recreation reads the same
        // extra again.
        RentalBillDTO bill = GsonHelper.fromJson(getIntent().getStringExtra("json"), RentalBillDTO.class);
        ((TextView) findViewById(R.id.tv_reserve_date)).setText(ConferenceOrderRecordAdapter.describeRules(this, bill));
        ((TextView) findViewById(R.id.tv_material_site_price)).setText(getString(R.string.price, bill.getSitePrice()));
        ((TextView) findViewById(R.id.tv_material_reserve_price)).setText(getString(R.string.deposit_price, String.valueOf(bill.getReservePrice())));
    }
}
