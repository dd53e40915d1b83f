/*
 * Feeds door authorization records into list rows, one row per record in the list passed to the
 * constructor. getView inflates a row only when no recycled view is offered. getHolder then
 * returns the Holder cached on that view, and bindView writes the door name, the grantee's
 * nickname, a cancelled mark and the start date into its four text views. The adapter keeps no
 * state beyond the context, the inflater and the list reference, so each row is drawn from the
 * list as it stands when getView runs.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.Res;
import com.taltevo.rest.aclink.DoorAuthDTO;

import java.util.Calendar;
import java.util.List;

/**
 * This adapter displays authorization records. A null list is treated as empty.
 */
public class AuthorizerecordAdapter extends BaseAdapter {
    private Context      context;
    /**
     * Stored as passed, with no copy, so the adapter reads whatever the list holds when it
     * redraws.
     */
    private List<DoorAuthDTO> dataList;
    private LayoutInflater mInflater;

    public AuthorizerecordAdapter(Context context, List<DoorAuthDTO> mRecords){
        this.context    = context;
        mInflater       = LayoutInflater.from(context);
        this.dataList = mRecords;
    }

    public int getCount() {
        return dataList == null? 0 : dataList.size();
    }

    public Object getItem(int position) {
        // With a non-null list the position goes straight to List.get, so a position outside 0 to
        // size-1 throws.
        return dataList == null? null : dataList.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so it does not follow a record when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {

        // Rows are recycled, and a Holder is cached in the view tag so the lookups run once per
        // row view.
        if (convertView == null) {
            convertView = mInflater.inflate(Res.layout(context,"ac_item_authorizerecord"), parent, false);
        }

        DoorAuthDTO record  = (DoorAuthDTO)getItem(position);
        Holder     holder = getHolder(convertView);
        holder.bindView(record);
        return convertView;
    }

    /**
     * Assumes the tag of a row view is only ever set here; any other tag object would fail the
     * cast.
     */
    public Holder getHolder(View rootView) {
        Holder holder = (Holder) rootView.getTag();
        if (holder == null) {
            holder = new Holder(rootView);
            rootView.setTag(holder);
        }
        return holder;
    }

    private class Holder  {
        TextView tvKeyname, tvAuthorizeman,tvTime,tvStatus;

        public Holder(View rootView) {
            tvKeyname        = (TextView) rootView.findViewById(Res.id(context,"tv_keyname"));
            tvAuthorizeman   = (TextView) rootView.findViewById(Res.id(context,"tv_authorizereman"));
            tvTime           = (TextView) rootView.findViewById(Res.id(context,"tv_time"));
            tvStatus         = (TextView) rootView.findViewById(Res.id(context,"tv_status"));
        }

        public void bindView(DoorAuthDTO record) {
            // A null record writes nothing, so a recycled view would keep the text of the record
            // it last showed.
            if (record != null) {
                tvKeyname.setText("授权门禁：" + (record.getDoorName() == null ? "  ": record.getDoorName()));
                tvAuthorizeman.setText("授权给：" + (record.getNickname() == null ? " " : record.getNickname()));
                // getStatus() and getValidFromMs() are unboxed, so both must be non-null. A status
                // of 0 marks the record cancelled.
                tvStatus.setText(record.getStatus().byteValue() == 0 ? "已取消" : " ");

                // A start time of 0 counts as no start date and shows a blank.
                if (0 != record.getValidFromMs().longValue()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(record.getValidFromMs());
                    // Calendar.MONTH is zero-based, hence the +1: a month value of 2 prints as 3.
                    // Parts are not zero-padded.
                    String startTimeStr = ""+calendar.get(Calendar.YEAR)+ "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
                    tvTime.setText(startTimeStr == null ? " ": startTimeStr);
                } else {
                    tvTime.setText(" ");
                }
            }
        }
    }

}
