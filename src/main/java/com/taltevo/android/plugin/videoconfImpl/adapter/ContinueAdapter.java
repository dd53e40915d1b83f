/*
 * Lists conference accounts for renewal, one row per account with a checkbox that mirrors the
 * item's select flag, a conference type label, purchase and expiry dates, and the user name with
 * mobile number. getView inflates a row or reuses the recycled one, getHolder attaches a Holder to
 * it as its tag the first time, and bindView fills the views from the item at that position.
 * Selection is only read here; nothing in this adapter changes it.
 */
package com.taltevo.android.plugin.videoconfImpl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevo.android.plugin.videoconfImpl.model.ContinueConfAccount;
import com.taltevo.android.sdk.widget.Res;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ContinueAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the rows follow the caller's list contents.
     */
    private ArrayList<ContinueConfAccount> dataList;
    private Context context;
    private final String TAG = ContinueAdapter.class.getName();

    public ContinueAdapter(Context context, ArrayList<ContinueConfAccount> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the list applies the root's layout
            // attributes and attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(Res.layout(context, "vm_continue_item"), parent, false);
        }
        ContinueConfAccount dto = (ContinueConfAccount) getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(dto);
        return convertView;
    }

    /**
     * Creates a Holder once per row view and caches it in the tag, so a recycled view reuses its
     * looked-up subviews.
     */
    public Holder getHolder(View itemView) {
        Holder holder = (Holder) itemView.getTag();
        if (holder == null) {
            holder = new Holder(itemView);
            itemView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        CheckBox selectCheck;
        TextView showDeadline;
        TextView showType;
        TextView showBuyTime;
        TextView showAccount;

        public Holder(View itemView) {
            selectCheck = (CheckBox) itemView.findViewById(Res.id(context, "checkbox_select"));
            showDeadline = (TextView) itemView.findViewById(Res.id(context, "tv_deadline"));
            showType = (TextView) itemView.findViewById(Res.id(context, "tv_type"));
            showBuyTime = (TextView) itemView.findViewById(Res.id(context, "tv_buytime"));
            showAccount = (TextView) itemView.findViewById(Res.id(context, "tv_account"));
        }

        public void bindView(ContinueConfAccount dto) {
            if (dto != null) {
                // Both branches set the box, so a recycled row never keeps the previous item's
                // check state.
                if (dto.isSelect()) {
                    selectCheck.setChecked(true);
                } else {
                    selectCheck.setChecked(false);
                }
                if (dto.getConfAccountDTO() != null) {
                    // Types 0 to 3 map to labels for 25 or 100 participants and video-only or
                    // phone support; any other value, or a null type, leaves the label as it was.
                    if (dto.getConfAccountDTO().getConfType() != null) {
                        int confType = (int) dto.getConfAccountDTO().getConfType();
                        switch (confType) {
                            case 0:
                                showType.setText("25方仅视频");
                                break;
                            case 1:
                                showType.setText("25方支持电话");
                                break;
                            case 2:
                                showType.setText("100方仅视频");
                                break;
                            case 3:
                                showType.setText("100方支持电话");
                                break;
                            default:
                                break;
                        }
                    }
                }
                Timestamp updatetime = dto.getConfAccountDTO().getUpdateDate();
                Timestamp validTime = dto.getConfAccountDTO().getValidDate();
                // Dates are shown as "yyyy-MM-dd" only, with the expiry followed by the "到期"
                // suffix and the purchase date by "购买".
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(updatetime.getTime());
                String buyTime = sdf.format(updatetime);
                calendar.setTimeInMillis(validTime.getTime());
                String deadline = sdf.format(validTime);
                // Flag 0 gives color 016, flag 2 gives color 020, and any other value gives color
                // 014; a null flag leaves the recycled row's previous color.
                if (dto.getConfAccountDTO().getValidFlag() != null) {
                    byte validFlag = dto.getConfAccountDTO().getValidFlag();
                    if (validFlag == (byte) 0) {
                        showDeadline.setTextColor(context.getResources().getColor(Res.color(context, "sdk_color_016")));
                    } else if (validFlag == (byte) 2) {
                        showDeadline.setTextColor(context.getResources().getColor(Res.color(context, "sdk_color_020")));
                    } else {
                        showDeadline.setTextColor(context.getResources().getColor(Res.color(context, "sdk_color_014")));
                    }
                }
                showDeadline.setText(deadline + "到期");
                showBuyTime.setText(buyTime + "购买");
                // User name and mobile are joined with two spaces into one line.
                showAccount.setText(dto.getConfAccountDTO().getUserName() + "  " + dto.getConfAccountDTO().getMobile());
            }
        }
    }
}
