/*
 * Adds nothing to ConferenceOrderRecordAdapter. The constructor passes the activity, the rental
 * bills and the site type straight to it, so rows and behaviour are the parent's.
 */
package com.taltevo.android.vendor.modual.vipparking.adapter;

import android.app.Activity;

import com.taltevo.android.vendor.modual.conference.adapter.ConferenceOrderRecordAdapter;
import com.taltevo.rest.techpark.rental.RentalBillDTO;

import java.util.List;

/** Bills of this site type; rows like the meeting-room ones. */
public class VIPParkingOrderRecordAdapter extends ConferenceOrderRecordAdapter {

    public VIPParkingOrderRecordAdapter(Activity activity, List<RentalBillDTO> bills, String siteType) {
        super(activity, bills, siteType);
    }
}
