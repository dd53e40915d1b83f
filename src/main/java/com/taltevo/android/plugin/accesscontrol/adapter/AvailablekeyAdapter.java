/*
 * Shows the user's door keys in rows that use the shared key item layout, each row giving the door
 * name and one button that opens AuthorizeActivity for that door. getView inflates a row only when
 * none is recycled, getHolder fetches or builds the Holder kept in the view's tag, and bindView
 * fills the row and wires the button. A second path, handleAuthorize, offers the same
 * AuthorizeActivity launch through a bottom dialog with three choices, which it builds on first
 * use and keeps in mBottomDialog.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.plugin.accesscontrol.AuthorizeActivity;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.rest.aclink.AesUserKeyDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter lists the user's door keys, each with an authorize button.
 */
public class AvailablekeyAdapter extends BaseAdapter {

    private Context      context;
    private LayoutInflater mInflater;

    /**
     * Kept as passed with no copy, so the rows follow the caller's list when they are redrawn.
     */
    private List<AesUserKeyDTO> dataList;
    /**
     * Null until handleAuthorize first runs; after that the same dialog instance is shown on every
     * call.
     */
    private BottomDialog mBottomDialog;

    public AvailablekeyAdapter(Context context, List<AesUserKeyDTO> mRecords){
        this.context    = context;
        mInflater       = LayoutInflater.from(context);
        this.dataList = mRecords;
    }

    public int getCount() {
        return dataList == null? 0 : dataList.size();
    }

    public Object getItem(int position) {
        return dataList == null? null : dataList.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, not door ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {

        if (convertView == null) {
            convertView = mInflater.inflate(Res.layout(context,"ac_item_key"), parent, false);
        }

        // The cast holds because dataList is typed to AesUserKeyDTO; with a null list the record
        // is null and bindView leaves the row as it was.
        AesUserKeyDTO record  = (AesUserKeyDTO)getItem(position);
        Holder        holder  = getHolder(convertView);
        holder.bindView(record);
        return convertView;
    }

    /**
     * Builds the Holder once per row view and stores it as the tag; a view whose tag is some other
     * object would fail the cast.
     */
    public Holder getHolder(View rootView) {
        Holder holder = (Holder) rootView.getTag();
        if (holder == null) {
            holder = new Holder(rootView);
            rootView.setTag(holder);
        }
        return holder;
    }

    /**
     * The dialog is built on first call and reused afterwards. Item 0 only shows a toast. Item 1
     * opens the authorize screen for doorId and doorName. Item 2 cancels.
     */
    private void handleAuthorize(final long doorId, final String doorName){

        if(null == mBottomDialog) {
            ArrayList<BottomDialogItem> itemList = new ArrayList<>();

            // The ids 0, 1 and 2 are what the click listener tests; renumbering an item changes
            // which branch it runs.
            itemList.add(new BottomDialogItem(0,
                    Res.string(context,"ac_wx_authorize"), BottomDialogItem.ItemStyle.STYLE_WHITE));
            itemList.add(new BottomDialogItem(1,
                    Res.string(context,"ac_app_authorize"), BottomDialogItem.ItemStyle.STYLE_WHITE));
            itemList.add(new BottomDialogItem(2,
                    Res.string(context,"ac_cancel"), BottomDialogItem.ItemStyle.STYLE_GREY));

            mBottomDialog = new BottomDialog(context, itemList, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    if(item.id == 0) {
                        Toast.makeText(context, "功能正在赶来", Toast.LENGTH_SHORT).show();
                    }else if(item.id == 1) {
                        AuthorizeActivity.actionActivity(context, doorId, doorName);
                    }
                }
            });
        }
        // Reached both right after building and on reuse.
        mBottomDialog.show();
    }

    private class Holder {
        TextView tvName;
        Button btnOpen, btnNet;
        public Holder(View rootView) {
            tvName  = (TextView) rootView.findViewById(Res.id(context,"tv_name"));
            btnOpen = (Button) rootView.findViewById(Res.id(context,"btn_open"));
            btnNet  = (Button) rootView.findViewById(Res.id(context,"btn_net"));
        }

        /**
         * The net button is always hidden here. The open button is relabelled and sends the row's
         * door id and name to AuthorizeActivity.
         */
        public void bindView(final AesUserKeyDTO dto) {
            if(dto!=null){
                tvName.setText(dto.getDoorName() == null ?" " : dto.getDoorName());
                btnNet.setVisibility(View.GONE);
                btnOpen.setText("授权");
                // A fresh listener replaces the one from the row's earlier item, so a recycled row
                // launches the door it now shows.
                btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthorizeActivity.actionActivity(context, dto.getDoorId(), dto.getDoorName());
                    }
                });
            }
        }
    }

}
