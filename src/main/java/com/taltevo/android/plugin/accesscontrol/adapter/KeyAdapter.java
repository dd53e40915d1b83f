/*
 * Binds a list of lock devices to key rows whose button label, upgrade badge and click actions
 * depend on a mode set through setType. getView recycles or inflates a row, getHolder returns the
 * Holder cached in its tag, and bindView reads curType, which every row shares, to label the
 * button. Only the activate mode checks roles and versions for the upgrade badge, using
 * compareVersion on dotted version strings. The open-door and upgrade clicks cast the context to
 * AccesscontrolActivity, so those taps need the adapter built with that activity, while the name
 * and activate clicks need only a plain context.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.plugin.accesscontrol.AccesscontrolActivity;
import com.taltevo.android.plugin.accesscontrol.ActiveActivity;
import com.taltevo.android.plugin.accesscontrol.WifiSettingActivity;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;

import java.util.List;

/**
 * One row layout serves several screens. curType picks the open button's label and whether the
 * upgrade badge is shown.
 */
public class KeyAdapter extends BaseAdapter {

    private Context      context;
    private LayoutInflater mInflater;
    private List<LockDevice> dataList;

    /**
     * Read afresh on each bind, so a change shows on a row only when it is next bound.
     */
    private int curType;
    private BottomDialog mBottomDialog;

    /**
     * TYPE_COMMON and any value other than 1, 2 or 3 match no branch in bindView, and the badge is
     * left untouched outside TYPE_ACTIVE.
     */
    public static final int TYPE_COMMON = 0x00;
    public static final int TYPE_AUTHORIZE = 0x01;
    public static final int TYPE_OPEN = 0x02;
    public static final int TYPE_ACTIVE = 0x03;


    public KeyAdapter(Context context, List<LockDevice> mRecords){
        this.context    = context;
        mInflater       = LayoutInflater.from(context);
        this.dataList = mRecords;
    }

    /**
     * Call this before the list is drawn. Until then curType is TYPE_COMMON, which keeps the label
     * from the layout.
     */
    public void setType(int type) {
        curType = type;
    }

    public int getCount() {
        return dataList == null? 0 : dataList.size();
    }

    public Object getItem(int position) {
        return dataList == null? null : dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {

        if (convertView == null) {
            convertView = mInflater.inflate(Res.layout(context, "ac_item_key"), parent, false);
        }

        LockDevice key =(LockDevice)getItem(position);
        Holder holder   = getHolder(convertView);
        holder.bindView(key);
        return convertView;
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // A part that is empty, non-numeric or too long for a long throws here, and both
                // parts are then compared as text; "1..2" against "1.0.2" compares "" with "0",
                // which is negative.
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Builds the Holder once per row view and keeps it as the tag, so the four lookups run only
     * for freshly inflated views.
     */
    public Holder getHolder(View rootView) {
        Holder holder = (Holder) rootView.getTag();
        if (holder == null) {
            holder = new Holder(rootView);
            rootView.setTag(holder);
        }
        return holder;
    }

    private class Holder {

        TextView tvName;
        Button btnOpen, btnNet;
        ImageView upgradeImage;

        public Holder(View rootView) {
            tvName  = (TextView) rootView.findViewById(Res.id(context,"tv_name"));
            btnOpen = (Button) rootView.findViewById(Res.id(context,"btn_open"));
            btnNet  = (Button) rootView.findViewById(Res.id(context,"btn_net"));
            upgradeImage        = (ImageView) rootView.findViewById(Res.id(context, "image_sign_upgrade"));
        }

        public void bindView(final LockDevice device) {
            if(device!=null){
                // The name is trimmed, and the address is shown only when the name is null. A name
                // of only spaces shows as empty text.
                String name = device.getDeviceName() == null ? null : device.getDeviceName().trim();
                tvName.setText(name==null?device.getDeviceAddress():name);
                btnNet.setVisibility(View.GONE);
                // Only role 1 is tested, both for the activate label and for the upgrade badge.
                byte role   = device.getRole();
                if(curType == TYPE_AUTHORIZE){
                    btnOpen.setText("授权");
                }else if(curType == TYPE_OPEN){
                    btnOpen.setText("开门");
                }else if(curType == TYPE_ACTIVE){
                    if(device.getDeviceName()!=null){
                        // A device named "ZLAclink" is labelled activate only for role 1; other
                        // roles see the open label. With a null name the open label is shown.
                        if(device.getDeviceName().equals("ZLAclink")){
                            if(1==role)
                                btnOpen.setText("激活");
                            else
                                btnOpen.setText("开门");
                        }else{
                            btnOpen.setText("开门");
                        }
                    }else{
                        btnOpen.setText("开门");
                    }

                    if ((1 == role) && (device.getNewVersion() != null)
                            && ((device.getLockVersion() == null && compareVersion(device.getNewVersion(), "1.1.0.0") > 0)
                            || (device.getLockVersion() != null && compareVersion(device.getNewVersion(), device.getLockVersion()) > 0))) {
                        upgradeImage.setVisibility(View.VISIBLE);
                        // The listener is replaced on every bind so it targets the row's current
                        // device; the tap fails with ClassCastException unless the context is an
                        // AccesscontrolActivity.
                        upgradeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((AccesscontrolActivity) context).loadUpgradeMsg(device.getDeviceAddress(), device.getDoorAccess());
                            }
                        });
                    } else {
                        // INVISIBLE rather than GONE keeps the badge's space in the row.
                        upgradeImage.setVisibility(View.INVISIBLE);
                    }
                }

                // The click follows the device name, not the label. "ZLAclink" opens
                // ActiveActivity for any role, other names send an open-door request, and a null
                // name does nothing.
                btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(device.getDeviceName()!=null) {
                            // Only this branch avoids the AccesscontrolActivity cast; any other
                            // non-null name needs that activity as the context.
                            if (device.getDeviceName().equals("ZLAclink")) {
                                ActiveActivity.actionActivity(context, device.getDeviceAddress());
                            } else {
                                ((AccesscontrolActivity) context).openDoor(device.getDeviceAddress());
                            }
                        }
                    }
                });


                btnNet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This opens the Wi-Fi sharing screen only for a device not yet on the
                        // network.
                        if (!device.isConnectNet()) {
                            // Passes the name as stored, untrimmed, unlike the label shown in the
                            // row.
                            WifiSettingActivity.actionActivity(context, device.getDeviceAddress(), device.getDeviceName());
                        }
                    }
                });

                // Tapping the name opens ActiveActivity for every device, whatever curType is.
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActiveActivity.actionActivity(context, device.getDeviceAddress());
                    }
                });
            }
        }
    }

}
