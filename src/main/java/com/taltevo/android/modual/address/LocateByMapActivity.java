/*
 * Starts locating as soon as it is created, keeps the first address a location result carries, and
 * shows it as text. The confirm button returns that address as an Address under "key_poi_info" and
 * closes the screen.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.Res;

/**
 * Locates the user and returns the place found as an Address in "key_poi_info".
 */
public class LocateByMapActivity extends BaseFragmentActivity implements View.OnClickListener {
    private MapHelper mMapHelper;
    private Address mAddress;

    public static Intent buildIntent(Context context, String city, String address) {
        // city and address are not put into the intent.
        return new Intent(context, LocateByMapActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_locate_by_map"));
        findViewById(Res.id(this, "btn_confirm")).setOnClickListener(this);
        mMapHelper = new MapHelper(this);
        mMapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg msg) {
                // Locating stops after the first callback, even when that callback has no address.
                mMapHelper.stopLocate();
                // A result without an address leaves mAddress and the text unchanged.
                if (msg != null && msg.getAddress() != null) {
                    mAddress = new Address(msg.getAddress());
                    ((TextView) findViewById(Res.id(LocateByMapActivity.this, "tv_address"))).setText(msg.getAddress());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no address found, no result is set, so the caller gets RESULT_CANCELED.
        if (mAddress != null) {
            setResult(RESULT_OK, new Intent().putExtra("key_poi_info", mAddress));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops locating here too, for the case where no result arrived before the screen closed.
        mMapHelper.stopLocate();
        super.onDestroy();
    }
}
