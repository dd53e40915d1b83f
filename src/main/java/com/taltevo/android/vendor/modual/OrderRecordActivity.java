/*
 * Lists the current community's rental bills of one site type and opens a detail screen matching
 * that type for a tapped bill. actionActivity passes the type as the "siteType" extra. onCreate
 * reads it and sends a FindRentalBillsCommand with this activity as the RestCallback.
 * onRestComplete then picks an adapter or shows the empty container. The siteType field is shared
 * by the request, the adapter choice and the click routing, all keyed on MEETINGROOM, VIPPARKING
 * and ELECSCREEN.
 */
package com.taltevo.android.vendor.modual;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.rental.FindRentalBillsRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.modual.conference.ConferenceOrderDetailActivity;
import com.taltevo.android.vendor.modual.conference.adapter.ConferenceOrderRecordAdapter;
import com.taltevo.android.vendor.modual.elecscreen.ElecScreenOrderDetailActivity;
import com.taltevo.android.vendor.modual.elecscreen.adapter.ElecScreenOrderRecordAdapter;
import com.taltevo.android.vendor.modual.vipparking.VIPParkingOrderDetailActivity;
import com.taltevo.android.vendor.modual.vipparking.adapter.VIPParkingOrderRecordAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.rental.FindRentalBillsCommand;
import com.taltevo.rest.techpark.rental.FindRentalBillsCommandResponse;
import com.taltevo.rest.techpark.rental.RentalBillDTO;
import com.taltevo.rest.techpark.rental.RentalFindRentalBillsRestResponse;
import com.taltevo.rest.techpark.rental.RentalOwnerType;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class OrderRecordActivity extends BaseFragmentActivity implements RestCallback, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private ListView mListView;
    private BaseAdapter adapter;
    private LinearLayout orderRecordEmptyContainer;
    private String siteType;

    /**
     * The extra key must match the one read in initData, or siteType arrives as null.
     */
    public static void actionActivity(Context context, String siteType) {
        Intent intent = new Intent(context, OrderRecordActivity.class);
        intent.putExtra("siteType", siteType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_conference_record"));
        if(getActionBar()!=null){
            getActionBar().setTitle(Res.string(this,"title_reservation_record"));
        }
        // initView must run first so mListView and the empty container exist when the response
        // arrives. initData sets siteType before the request reads it.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mListView = (ListView)findViewById(Res.id(this, "order_record_list"));
        orderRecordEmptyContainer = (LinearLayout) findViewById(Res.id(this, "order_record_empty"));
    }

    private void initData() {
        siteType = getIntent().getStringExtra("siteType");
        findRentalBills();
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast assumes every response delivered here comes from the FindRentalBillsRequest
        // sent in findRentalBills.
        RentalFindRentalBillsRestResponse restResponse = (RentalFindRentalBillsRestResponse)response;
        FindRentalBillsCommandResponse rentalBillsResponse = restResponse.getResponse();
        List<RentalBillDTO> rentalBills = rentalBillsResponse.getRentalBills();
        // CollectionUtils.isNotEmpty is false for both a null and an empty list, so either case
        // shows the empty container.
        if (CollectionUtils.isNotEmpty(rentalBills)) {
            // For a site type outside the three cases, adapter keeps its earlier value, which is
            // null on the first load, and that is what setAdapter receives.
            switch (siteType) {
                case "MEETINGROOM":
                    adapter = new ConferenceOrderRecordAdapter(this, rentalBills, siteType);
                    break;
                case "VIPPARKING":
                    adapter = new VIPParkingOrderRecordAdapter(this, rentalBills, siteType);
                    break;
                case "ELECSCREEN":
                    adapter = new ElecScreenOrderRecordAdapter(this, rentalBills, siteType);
                    break;
            }
            mListView.setAdapter(adapter);
            mListView.setVisibility(View.VISIBLE);
            orderRecordEmptyContainer.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            orderRecordEmptyContainer.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // An error changes no view, so neither the list nor the empty container is switched on.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the chosen adapter's getItem returning the RentalBillDTO at that
        // position.
        RentalBillDTO rentalBillDTO = (RentalBillDTO)parent.getItemAtPosition(position);
        switch (siteType) {
            case "MEETINGROOM":
                // The bill is serialized to a JSON string with GsonHelper and passed to the detail
                // screen that matches siteType.
                ConferenceOrderDetailActivity.actionActivity(this, GsonHelper.toJson(rentalBillDTO));
                break;
            case "VIPPARKING":
                VIPParkingOrderDetailActivity.actionActivity(this, GsonHelper.toJson(rentalBillDTO));
                break;
            case "ELECSCREEN":
                ElecScreenOrderDetailActivity.actionActivity(this, GsonHelper.toJson(rentalBillDTO));
                break;
        }
    }

    /**
     * Both scroll callbacks are registered in initListener but do nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void findRentalBills() {
        FindRentalBillsCommand cmd = new FindRentalBillsCommand();
        // Owner and community are both set to the current community id, with the owner type set to
        // the COMMUNITY code.
        cmd.setOwnerType(RentalOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setSiteType(siteType);
        FindRentalBillsRequest request = new FindRentalBillsRequest(this, cmd);
        request.setRestCallback(this);
        // request.call() goes to the base activity's executeRequest. The result returns through
        // onRestComplete or onRestError, since this activity is the callback.
        executeRequest(request.call());
    }
}
