/*
 * Fills a list of activity members, one row each, and sends confirm and reject taps back to the
 * handler supplied by the detail fragment. getView inflates a row only when no recycled view is
 * offered. getHolder then finds or attaches a Holder as the view's tag, so child lookups happen
 * once per view. Each bind stores the member in the holder, so the holder's click listener reports
 * the member currently shown in that row. Which badges and buttons appear depends on the member's
 * creator flag and on the three access flags set through setAccess.
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.fragment.ActivityDetailFragment;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.activity.ActivityMemberDTO;

import java.util.ArrayList;
import java.util.List;

public class ActivityMemberAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's own list, not a copy, so later changes made
     * by the caller show once the adapter is refreshed.
     */
    private List<ActivityMemberDTO> memberDTOs = new ArrayList<ActivityMemberDTO>();
    /**
     * These three flags are read only in bindView. setAccess affects rows bound afterwards, and
     * rows already on screen keep their old state until they are bound again.
     */
    private boolean adminAccess = false;
    private boolean needCheckin = false;
    private boolean needConfirm = false;

    private ActivityDetailFragment.ActivityMemberHandler handler;
    private Context context;

    public ActivityMemberAdapter(Context context, List<ActivityMemberDTO> memberDTOs, ActivityDetailFragment.ActivityMemberHandler handler) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.memberDTOs = memberDTOs;
        this.handler = handler;
    }

    public void setAccess(boolean adminAccess, boolean needCheckin, boolean needConfirm) {
        this.adminAccess = adminAccess;
        this.needCheckin = needCheckin;
        this.needConfirm = needConfirm;
    }

    @Override
    public int getCount() {
        return this.memberDTOs.size();
    }

    @Override
    public ActivityMemberDTO getItem(int position) {
        return memberDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow a member when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(Res.layout(context, "list_item_activity_member"), parent, false);
        }
        ActivityMemberDTO memberDTO = getItem(position);
        Holder holder = getHolder(convertView, handler);
        holder.bindView(memberDTO);

        return convertView;
    }

    /**
     * The handler is used only when the tag is empty, so a recycled view keeps the handler of the
     * holder first created for it.
     */
    public Holder getHolder(View view, ActivityDetailFragment.ActivityMemberHandler handler) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view, handler);
            view.setTag(holder);
        }
        return holder;
    }

    class Holder {
        public CircleImageView imgAvatar;
        public TextView tvDisplayName;
        public TextView tvCount;
        public TextView tvCheckinFlag;
        public ImageView imgAdminFlag;

        public LinearLayout layoutAdminOption;
        public TextView tvConfirm;
        public TextView tvReject;

        public ActivityDetailFragment.ActivityMemberHandler handler;
        public ActivityMemberDTO memberDTO;

        public Holder(View view, ActivityDetailFragment.ActivityMemberHandler handler) {
            imgAvatar = (CircleImageView)view.findViewById(Res.id(context, "img_avatar"));
            tvDisplayName = (TextView)view.findViewById(Res.id(context, "tv_display_name"));
            tvCount = (TextView)view.findViewById(Res.id(context, "tv_count"));
            tvCheckinFlag = (TextView)view.findViewById(Res.id(context, "tv_check_in_flag"));
            imgAdminFlag = (ImageView)view.findViewById(Res.id(context, "img_admin_flag"));

            layoutAdminOption = (LinearLayout)view.findViewById(Res.id(context, "layout_admin_options"));
            tvConfirm = (TextView)view.findViewById(Res.id(context, "tv_confirm"));
            tvReject = (TextView)view.findViewById(Res.id(context, "tv_reject"));

            this.handler = handler;

            tvConfirm.setOnClickListener(onClickListener);
            tvReject.setOnClickListener(onClickListener);
        }

        /**
         * Each holder has its own listener, and it reads memberDTO at click time, so bindView must
         * store the member before any tap.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == Res.id(context, "tv_confirm")) {
                    handler.confirm(memberDTO);
                } else if(v.getId() == Res.id(context, "tv_reject")) {
                    handler.reject(memberDTO);
                }
            }
        };

        public void bindView(ActivityMemberDTO memberDTO) {
            this.memberDTO = memberDTO;

            RequestManager.applyPortrait(imgAvatar, Res.drawable(context, "default_avatar_person"), memberDTO.getUserAvatar());

            tvDisplayName.setText(memberDTO.getUserName());
            // A creator flag of exactly 1 shows the admin badge; null or any other value is
            // treated as an ordinary member.
            if(null != memberDTO.getCreatorFlag() && memberDTO.getCreatorFlag().intValue() == 1) {
                imgAdminFlag.setVisibility(View.VISIBLE);
            } else {
                imgAdminFlag.setVisibility(View.GONE);
            }

            // Creator rows show only the badge, with no count, check-in label or confirm and
            // reject options.
            if(null != memberDTO.getCreatorFlag() && 1 == memberDTO.getCreatorFlag().intValue()) {
                tvCheckinFlag.setVisibility(View.GONE);
                layoutAdminOption.setVisibility(View.GONE);
                imgAdminFlag.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.GONE);
            } else {
                imgAdminFlag.setVisibility(View.GONE);
                tvCount.setVisibility(View.VISIBLE);
                // The count is adults plus children; for example, 2 adults and 1 child put 3 into
                // the enroll-count text. Both counts must be non-null for non-creator rows.
                tvCount.setText(String.format(sEnrollCount, memberDTO.getAdultCount().intValue() + memberDTO.getChildCount().intValue()));
                if (adminAccess) {
                    // When confirmation is needed, an unconfirmed member (flag 0) gets confirm and
                    // reject buttons instead of a check-in label. The confirm flag must be
                    // non-null whenever admin access and confirmation are both on.
                    if (needConfirm && memberDTO.getConfirmFlag().intValue() == 0) {
                        layoutAdminOption.setVisibility(View.VISIBLE);
                        tvCheckinFlag.setVisibility(View.GONE);
                    } else {
                        layoutAdminOption.setVisibility(View.GONE);
                        // Check-in state shows only for confirmed members or when confirmation is
                        // off; 1 shows the checked-in text, and any other value shows the
                        // not-checked-in text.
                        if(needCheckin) {
                            tvCheckinFlag.setVisibility(View.VISIBLE);
                            if (memberDTO.getCheckinFlag().intValue() == 1) {
                                tvCheckinFlag.setText(sCheckedin);
                            } else {
                                tvCheckinFlag.setText(sUncheckin);
                            }
                        } else {
                            tvCheckinFlag.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // Without admin access a row shows only avatar, name and count.
                    tvCheckinFlag.setVisibility(View.GONE);
                    layoutAdminOption.setVisibility(View.GONE);
                    imgAdminFlag.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loaded once, when the class is first used, from the application context, so that context
     * must be ready by then, and a later locale change is not picked up.
     */
    private static String sCheckedin = TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "activity_checked_in"));
    private static String sUncheckin = TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "activity_uncheck_in"));
    private static String sEnrollCount = TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "activity_enroll_count_for_single"));
}
