/*
 * Small helpers for rental bills: attachment conversion, price text styling, and the in-app
 * broadcast that makes order lists reload.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.rest.rentalv2.AttachmentDTO;
import com.taltevo.rest.rentalv2.RentalBillDTO;

import java.util.List;

public class RentalUtils {
    /** Broadcast after a bill changed, so order lists reload. */
    public static final String ACTION_REFRESH_ORDER_LIST = "com.taltevo.android.action.REFRESH_ORDER_LIST";

    /** The bill's attachments as sent back with the bill's items. */
    public static List<AttachmentDTO> getRentalAttachments(RentalBillDTO bill) {
        if (bill.getBillAttachments() == null) {
            return null;
        }
        // Round-tripping through JSON turns whatever type the bill holds its attachments in into a
        // typed List<AttachmentDTO>.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(bill.getBillAttachments()), new TypeToken<List<AttachmentDTO>>() {}.getType());
    }

    /** The price part of "price/unit" drawn larger than the unit. */
    public static CharSequence getSpannableRentalSitePrice(String avgPriceStr) {
        SpannableString price = new SpannableString(avgPriceStr);
        // For "20/hour" the slash is at 2, so only "20" is enlarged 1.4 times; with no slash the
        // whole string is enlarged.
        int end = avgPriceStr.indexOf('/');
        price.setSpan(new RelativeSizeSpan(1.4f), 0, end < 0 ? avgPriceStr.length() : end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return price;
    }

    public static void notifyToRefreshOrderList() {
        // Sent through LocalBroadcastManager with the application context, so only receivers
        // registered with the same manager in this process, such as OrderRecordFragment, get it.
        Context context = TaltevoApp.getContext();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH_ORDER_LIST));
    }
}
