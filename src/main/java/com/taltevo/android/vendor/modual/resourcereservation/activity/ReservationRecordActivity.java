/*
 * Shows a tabbed pager of the user's reservation bills for one resource type. The type id comes
 * from the intent extra set by actionActivity and is handed to ReservationRecordAdapter.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.ReservationRecordAdapter;

/** The user's bills of one resource type, in the four status tabs of ReservationRecordAdapter. */
public class ReservationRecordActivity extends BaseFragmentActivity {
    private static final String KEY_RESOURCE_TYPE_ID = "resourceTypeId";

    public static void actionActivity(Context context, Long resourceTypeId) {
        Intent intent = new Intent(context, ReservationRecordActivity.class);
        intent.putExtra(KEY_RESOURCE_TYPE_ID, resourceTypeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_task_manage);
        setTitle(R.string.title_reservation_record);
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // A missing extra gives a null resource type id, which the adapter receives as is.
        ReservationRecordAdapter adapter = new ReservationRecordAdapter(getSupportFragmentManager(),
                (Long) getIntent().getSerializableExtra(KEY_RESOURCE_TYPE_ID));
        // Keeping as many offscreen pages as there are pages means no tab's page is torn down
        // while swiping between tabs.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);
        // The tab strip is bound only after the pager has its adapter.
        ServicePagerHelper tabs = (ServicePagerHelper) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setViewPager(pager);
    }
}
