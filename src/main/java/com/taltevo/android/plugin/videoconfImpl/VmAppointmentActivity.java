/*
 * Lists the user's booked meetings from a REST call, showing an empty view when there are none.
 * loadData fires the request with this activity as callback, and onRestComplete replaces the
 * shared list and refreshes the adapter. The list reloads when created and on each local
 * videomeeting_update broadcast, such as one sent after a booking changes.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconfImpl.adapter.AppointmentMeetingAdapter;
import com.taltevo.android.plugin.videoconfImpl.rest.ListReservationConfRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.ConfReservationsDTO;
import com.taltevo.rest.videoconf.ListReservationConfRestResponse;

import java.util.ArrayList;

/**
 * The booked meetings: a row's "begin" starts it (AppointmentMeetingAdapter), a tap opens its
 * details, the add button books a new one. Reloads on the videomeeting_update broadcast.
 */
public class VmAppointmentActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * The same list object is shared with the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private final ArrayList<ConfReservationsDTO> dataList = new ArrayList<ConfReservationsDTO>();
    private AppointmentMeetingAdapter adapter;
    private View emptyView;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, VmAppointmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_vm_appointment"));
        ListView listView = (ListView) findViewById(Res.id(this, "listView"));
        emptyView = findViewById(Res.id(this, "layout_empty"));
        adapter = new AppointmentMeetingAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConfReservationsDTO dto = dataList.get(position);
                // A missing start time is sent as 0, and two of the values are passed as null.
                VmMeetingdetailsActivity.actionActivity(VmAppointmentActivity.this, dto.getId(), dto.getSubject(), null,
                        dto.getStartTime() == null ? 0 : dto.getStartTime().getTime(), dto.getDuration(), dto.getConfHostKey(), null);
            }
        });
        findViewById(Res.id(this, "btn_add_appointment")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VmAddappointActivity.actionActivity(VmAppointmentActivity.this);
            }
        });
        // A local broadcast receiver only hears broadcasts sent within this app through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
                new IntentFilter("com.taltevo.android.shenye.localaction.videomeeting_update"));
        // Registering before the first load means an update sent during that load also triggers a
        // reload.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in onCreate; otherwise the receiver would
        // keep the finished activity alive.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        // Clears whatever listener the shared VideoMeeting holds so it cannot call into a finished
        // screen.
        VideoMeeting.getInstance().setVideoStateListener(null);
        super.onDestroy();
    }

    private void loadData() {
        ListReservationConfRequest request = new ListReservationConfRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        dataList.clear();
        // A null response list is treated as empty, so the empty view shows instead of a crash.
        if (((ListReservationConfRestResponse) response).getResponse() != null) {
            dataList.addAll(((ListReservationConfRestResponse) response).getResponse());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // The error is not handled here; the false return is left for the request framework to act
        // on.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // The progress view shows while the request runs and is hidden when it quits or is
            // done.
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }
}
