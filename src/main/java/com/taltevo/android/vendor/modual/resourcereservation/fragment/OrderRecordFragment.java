/*
 * Pages the user's rental bills of one status and resource type from
 * ResourceReserveHandler.findRentalBills into a RecyclerView. load starts a query, and onBills,
 * reached through the handler's onComplete, applies the page: the first page replaces mBills,
 * later pages append. The anchor from each response drives loading the next page when the list is
 * scrolled to its end, and mLoading keeps requests from overlapping. A local refresh broadcast,
 * registered for the lifetime of the view, restarts from the first page.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.taltevo.android.vendor.modual.resourcereservation.ResourceReserveHandler;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.OrderRecordAdapter;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.FindRentalBillsCommandResponse;
import com.taltevo.rest.rentalv2.FindRentalBillsRestResponse;
import com.taltevo.rest.rentalv2.RentalBillDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bills of one status and resource type, paged by anchor; a tap opens the bill, and
 * the list reloads when a bill changes (RentalUtils.notifyToRefreshOrderList).
 */
public class OrderRecordFragment extends BaseFragment {
    private static final String KEY_BILL_STATUS = "billStatus";
    private static final String KEY_RESOURCE_TYPE_ID = "resourceTypeId";
    /**
     * Responses are handled only when their request id equals this value, so it must match the id
     * the handler's bill query carries.
     */
    private static final int REST_ID_FIND_BILLS = 18;

    /**
     * Filled in place and read by adapter position on a tap, so it must stay in the order the
     * adapter shows its rows.
     */
    private final List<RentalBillDTO> mBills = new ArrayList<>();
    private OrderRecordAdapter mAdapter;
    private View mEmptyView;
    /**
     * Anchor for the next page; null means no further page, and it also blocks scroll loading
     * before the first response.
     */
    private Long mNextAnchor;
    /**
     * True while the request in flight is a first-page load, telling onBills to replace rather
     * than append.
     */
    private boolean mFirstPage;
    /**
     * Set by load and cleared on the bill query's success or error, so a failed query does not
     * stop later scroll loads.
     */
    private boolean mLoading;
    private ResourceReserveHandler mHandler;

    public static OrderRecordFragment newInstance(byte billStatus, Long resourceTypeId) {
        Bundle args = new Bundle();
        args.putByte(KEY_BILL_STATUS, billStatus);
        args.putSerializable(KEY_RESOURCE_TYPE_ID, resourceTypeId);
        OrderRecordFragment fragment = new OrderRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_record, container, false);
        mEmptyView = view.findViewById(R.id.tv_empty);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new OrderRecordAdapter(getContext(), mBills);
        recyclerView.setAdapter(mAdapter);
        // Each attached row gets a click listener; the position is looked up at tap time, since a
        // recycled row shows different bills over time.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View child) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(child);
                        // NO_POSITION comes back for a row being removed or not yet laid out; such
                        // taps are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            OrderDetailActivity.actionActivity(getContext(), mBills.get(position).getRentalBillId());
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Loads only once scrolling stops with the last row visible, e.g. 20 bills and
                // last visible position 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mNextAnchor != null && !mLoading
                        && layoutManager.findLastVisibleItemPosition() + 1 == mAdapter.getItemCount()) {
                    load(mNextAnchor);
                }
            }
        });
        // The handler runs requests through this fragment's executeRequest and ignores progress
        // and state updates.
        mHandler = new ResourceReserveHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void progressShow() {
            }

            @Override
            public void progressHide() {
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                if (request.getId() == REST_ID_FIND_BILLS) {
                    onBills(((FindRentalBillsRestResponse) response).getResponse());
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                if (request.getId() == REST_ID_FIND_BILLS) {
                    // Clearing the flag here lets the next scroll retry the same anchor.
                    mLoading = false;
                }
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            }
        };
        // Registered with each new view and paired with the unregister in onDestroyView, so a
        // refresh never reaches a destroyed view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRefreshReceiver,
                new IntentFilter(RentalUtils.ACTION_REFRESH_ORDER_LIST));
        load(null);
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshReceiver);
        super.onDestroyView();
    }

    private void load(Long anchor) {
        // A null anchor asks for the first page.
        mFirstPage = anchor == null;
        mLoading = true;
        mHandler.findRentalBills((Long) getArguments().getSerializable(KEY_RESOURCE_TYPE_ID), anchor,
                getArguments().getByte(KEY_BILL_STATUS));
    }

    private void onBills(FindRentalBillsCommandResponse response) {
        mLoading = false;
        if (mFirstPage) {
            mBills.clear();
        }
        // A null response ends paging and adds nothing; on a first page the list was just cleared,
        // so the empty view shows.
        mNextAnchor = response == null ? null : response.getNextPageAnchor();
        if (response != null && response.getRentalBills() != null) {
            mBills.addAll(response.getRentalBills());
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mBills.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load(null);
        }
    };
}
