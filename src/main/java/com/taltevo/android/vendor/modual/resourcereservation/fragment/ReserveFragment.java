/*
 * Books units of one site. onCreateView parses the site and package from the arguments and asks
 * the handler for the site's status. onStatus turns the returned days into column labels, row
 * labels and a key-to-unit map, which ScheduleView pulls through the IScheduleLoader methods.
 * onEventClick toggles keys in mSelected, which onOriginLoader shows as active cells, and confirm
 * sends the selected units as bill rules, whose answer reaches onBillAdded. All grid maps share
 * the keys made by ScheduleUtils.generateKey(row, col).
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.schedule.IScheduleLoader;
import com.taltevo.android.sdk.widget.schedule.ScheduleUtils;
import com.taltevo.android.sdk.widget.schedule.ScheduleView;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.taltevo.android.vendor.modual.resourcereservation.ResourceReserveHandler;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderDetailActivity;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.AddRentalBillRestResponse;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.RentalBillRuleDTO;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.rentalv2.RentalSiteDayRulesDTO;
import com.taltevo.rest.rentalv2.RentalSiteRuleStatusDTO;
import com.taltevo.rest.rentalv2.RentalSiteStatusRestResponse;
import com.taltevo.rest.rentalv2.SitePricePackageDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The reserve page: the site's units from its status query in a ScheduleView (a column per day,
 * a row per unit); taps select open units, and confirming books them as a new bill, which then
 * opens in the order detail.
 */
public class ReserveFragment extends BaseFragment implements IScheduleLoader, ScheduleView.EventClickListener {
    private static final String KEY_SITE = "key_site";
    private static final String KEY_PACKAGE = "key_package";
    private static final String KEY_PRICE_TYPE = "key_price_type";
    /**
     * onComplete treats a response as the new bill only when its request id equals this; any other
     * RentalSiteStatusRestResponse is taken as the grid's status.
     */
    private static final int REST_ID_ADD_BILL = 9;
    /**
     * A unit status equal to this makes its cell selectable; any other or null status disables it.
     */
    private static final byte RULE_STATUS_OPEN = 1;
    /**
     * Column label per day, e.g. 03-07 for the 7th of March.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("MM-dd", Locale.CHINA);
    /**
     * Month label of the first column, shown through onContextDisplayLoader.
     */
    private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("M月", Locale.CHINA);

    private RentalSiteDTO mSite;
    /**
     * Null when no package JSON was passed.
     */
    private String mPackageName;
    /**
     * Rental type of the site's first price rule, which is the only rule when reached through
     * ChooseTimeUnitFragment; it stays null when the site has no rules.
     */
    private Byte mRentalType;
    private ScheduleView mScheduleView;
    private ResourceReserveHandler mHandler;
    /**
     * Row index to time step label, taken from the first day that has that row.
     */
    private final SparseArray<String> mRows = new SparseArray<>();
    private final SparseArray<String> mColumns = new SparseArray<>();
    /**
     * Grid key to the unit behind that cell; the source of every selectable key.
     */
    private final HashMap<String, RentalSiteRuleStatusDTO> mRules = new HashMap<>();
    /**
     * Keys the user picked; the linked set drops duplicates and keeps tap order, which is the
     * order the bill rules are sent in.
     */
    private final Set<String> mSelected = new LinkedHashSet<>();
    private String mMonth = "";

    public static void actionActivity(Context context, String siteJson, String packageJson, byte priceType) {
        Bundle args = new Bundle();
        args.putString(KEY_SITE, siteJson);
        args.putString(KEY_PACKAGE, packageJson);
        args.putByte(KEY_PRICE_TYPE, priceType);
        FragmentLaunch.launch(context, ReserveFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve, container, false);
        mSite = GsonHelper.fromJson(getArguments().getString(KEY_SITE), RentalSiteDTO.class);
        String packageJson = getArguments().getString(KEY_PACKAGE);
        mPackageName = Utils.isNullString(packageJson) ? null : GsonHelper.fromJson(packageJson, SitePricePackageDTO.class).getName();
        if (mSite.getSitePriceRules() != null && !mSite.getSitePriceRules().isEmpty()) {
            mRentalType = mSite.getSitePriceRules().get(0).getRentalType();
        }
        setTitle(mSite.getSiteName());
        mScheduleView = (ScheduleView) view.findViewById(R.id.schedule_view);
        mScheduleView.setScheduleLoader(this);
        mScheduleView.setEventClickListener(this);
        view.findViewById(R.id.tv_reserve_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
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
                if (request.getId() == REST_ID_ADD_BILL) {
                    onBillAdded(((AddRentalBillRestResponse) response).getResponse());
                } else if (response instanceof RentalSiteStatusRestResponse) {
                    onStatus((RentalSiteStatusRestResponse) response);
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            }
        };
        // Queries the status with the current time, the package name and the price type; the
        // answer arrives in onStatus through onComplete.
        mHandler.loadSiteDataFromRemote(mSite.getAutoAssign(), mRentalType, mSite.getRentalSiteId(),
                System.currentTimeMillis(), mPackageName, getArguments().getByte(KEY_PRICE_TYPE));
        return view;
    }

