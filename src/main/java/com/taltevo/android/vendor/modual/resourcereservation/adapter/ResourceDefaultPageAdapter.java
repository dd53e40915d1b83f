/*
 * Shows rental sites as card rows followed by one load-more footer row. The item count is the site
 * count plus one, and getItemViewType marks the last position as the footer. Binding routes by
 * holder type: site rows fill the cover, price, spec, name and address, while the footer's loading
 * view is shown or hidden by the stop-loading flag. Each site row's appoint button picks the next
 * screen from how many price rules and packages the site has, and passes the site and the chosen
 * rule or package as JSON. An optional item click listener reports the clicked row's adapter
 * position.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.aspectratioview.NetworkAspectRatioImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ChoosePackageFragment;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ChooseTimeUnitFragment;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ReserveFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.rentalv2.SitePricePackageDTO;
import com.taltevo.rest.rentalv2.SitePriceRuleDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ResourceDefaultPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ResourceDefaultPageAdapter.class.getSimpleName();
    /**
     * View type for site rows; the footer has its own type so that it inflates the load-more
     * layout.
     */
    private static final int TYPE_NORMAL_ITEM = 0;
    private static final int TYPE_FOOTER_ITEM = 1;
    /**
     * Holds the caller's list as given. With a null list the adapter shows no rows at all, not
     * even the footer.
     */
    private List<RentalSiteDTO> mRentalSites = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, the footer row is still present but its loading view is hidden.
     */
    private boolean isStopLoadingMore;

    public ResourceDefaultPageAdapter(List<RentalSiteDTO> rentalSites) {
        this.mRentalSites = rentalSites;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {

            case TYPE_NORMAL_ITEM:

                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item_default_page, parent, false);
                holder = new ViewHolder(view);

                break;

            case TYPE_FOOTER_ITEM:

                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_load_more, parent, false);
                holder = new FooterViewHolder(footerView);

                break;

            default:

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type. Site rows read the list at
        // the same position because the footer always follows the last site.
        if (holder instanceof ViewHolder) { //ItemHolder
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindData(mRentalSites.get(position));
        } else if (holder instanceof FooterViewHolder) {//FooterHolder
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.setVisibility(isStopLoadingMore == true ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, 3 sites give a count of 4: positions
        // 0 to 2 are sites and position 3 is the footer. An empty list leaves position 0 as the
        // only row, and it is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER_ITEM : TYPE_NORMAL_ITEM;
    }

    @Override
    public int getItemCount() {
        // Add one as a footer item, The size of the footer is 1.
        return mRentalSites != null ? (mRentalSites.size() + 1) : 0;
    }

    /**
     * Rebinds every row so the footer picks up the new flag right away.
     */
    public void setStopLoadingMore(boolean isStopLoadingMore) {
        this.isStopLoadingMore = isStopLoadingMore;
        notifyDataSetChanged();
    }

    public boolean isStopLoadingMore() {
        return isStopLoadingMore;
    }

    /**
     * Static because it needs no adapter state; it only toggles the loading view.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility) {
            loadingView.setVisibility(visibility);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private NetworkAspectRatioImageView ivCover;
        private TextView tvResourceName;
        private TextView tvMakeAppoint;
        private TextView tvAddress;
        private TextView tvPrice;
        private TextView tvSpec;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvSpec = (TextView) itemView.findViewById(R.id.tv_spec);
            ivCover = (NetworkAspectRatioImageView) itemView.findViewById(R.id.iv_cover);
            tvResourceName = (TextView) itemView.findViewById(R.id.tv_resource_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvMakeAppoint = (TextView) itemView.findViewById(R.id.tv_make_appoint);
            // The listener is checked when the holder is created, so holders built before
            // setOnItemClickListener is called get no row click handler. The inner check guards
            // against a listener that is later set to null.
            if (mOnItemClickListener != null) {
                itemView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Reports the holder's current adapter position, which can differ from
                            // the position it was bound at after the list changes, and can be
                            // NO_POSITION while the row is being removed.
                            mOnItemClickListener.onItemClick(getAdapterPosition());
                        }
                    }
                });
            }
        }

        public void bindData(final RentalSiteDTO rentalSiteDTO) {
            // Each optional text is shown only when it is non-empty and hidden otherwise, so a
            // recycled row never leaves another site's text visible.
            if (!Utils.isNullString(rentalSiteDTO.getAvgPriceStr())) {
                tvPrice.setText(RentalUtils.getSpannableRentalSitePrice(rentalSiteDTO.getAvgPriceStr()));
                tvPrice.setVisibility(View.VISIBLE);
            } else {
                tvPrice.setVisibility(View.GONE);
            }

            if (!Utils.isNullString(rentalSiteDTO.getSpec())) {
                tvSpec.setText(rentalSiteDTO.getSpec());
                tvSpec.setVisibility(View.VISIBLE);
            } else {
                tvSpec.setVisibility(View.GONE);
            }

            ivCover.setConfig(new NetworkAspectRatioImageView.Config(3));
            // The image config is set on every bind, before the cover URL is requested for this
            // view.
            RequestManager.applyPortrait(ivCover, rentalSiteDTO.getCoverUrl());

            if (!Utils.isNullString(rentalSiteDTO.getSiteName())) {
                tvResourceName.setText(rentalSiteDTO.getSiteName());
                tvResourceName.setVisibility(View.VISIBLE);
            } else {
                tvResourceName.setVisibility(View.GONE);
            }

            if (!Utils.isNullString(rentalSiteDTO.getAddress())) {
                tvAddress.setText(rentalSiteDTO.getAddress());
                tvAddress.setVisibility(View.VISIBLE);
            } else {
                tvAddress.setVisibility(View.GONE);
            }

            // Each bind replaces the previous click handler, so the handler always captures the
            // site bound most recently.
            tvMakeAppoint.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // More than one price rule opens the time-unit chooser, passing the whole site
                    // as JSON.
                    if (CollectionUtils.isNotEmpty(rentalSiteDTO.getSitePriceRules()) && rentalSiteDTO.getSitePriceRules().size() > 1) {
                        //选择时间单位计费规则
                        ChooseTimeUnitFragment.actionActivity(v.getContext(), GsonHelper.toJson(rentalSiteDTO));
                    } else if (CollectionUtils.isNotEmpty(rentalSiteDTO.getSitePriceRules()) && rentalSiteDTO.getSitePriceRules().size() == 1 && CollectionUtils.isNotEmpty(rentalSiteDTO.getSitePriceRules().get(0).getPricePackages()) && rentalSiteDTO.getSitePriceRules().get(0).getPricePackages().size() > 1) {
                        //选择规则里面的包
                        SitePriceRuleDTO sitePriceRuleDTO = rentalSiteDTO.getSitePriceRules().get(0);
                        // One rule with several packages opens the package chooser with the site
                        // and that rule as JSON; a missing price type is sent as 0.
                        ChoosePackageFragment.actionActivity(v.getContext(), GsonHelper.toJson(rentalSiteDTO), GsonHelper.toJson(sitePriceRuleDTO), sitePriceRuleDTO.getPriceType()!=null ? sitePriceRuleDTO.getPriceType() : 0);
                    } else if (CollectionUtils.isNotEmpty(rentalSiteDTO.getSitePriceRules()) && rentalSiteDTO.getSitePriceRules().size() == 1
                            && CollectionUtils.isNotEmpty(rentalSiteDTO.getSitePriceRules().get(0).getPricePackages())
                            && rentalSiteDTO.getSitePriceRules().get(0).getPricePackages().size() == 1) {
                        //进入预约填写页
                        //选择规则里面的包
                        SitePriceRuleDTO sitePriceRuleDTO = rentalSiteDTO.getSitePriceRules().get(0);
                        SitePricePackageDTO sitePricePackageDTO = sitePriceRuleDTO.getPricePackages().get(0);
                        // One rule with exactly one package skips both choosers and opens the
                        // reservation form with that package as JSON.
                        ReserveFragment.actionActivity(v.getContext(), GsonHelper.toJson(rentalSiteDTO), GsonHelper.toJson(sitePricePackageDTO), sitePriceRuleDTO.getPriceType()!=null ? sitePriceRuleDTO.getPriceType() : 0);
                    } else {
                        //进入预约填写页
                        ReserveFragment.actionActivity(v.getContext(), GsonHelper.toJson(rentalSiteDTO), "", (byte) 0);
                    }
                }
            });
        }
    }

    /**
     * Callback for taps on a site row; it receives the row's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
