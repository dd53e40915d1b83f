/*
 * The list shows the records list through the adapter, which wraps that same list. loadData sends
 * the history request, and onRestComplete replaces the list's contents and refreshes the adapter.
 * A tap unpacks the record into AuthorizedetailsActivity.request, substituting 0 for null boxed
 * values. When that screen returns RESULT_OK, the history is loaded again.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.accesscontrol.adapter.AuthorizerecordAdapter;
import com.taltevo.android.plugin.accesscontrol.rest.ListAuthHistoryRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.DoorAuthDTO;
import com.taltevo.rest.aclink.ListAuthHistoryRestResponse;
import com.taltevo.rest.aclink.ListDoorAuthCommand;

import java.util.ArrayList;

/** The keys the user has granted; a tap opens the grant's details, where it can be revoked. */
public class AuthorizerecordActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Lets onActivityResult tell the details screen's reply apart from any other result.
     */
    private static final int REQUEST_DETAILS = 1;
    /**
     * The adapter keeps this same list, so the field stays final and is only mutated, followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<DoorAuthDTO> records = new ArrayList<DoorAuthDTO>();
    private AuthorizerecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_accesscontrol_authorizerecord"));
        ListView listView = (ListView) findViewById(Res.id(this, "listView"));
        adapter = new AuthorizerecordAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DoorAuthDTO r = records.get(position);
                // Null status and null validity times are passed as 0, since the receiving
                // parameters need values.
                AuthorizedetailsActivity.request(AuthorizerecordActivity.this, REQUEST_DETAILS, r.getId(),
                        r.getStatus() == null ? 0 : r.getStatus(), r.getDoorName(), r.getAddress(), r.getOrganization(),
                        r.getNickname(), r.getPhone(), r.getValidFromMs() == null ? 0 : r.getValidFromMs(),
                        r.getValidEndMs() == null ? 0 : r.getValidEndMs(), r.getDescription());
            }
        });
        loadData();
    }

    private void loadData() {
        ListAuthHistoryRequest request = new ListAuthHistoryRequest(this, new ListDoorAuthCommand());
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) {
            // Only an OK reply from details reloads; a cancelled one leaves the list as it was.
            loadData();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Cleared first so a reload replaces the records rather than appending to them. A null
        // response leaves the list empty.
        records.clear();
        if (((ListAuthHistoryRestResponse) response).getResponse() != null) {
            records.addAll(((ListAuthHistoryRestResponse) response).getResponse());
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
