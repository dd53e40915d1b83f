/*
 * Renders rental bills as RecyclerView rows, one inflated order-record layout per bill. The
 * adapter holds the caller's list and the context. Each inner view holder looks up its views once.
 * On every bind it fills the reserve time, a status label chosen from the bill's status code, the
 * site name, the usage detail, an optional count row and the price. Each branch sets or clears the
 * views it touches, so a recycled row does not show values left over from another bill.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.SiteBillStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderRecordAdapter extends RecyclerView.Adapter<OrderRecordAdapter.ViewHolder> {

    /**
     * Shared formatter for the reservation time: month and day without a year, then hour and
     * minute, in the China locale.
     */
    private static final SimpleDateFormat MDDHMM_FORMAT = new SimpleDateFormat("M月dd日  H:mm", Locale.CHINA);
    /**
     * Prints at most two fraction digits and drops trailing zeros, so 2.50 becomes "2.5" and 3.0
     * becomes "3"; used for both the rental count and the total price.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
    private Context mContext;
    /**
     * After construction this is the exact list the caller passed, not a copy, so the caller's
     * later changes appear once the adapter is notified.
     */
    private List<RentalBillDTO> rentalBills = new ArrayList<>();

    public OrderRecordAdapter(Context context, List<RentalBillDTO> models) {
        this.mContext = context;
        this.rentalBills = models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_order_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the bill list directly because this adapter has no header or footer
        // rows.
        holder.bindData(rentalBills.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return rentalBills != null ? rentalBills.size() : 0;
    }

    /**
     * Non-static so the bind code can reach the adapter's context for colors and formatted
     * strings.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvReserveTime;
        public TextView tvStatus;
        public TextView tvResourceName;
        public TextView tvUseDetail;
        public TextView tvOrderPrice;
        public TextView tvInfo;
        public LinearLayout reserveNumContainer;
        public TextView tvReserveNum;

        public ViewHolder(View itemView) {
            super(itemView);
            tvReserveTime = (TextView) itemView.findViewById(R.id.tv_reserve_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvResourceName = (TextView) itemView.findViewById(R.id.tv_resource_name);
            tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tvUseDetail = (TextView) itemView.findViewById(R.id.tv_use_info);
            reserveNumContainer = (LinearLayout) itemView.findViewById(R.id.container_reserve_num);
            tvReserveNum = (TextView) itemView.findViewById(R.id.tv_reserve_num);
            tvOrderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
        }

        public void bindData(RentalBillDTO rentalBillDTO) {
            // Cleared when absent so a reused row does not keep a previous bill's reservation
            // time.
            if(rentalBillDTO.getReserveTime()!=null){
                tvReserveTime.setText(MDDHMM_FORMAT.format(rentalBillDTO.getReserveTime()));
            }else{
                tvReserveTime.setText("");
            }
            // The status code is mapped to an enum. Completed and refunded share a fixed hex
            // color, refunding uses the red color resource, and any other status hides the label.
            switch (SiteBillStatus.fromCode(rentalBillDTO.getStatus())) {
                case COMPLETE:
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(Color.parseColor("#91ABC5"));
                    tvStatus.setText(R.string.order_completed);
                    break;
                case REFUNDING:
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.sdk_color_red));
                    tvStatus.setText(R.string.order_refunding);
                    break;
                case REFUNDED:
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(Color.parseColor("#91ABC5"));
                    tvStatus.setText(R.string.order_refunded);
                    break;
                // Awaiting final payment shows an orange label only if an unpaid-cancel deadline
                // exists. The deadline is read as epoch milliseconds and shown as hour and minute.
                case PAYINGFINAL:
                    if(rentalBillDTO.getUnpayCancelTime()!=null){
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setTextColor(ContextCompat.getColor(OrderRecordAdapter.this.mContext,R.color.sdk_color_orange));
                        // A missing total or one of 0.0 picks the to-be-confirmed text; any other
                        // total picks the to-be-paid text.
                        if(rentalBillDTO.getTotalPrice()==null || rentalBillDTO.getTotalPrice().doubleValue()==0.0){
                            //待确认
                            tvStatus.setText(mContext.getString(R.string.order_to_be_confirm_with_deadline,
                                    DateUtils.changeDate2StringHourMinutes(new Date(rentalBillDTO.getUnpayCancelTime()))));

                        }else{
                            //待支付
                            tvStatus.setText(mContext.getString(R.string.order_to_be_paid_with_deadline,
                                    DateUtils.changeDate2StringHourMinutes(new Date(rentalBillDTO.getUnpayCancelTime()))));
                        }
                    }else{
                        tvStatus.setVisibility(View.GONE);
                    }
                    break;
                default:
                    tvStatus.setVisibility(View.GONE);
                    break;
            }
            tvResourceName.setText(rentalBillDTO.getSiteName());
            tvUseDetail.setText(rentalBillDTO.getUseDetail());
            // A present count sets the use-time caption and shows the count row, so a count of 1.5
            // prints "1.5". Without a count, the use-info caption is shown and the count row is
            // hidden.
            if(rentalBillDTO.getRentalCount()!=null){
                tvInfo.setText(R.string.resource_reservation_use_time);
                reserveNumContainer.setVisibility(View.VISIBLE);
                tvReserveNum.setText(DECIMAL_FORMAT.format(rentalBillDTO.getRentalCount()));
            }else{
                tvInfo.setText(R.string.resource_reservation_use_info);
                reserveNumContainer.setVisibility(View.GONE);
            }
            // The price is written only when a total exists, formatted with at most two decimals;
            // otherwise it is cleared so a recycled row does not keep another bill's price.
            if(rentalBillDTO.getTotalPrice()!=null){
                tvOrderPrice.setText(mContext.getString(R.string.reserve_price, DECIMAL_FORMAT.format(rentalBillDTO.getTotalPrice())));
            }else{
                tvOrderPrice.setText("");
            }
        }
    }
}
