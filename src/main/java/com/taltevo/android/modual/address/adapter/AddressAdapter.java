/*
 * Binds family address rows from the entity cache, where each row stores a FamilyDTO as JSON in
 * the EntityCache._JSON column. bindView turns the membership status into three groups: active,
 * waiting (either kind of waiting) and everything else. That group picks the status label and
 * which of the five option views appear. Every option click passes the row's family and its option
 * code to the AddressHandler given in the constructor, which decides what to do.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;

/**
 * Family address rows from the entity cache. Each row shows the address, its status and the
 * options that status allows; a tap on an option goes to the handler.
 */
public class AddressAdapter extends CursorAdapter {
    /**
     * These two arrays run in parallel: the view id at index i triggers the option code at the
     * same index.
     */
    private static final String[] OPTION_VIEWS = {"tv_report", "tv_verify", "tv_modify", "tv_qr", "tv_members"};
    private static final int[] OPTIONS = {AllAddressFragment.OPTION_REPORT, AllAddressFragment.OPTION_VERIFY,
            AllAddressFragment.OPTION_MODIFIED, AllAddressFragment.OPTION_QR, AllAddressFragment.OPTION_MEMBERS};
    private AllAddressFragment.AddressHandler mHandler;

    public AddressAdapter(Context context, AllAddressFragment.AddressHandler handler) {
        // Starts with no cursor, so the list is empty until a cursor is supplied; autoRequery is
        // off.
        super(context, null, false);
        mHandler = handler;
    }

    @Override
    public FamilyDTO getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        // Returns the parsed family of the row, not the cursor that CursorAdapter would return.
        return cursor == null ? null : GsonHelper.fromJson(cursor.getString(EntityCache._JSON), FamilyDTO.class);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(Res.layout(context, "list_item_address"), parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final FamilyDTO family = GsonHelper.fromJson(cursor.getString(EntityCache._JSON), FamilyDTO.class);
        GroupMemberStatus status = GroupMemberStatus.fromCode(family.getMembershipStatus());
        boolean active = status == GroupMemberStatus.ACTIVE;
        // Both waiting states are treated the same way.
        boolean waiting = status == GroupMemberStatus.WAITING_FOR_APPROVAL || status == GroupMemberStatus.WAITING_FOR_ACCEPTANCE;
        ((TextView) view.findViewById(Res.id(context, "tv_address"))).setText(family.getAddress());
        ((TextView) view.findViewById(Res.id(context, "tv_status"))).setText(Res.string(context,
                active ? "address_status_active" : waiting ? "address_status_waiting" : "address_status_inactive"));
        // Index order follows OPTIONS: report is always shown, verify and modify only while
        // waiting, and QR and members only when active.
        boolean[] shown = {true, waiting, waiting, active, active};
        for (int i = 0; i < OPTIONS.length; i++) {
            final int option = OPTIONS[i];
            View optionView = view.findViewById(Res.id(context, OPTION_VIEWS[i]));
            optionView.setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled row reports its current
            // family; hidden options get one as well.
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.onAddressOption(family, option);
                }
            });
        }
    }
}
