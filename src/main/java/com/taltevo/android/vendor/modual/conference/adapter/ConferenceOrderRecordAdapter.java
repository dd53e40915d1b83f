/*
 * Lists rental bills in the platform's two-line row: the first line joins each booked date with
 * its AM or PM label, and the second shows the deposit. describeRules is static so that the detail
 * screen formats bills the same way.
 */
package com.taltevo.android.vendor.modual.conference.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.techpark.rental.AmorpmFlag;
import com.taltevo.rest.techpark.rental.RentalBillDTO;
import com.taltevo.rest.techpark.rental.RentalSiteRulesDTO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Booked meeting-room bills: the booked half-days and the deposit of each. */
public class ConferenceOrderRecordAdapter extends BaseAdapter {
    /**
     * Locale.CHINA fixes the date digits and form whatever the device locale is.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Activity mActivity;
    private final List<RentalBillDTO> mBills;

    public ConferenceOrderRecordAdapter(Activity activity, List<RentalBillDTO> bills, String siteType) {
        mActivity = activity;
        mBills = bills;
    }

    /** The booked dates with their AM/PM half, comma separated. */
    public static String describeRules(Context context, RentalBillDTO bill) {
        StringBuilder time = new StringBuilder();
        // A bill with no rules gives an empty string.
        if (bill.getRentalSiteRules() != null) {
            for (RentalSiteRulesDTO rule : bill.getRentalSiteRules()) {
                // A comma goes before every entry except the first; a morning and an afternoon on
                // one day give the date with the AM label, a comma, then the date with the PM
                // label.
                if (time.length() > 0) {
                    time.append(",");
                }
                time.append(DATE_FORMAT.format(rule.getRuleDate()));
                // Any flag other than the AM code, including null, is labeled PM.
                time.append(context.getString(rule.getAmorpm() != null && rule.getAmorpm() == AmorpmFlag.AM.getCode() ? R.string.AM : R.string.PM));
            }
        }
        return time.toString();
    }

    @Override
    public int getCount() {
        return mBills.size();
    }

    @Override
    public RentalBillDTO getItem(int position) {
        return mBills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both lines are overwritten on each bind, so no text from
        // an earlier bill remains.
        View view = convertView != null ? convertView
                : mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        // The deposit is shown with String.valueOf, so it appears in Java's default number form.
        RentalBillDTO bill = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(describeRules(mActivity, bill));
        ((TextView) view.findViewById(android.R.id.text2)).setText(mActivity.getString(R.string.deposit_price, String.valueOf(bill.getReservePrice())));
        return view;
    }
}
