/*
 * Lists reserved video conferences, one row per reservation showing its start time with weekday
 * and its subject, plus a button that starts that conference. A click shows progress on the
 * hosting VmAppointmentActivity and calls checkIsInMeeting, which verifies the current user's
 * conference account. Depending on purchase authority, account id, status and occupy flag, the
 * reply shows a dialog, starts the meeting, or ends the running one and then starts. startMeeting
 * asks the server for a meeting number, host id and token, and hands them to VideoMeeting with
 * this adapter registered as its VideoStateListener. The meetingId field is shared state:
 * verification writes it and onCancel reads it to end the meeting on the server.
 */
package com.taltevo.android.plugin.videoconfImpl.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.plugin.videoconfImpl.VmAppointmentActivity;
import com.taltevo.android.plugin.videoconfImpl.VmBuyaccountActivity;
import com.taltevo.android.plugin.videoconfImpl.VmContinueActivity;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.StartVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.VerifyVideoConfAccountRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.ConfReservationsDTO;
import com.taltevo.rest.videoconf.StartVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfResponse;
import com.taltevo.rest.videoconf.StartVideoConfRestResponse;
import com.taltevo.rest.videoconf.UserAccountDTO;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The context is cast to VmAppointmentActivity for every progress and request call, so the adapter
 * only works when created by that activity.
 */