    private void onStatus(RentalSiteStatusRestResponse response) {
        // Old keys may name other units once the status changes, so the selection is cleared with
        // the grid.
        mRows.clear();
        mColumns.clear();
        mRules.clear();
        mSelected.clear();
        List<RentalSiteDayRulesDTO> days = response.getResponse() == null ? null : response.getResponse().getSiteDays();
        if (days != null) {
            for (int col = 0; col < days.size(); col++) {
                RentalSiteDayRulesDTO day = days.get(col);
                // Only the first column sets the month; if its date is null the previous label
                // stays.
                if (col == 0 && day.getRentalDate() != null) {
                    mMonth = MONTH_FORMAT.format(day.getRentalDate());
                }
                mColumns.put(col, day.getRentalDate() == null ? "" : DAY_FORMAT.format(day.getRentalDate()));
                List<RentalSiteRuleStatusDTO> rules = day.getSiteRules() == null ? new ArrayList<RentalSiteRuleStatusDTO>() : day.getSiteRules();
                for (int row = 0; row < rules.size(); row++) {
                    // Rows are matched across days by index: if day 0 has 3 units and day 1 has 5,
                    // rows 0 to 2 take day 0's labels and rows 3 and 4 take day 1's.
                    if (mRows.get(row) == null) {
                        mRows.put(row, rules.get(row).getTimeStep());
                    }
                    mRules.put(ScheduleUtils.generateKey(row, col), rules.get(row));
                }
            }
        }
        mScheduleView.notifyDataChanged();
    }

    private void confirm() {
        // Nothing selected means no request at all.
        if (mSelected.isEmpty()) {
            return;
        }
        ArrayList<RentalBillRuleDTO> rules = new ArrayList<>();
        for (String key : mSelected) {
            RentalBillRuleDTO rule = new RentalBillRuleDTO();
            // Every selected key came from mRules, so the lookup finds its unit; each unit is
            // booked once with count 1.0.
            rule.setRuleId(mRules.get(key).getId());
            rule.setRentalCount(1.0);
            rules.add(rule);
        }
        mHandler.confirm(mSite.getRentalSiteId(), rules, mRentalType, mPackageName);
    }

    private void onBillAdded(RentalBillDTO bill) {
        // Order lists reload even if no bill came back, and the host activity finishes in both
        // cases.
        RentalUtils.notifyToRefreshOrderList();
        if (bill != null) {
            OrderDetailActivity.actionActivity(getContext(), bill.getRentalBillId());
        }
        getActivity().finish();
    }

    @Override
    public void onEventClick(String key, ScheduleEvent scheduleEvent) {
        // A tap on a selected cell deselects it whatever its status; otherwise only an idle, open
        // cell becomes selected, so disabled cells ignore taps.
        if (!mSelected.remove(key) && scheduleEvent.status == ScheduleEvent.Status.IDLE) {
            mSelected.add(key);
        }
        mScheduleView.notifyDataChanged();
    }

    @Override
    public SparseArray<String> onIndexLoader() {
        // Returns the field itself, not a copy.
        return mRows;
    }

    @Override
    public SparseArray<String> onCloumnLoader() {
        return mColumns;
    }

    @Override
    public HashMap<String, ScheduleEvent> onOriginLoader() {
        // Built anew on each call: a selected cell is ACTIVE, an open one IDLE and any other
        // DISABLE, with the price as text, or blank when missing.
        HashMap<String, ScheduleEvent> events = new HashMap<>();
        for (String key : mRules.keySet()) {
            RentalSiteRuleStatusDTO rule = mRules.get(key);
            ScheduleEvent event = new ScheduleEvent();
            boolean open = rule.getStatus() != null && rule.getStatus() == RULE_STATUS_OPEN;
            event.status = mSelected.contains(key) ? ScheduleEvent.Status.ACTIVE : open ? ScheduleEvent.Status.IDLE : ScheduleEvent.Status.DISABLE;
            event.display = rule.getPrice() == null ? "" : String.valueOf(rule.getPrice());
            events.put(key, event);
        }
        return events;
    }

    @Override
    public String onContextDisplayLoader() {
        return mMonth;
    }
}