public class AppointmentMeetingAdapter extends BaseAdapter implements VideoStateListener {
    /**
     * Caches a row's subviews and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        // 显示时间头
        TextView showTime;
        // 显示主题
        TextView showTheme;
        /**
         * Separator under the row, hidden on the last row so the list has no trailing line.
         */
        View downDivider;
        // 开始会议
        TextView beginTv;
    }

    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private ArrayList<ConfReservationsDTO> dataList;
    private Context context;
    private final String TAG = AppointmentMeetingAdapter.class.getName();
    /**
     * Account id from the latest verification reply, 0 until one arrives; onCancel sends it to end
     * the meeting, and 0 means nothing is sent.
     */
    private long meetingId;
    public AppointmentMeetingAdapter(Context context, ArrayList<ConfReservationsDTO> dataList){
        this.context =context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
            AppointmentMeetingAdapter.ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so layout attributes on the item's root are not applied
            // by the list.
            view = LayoutInflater.from(context).inflate(Res.layout(context, "vm_appointment_item"), null);
            holder = new AppointmentMeetingAdapter.ViewHolder();
            holder.showTime = (TextView) view.findViewById(Res.id(context, "tv_showtime"));
            holder.showTheme = (TextView) view.findViewById(Res.id(context, "tv_showtheme"));
            holder.downDivider = view.findViewById(Res.id(context,"view_down_divider"));
            holder.beginTv = (TextView) view.findViewById(Res.id(context,"tv_add_appointmeeting"));
            view.setTag(holder);
        } else {
            holder = (AppointmentMeetingAdapter.ViewHolder) view.getTag();
        }
        // A null start time throws inside this block. The error is logged and the time text is
        // cleared, so a reused row shows no earlier time.
        try {
            // The time text is "yyyy-MM-dd HH:mm" (24-hour clock), then three spaces, then the
            // weekday label picked by the switch below.
            Timestamp appointTime = dataList.get(position).getStartTime();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The Calendar uses the device's default time zone and is only used to read the
            // weekday of the start time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(appointTime.getTime());
            String timeStr=sdf.format(appointTime);
            // Starts as the Monday label; the switch replaces it for each of the seven DAY_OF_WEEK
            // values, so the default only matters if no case matches.
            String weekStr = context.getString(Res.string(context,"MON"));
            switch(calendar.get(Calendar.DAY_OF_WEEK)){
                case Calendar.SUNDAY:
                    weekStr = context.getString(Res.string(context,"SUN"));
                    break;
                case Calendar.MONDAY:
                    weekStr = context.getString(Res.string(context,"MON"));
                    break;
                case Calendar.TUESDAY:
                    weekStr = context.getString(Res.string(context,"TUES"));
                    break;
                case Calendar.WEDNESDAY:
                    weekStr = context.getString(Res.string(context,"WED"));
                    break;
                case Calendar.THURSDAY:
                    weekStr = context.getString(Res.string(context,"THU"));
                    break;
                case Calendar.FRIDAY:
                    weekStr = context.getString(Res.string(context,"FRI"));
                    break;
                case Calendar.SATURDAY:
                    weekStr = context.getString(Res.string(context,"SAT"));
            }
            holder.showTime.setText(timeStr+"   "+weekStr);
            }catch (Exception e){
            Log.i(TAG,e.toString());
            holder.showTime.setText("");
        }
        long appointmentId = dataList.get(position).getId();
        String theme = dataList.get(position).getSubject();
        // A null subject clears the reused row's earlier subject.
        if(theme != null){
            holder.showTheme.setText(theme);
        } else {
            holder.showTheme.setText("");
        }
        // Only the last position, size minus one, hides its divider; for a one-item list that is
        // position 0.
        if (position != dataList.size() - 1) {
            holder.downDivider.setVisibility(View.VISIBLE);
        } else {
            holder.downDivider.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so a recycled row starts the reservation at the
        // position it now shows, not the one it was first built for.
        holder.beginTv.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  ((VmAppointmentActivity)context).showProgress();
                                                  // Progress stays shown until the verification reply
                                                  // or error arrives, and checkIsInMeeting's callbacks
                                                  // hide it.
                                                  checkIsInMeeting(position);
                                              }
                                          }
        );
        return view;
    }

    /**
     * meetingId here is the account id from verification, and it is sent as the account id. A null
     * subject or host key is sent as an empty string. A start time that is set is sent in epoch
     * milliseconds.
     */
    private void startMeeting(int position, long meetingId) {
        ((VmAppointmentActivity)context).showProgress();
        // The command is filled from the reservation at the clicked position; if the list changed
        // since the click, a different reservation is used.
        StartVideoConfCommand cmd = new StartVideoConfCommand();
        cmd.setAccountId(meetingId);
        cmd.setConfName(dataList.get(position).getSubject()==null?"":dataList.get(position).getSubject());
        cmd.setPassword(dataList.get(position).getConfHostKey()==null?"":dataList.get(position).getConfHostKey());
        if (dataList.get(position).getStartTime() != null) {
            cmd.setStartTime(dataList.get(position).getStartTime().getTime());
        }
        // Duration is copied as stored on the reservation, with no unit conversion.
        cmd.setDuration(dataList.get(position).getDuration());
        StartVideoConfRequest request = new StartVideoConfRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Only a non-null request and response count as success; otherwise progress is
                // hidden and false is returned.
                if (request != null && response != null) {
                    // Assumes the reply to StartVideoConfRequest is a StartVideoConfRestResponse;
                    // a null payload skips straight to hiding progress.
                    StartVideoConfResponse startVideoConfResponse = ((StartVideoConfRestResponse) response).getResponse();
                    if (startVideoConfResponse != null) {
                        String meetingNo = startVideoConfResponse.getMeetingNo();
                        String zoomUserId = startVideoConfResponse.getConfHostId();
                        String zoomToken = startVideoConfResponse.getToken();
                        // The meeting starts only with a non-empty meeting number. This adapter is
                        // registered first, so onCancel can end the meeting on the server.
                        if (!Utils.isNullString(meetingNo)) {
                            VideoMeeting.getInstance().setVideoStateListener(AppointmentMeetingAdapter.this);
                            VideoMeeting.getInstance().start(context, zoomUserId,zoomToken, meetingNo,UserCacheSupport.get(context).getNickName());
                        } else {
                            ToastManager.showToastShort(context, context.getString(Res.string(context,"meeting_id_acquire_failure")));
                        }
                    }
                    ((VmAppointmentActivity)context).hideProgress();
                    // Progress is hidden here whether the meeting started or the failure toast was
                    // shown; VideoMeeting callbacks may hide it again.
                    return true;
                }
                ((VmAppointmentActivity)context).hideProgress();
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String descri) {
                ((VmAppointmentActivity)context).hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState currentState) {

            }
        });
        ((VmAppointmentActivity)context).executeRequest(request.call());
    }

    /**
     * Sends the cached user's id for verification; everything after the click depends on the reply
     * handled below.
     */
    private void checkIsInMeeting(final int position) {//校验账号状态后开始会议
        UserInfo userInfo = UserCacheSupport.get(context);
        VerifyVideoConfAccountCommand cmd = new VerifyVideoConfAccountCommand();
        cmd.setUserId(userInfo.getId());
        VerifyVideoConfAccountRequest request = new VerifyVideoConfAccountRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (request != null && response != null) {
                    ((VmAppointmentActivity)context).hideProgress();
                    UserAccountDTO response1 = ((VerifyVideoConfAccountRestResponse) response).getResponse();
                    if (response1 != null) {
                        // Stored in the field before any branch, so a later onCancel ends the
                        // meeting with this account id.
                        meetingId = response1.getAccountId();
                        // Status 0, 1 and 2 each pick a branch below; any other value shows
                        // nothing and still returns true.
                        int status = response1.getStatus().byteValue();
                        // A missing occupy flag stops here with a hint dialog whose buttons do
                        // nothing, so the flag is never unboxed when null.
                        if (response1.getOccupyFlag() == null) {
                            new ConfirmDialog(context, context.getString(Res.string(context, "dialog_title_hint")),
                                    context.getString(Res.string(context, "meeting_tips4")), new ConfirmDialog.OnConfirmClickedListener() {
                                @Override
                                public void onCancelClicked() {
                                }

                                @Override
                                public void onConfirmClicked() {
                                }
                            }).show();
                            return true;
                        }
                        int occupyFlag = response1.getOccupyFlag().byteValue();
                        // With purchase authority the dialogs offer to open the buy or renew
                        // screens; without it they only tell the user to contact the organisation
                        // administrator.
                        boolean isOrganizationCreator = response1.isPurchaseAuthority();
                        if (isOrganizationCreator) {
                            // Account id 0 means the user has no account, and confirming opens
                            // VmBuyaccountActivity.
                            if (0L == meetingId) {//未购买
                                new ConfirmDialog(context, "提示", "您的账号无法使用该功能，是否前往购买?", "取消", "去购买", new ConfirmDialog.OnConfirmClickedListener() {
                                    @Override
                                    public void onCancelClicked() {
                                    }

                                    @Override
                                    public void onConfirmClicked() {
                                        VmBuyaccountActivity.actionActivity(context);
                                    }
                                }).show();
                                return true;
                            } else {
                                // Status 0 offers renewal; confirming opens VmContinueActivity.
                                if (status == (byte) 0) {
                                    //已过期
                                    new ConfirmDialog(context, "提示", "您的账号已过期，是否前往续期?", "取消", "去续期", new ConfirmDialog.OnConfirmClickedListener() {
                                        @Override
                                        public void onCancelClicked() {
                                        }

                                        @Override
                                        public void onConfirmClicked() {
                                            VmContinueActivity.actionActivity(context);
                                        }
                                    }).show();
                                } else if (1 == status) {//正常使用
                                    // Occupy flag 0 starts at once, 1 asks to end the running
                                    // meeting first, and any other value shows nothing.
                                    if (occupyFlag == 0) {//未占用
                                        startMeeting(position, meetingId);
                                    } else if (1 == occupyFlag) {//已占用
                                        new ConfirmDialog(context, "提示", "您当前有一场会议正在召开，如果想召开一场新的会议，请点击结束按钮将当前会议结束", new ConfirmDialog.OnConfirmClickedListener() {
                                            @Override
                                            public void onCancelClicked() {
                                            }
                                            @Override
                                            public void onConfirmClicked() {
                                                // The end request is sent first, and startMeeting
                                                // follows once the end reply arrives.
                                                cancelThenStart(position,meetingId);
                                            }
                                        }).show();
                                    }
                                 } else if (2 == status) {
                                    //被锁定
                                    new ConfirmSingleDialog(context, "提示", "您的账号被锁定，无法使用该功能", "确定", new ConfirmSingleDialog.OnSingleConfirmed() {
                                        @Override
                                        public void onConfirmed() {
                                        }
                                    }).show();
                                }
                                // Returned after any status branch, including an unmatched status
                                // value.
                                return true;
                            }
                        } else {
                            //不是购买者
                            if (0L == meetingId) {
                                new ConfirmSingleDialog(context, "提示", "您的账号无法使用该功能，请联系企业管理员购买", "好的", new ConfirmSingleDialog.OnSingleConfirmed() {
                                    @Override
                                    public void onConfirmed() {
                                    }
                                }).show();
                                return true;
                            } else {
                                if (status == (byte) 0) {
                                    new ConfirmSingleDialog(context, "提示", "您的账号已过期，请联系企业管理员进行续期", "好的", new ConfirmSingleDialog.OnSingleConfirmed() {
                                        @Override
                                        public void onConfirmed() {
                                        }
                                    }).show();
                                } else if (1 == status) {
                                    if (occupyFlag == 0) {
                                        startMeeting(position,meetingId);
                                    } else if (1 == occupyFlag) {
                                        new ConfirmDialog(context, "提示", "您当前有一场会议正在召开，如果想召开一场新的会议，请点击结束按钮将当前会议结束", new ConfirmDialog.OnConfirmClickedListener() {
                                            @Override
                                            public void onCancelClicked() {
                                            }

                                            @Override
                                            public void onConfirmClicked() {
                                                cancelThenStart(position,meetingId);
                                            }
                                        }).show();
                                    }
                                } else if (2 == status) {
                                    //被锁定
                                    new ConfirmSingleDialog(context, "提示", "您的账号被锁定，无法使用该功能,请联系企业管理员", "确定", new ConfirmSingleDialog.OnSingleConfirmed() {
                                        @Override
                                        public void onConfirmed() {
                                        }
                                    }).show();
                                }
                                return true;
                            }
                        }
                    }
                    // Reached when the reply carries no payload: the click ends with progress
                    // hidden and no dialog.
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String descri) {
                ((VmAppointmentActivity)context).hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState currentState) {

            }
        });
        ((VmAppointmentActivity)context).executeRequest(request.call());
    }
    /**
     * Sends the end request only for a non-zero id and sets no callback, so its reply and errors
     * are ignored.
     */
    private void cancelMeeting(long meetingId){//结束会议
        if(0L!=meetingId){
            CancelVideoConfCommand cmd=new CancelVideoConfCommand();
            cmd.setConfId(meetingId);
            CancelVideoConfRequest request=new CancelVideoConfRequest(context,cmd);
            ((VmAppointmentActivity)context).executeRequest(request.call());
        }
    }

    /**
     * Chains the two requests: the start is sent only from the end request's completion, so the
     * new meeting is not requested while the old one may still be running.
     */
    private void cancelThenStart(final int position, final long accountId) {
        CancelVideoConfCommand cmd = new CancelVideoConfCommand();
        cmd.setConfId(accountId);
        CancelVideoConfRequest request = new CancelVideoConfRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Starts on any completion without inspecting the response; startMeeting shows
                // progress again.
                startMeeting(position, accountId);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String descri) {
                // On an error no start is attempted, and progress was already hidden by the
                // verification reply.
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState currentState) {

            }
        });
        ((VmAppointmentActivity)context).executeRequest(request.call());
    }

    /**
     * Nothing is done when the meeting SDK begins setting up.
     */
    @Override
    public void onInitial() {

    }

    /**
     * The meeting SDK has finished setting up, so the progress shown for the start is hidden here.
     */
    @Override
    public void onInitialDone() {
        ((VmAppointmentActivity)context).hideProgress();
    }

    /**
     * Hides progress and ends the meeting on the server using the id from the latest verification;
     * an id of 0 sends nothing.
     */
    @Override
    public void onCancel() {
        ((VmAppointmentActivity)context).hideProgress();
        //如果会议取消了，那么需要通知服务器结束会议
        cancelMeeting(meetingId);
    }

    /**
     * Hides progress and shows the SDK's error text as a toast.
     */
    @Override
    public void onError(int errCode, String errorMsg) {
        ((VmAppointmentActivity)context).hideProgress();
        ToastManager.toast(context,errorMsg);
    }

    /**
     * Status sync events from the meeting SDK are ignored.
     */
    @Override
    public void onStatusSync(int callbackType, int errorCode, String errorMsg, int meetingEvent) {

    }

    /**
     * Opens a fixed web page with an ACTION_VIEW intent, using the passed context rather than the
     * adapter's field.
     */
    public void invalidHint(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://meeting.example/mobile/static/access-control/access-control.html"));
        context.startActivity(intent);
    }
}
