/*
 * Serves as the video-meeting home screen, with five tappable areas that lead to joining, holding
 * or booking a meeting and to buying or renewing accounts. Joining opens its screen directly.
 * Holding and booking first send an account check keyed by the cached user's id. Buying and
 * renewing send a purchase-authority check keyed by the current entity context id. Each request
 * carries a numeric id and, for the two checks, the tapped button's type; onRestComplete reads
 * both back to choose a dialog or the next screen. No state is kept in fields beyond constants, so
 * the request object itself carries everything the callback needs.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.VerifyPurchaseAuthorityRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.VerifyVideoConfAccountRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.UserAccountDTO;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityCommand;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityResponse;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityRestResponse;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

/**
 * Acts as the click listener for all five menu areas and as the single RestCallback for all three
 * request kinds, so every server answer for this screen funnels through onRestComplete and
 * onRestStateChanged.
 */
public class VmMainActivity extends BaseFragmentActivity implements RestCallback,View.OnClickListener {

    private final static String TAG = VmMainActivity.class.getSimpleName();
    /**
     * These ids must stay distinct because onRestComplete switches on them to pick the response
     * type.
     */
    private final int REQUEST_CHECK_MEETING = 1;
    private final int REQUEST_CHECK_PURCHASE = 2;
    private final int REQUEST_CANCEL_MEETING = 3;

    //请求类型
    private final int TYPE_BUY = 1;//购买
    /**
     * These two values are compared only with the type read back in the REQUEST_CHECK_PURCHASE
     * case, so they may share numbers with the meeting types below without clashing.
     */
    private final int TYPE_CONTINUE = 2;//续期

    //请求会议时类型
    private final int TYPE_JOIN_MEETING = 1;//加入会议界面
    /**
     * These are compared only in the REQUEST_CHECK_MEETING case; onClick sends only the held and
     * appointment values there, because joining skips the server check.
     */
    private final int TYPE_HELD_MEETING = 2;//召开会议界面
    private final int TYPE_APPOINT_MEETING = 3;//预约会议界面


    /**
     * Static entry point that other screens use to open this menu; callers pass only a context,
     * since the screen needs no extras.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, VmMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and finishes the
        // activities above it, instead of stacking a second copy. A non-Activity context would
        // also need FLAG_ACTIVITY_NEW_TASK, which is not set here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the view ids are looked up by name at runtime, so renaming a resource
        // breaks this only at run time. initView must run after the layout is set, or findViewById
        // finds nothing.
        setContentView(Res.layout(VmMainActivity.this, "fragment_videomeeting_main"));
        initView();
    }

    /**
     * Each resource name registered here must match a name tested in onClick, or a tap reaches
     * onClick and falls through every branch without effect.
     */
    private void initView() {
        findViewById(Res.id(this, "linear_appoint")).setOnClickListener(this);
        findViewById(Res.id(this, "linear_join")).setOnClickListener(this);
        findViewById(Res.id(this, "linear_held")).setOnClickListener(this);
        findViewById(Res.id(this, "linear_buy")).setOnClickListener(this);
        findViewById(Res.id(this, "linear_delay")).setOnClickListener(this);
    }

    /**
     * 判断是否在会议中
     * @param useType 请求类型
     */
    private void checkIsInMeeting(int useType){
        //获取用户id
        UserInfo userInfo = UserCacheSupport.get(VmMainActivity.this);

        //使用网络请求数据
        VerifyVideoConfAccountCommand cmd = new VerifyVideoConfAccountCommand();
        // The user is read from the cache on every tap rather than once at creation, so the id
        // sent is whatever the cache holds at that moment.
        cmd.setUserId(userInfo.getId());
        // A fresh request is built per tap and nothing is stored in fields, so two quick taps
        // produce two independent requests whose responses are each handled on their own.
        VerifyVideoConfAccountRequest mRequest = new VerifyVideoConfAccountRequest(VmMainActivity.this, cmd);
        // The button type rides on the request so the callback can branch on it. This request
        // reports back through this activity's onRestComplete.
        mRequest.setRequestType(useType);
        mRequest.setId(REQUEST_CHECK_MEETING);
        mRequest.setRestCallback(VmMainActivity.this);
        // The method is void; the result is delivered only through the callback set just above,
        // never as a return value.
        executeRequest(mRequest.call());
    }

    /**
     * 判断账号购买权限和数量
     * @param enterpriseId  公司id
     * @param useType 请求类型
     */
    private void checkPurchasePermissions(long enterpriseId,int useType){
        //使用网络请求数据
        VerifyPurchaseAuthorityCommand cmd = new VerifyPurchaseAuthorityCommand();
        // The enterprise id is whatever EntityHelper.getEntityContextId returned when the buy or
        // renew area was tapped.
        cmd.setEnterpriseId(enterpriseId);
        VerifyPurchaseAuthorityRequest mRequest = new VerifyPurchaseAuthorityRequest(VmMainActivity.this, cmd);
        // As in checkIsInMeeting, the button type is carried on the request for the callback to
        // read.
        mRequest.setRequestType(useType);
        mRequest.setId(REQUEST_CHECK_PURCHASE);
        mRequest.setRestCallback(VmMainActivity.this);
        executeRequest(mRequest.call());
    }

    /**
     * 结束会议
     * @param accountId 会议id
     */
    private void cancelMeeting(long accountId){
        CancelVideoConfCommand cmd = new CancelVideoConfCommand();
        // The id passed in is the accountId taken from the account-check response, and it is sent
        // to the server as the conference id.
        cmd.setConfId(accountId);
        CancelVideoConfRequest request = new CancelVideoConfRequest(VmMainActivity.this,cmd);
        // No request type is set, because the callback for this id only shows a toast.
        request.setId(REQUEST_CANCEL_MEETING);
        request.setRestCallback(VmMainActivity.this);
        executeRequest(request.call());
    }

    /**
     * Res.id resolves each name again on every comparison; the branches are exclusive, and a view
     * whose id matches none of them is ignored.
     */
    @Override
    public void onClick(View v) {
        // Joining opens without any account check, while holding and booking ask the server first.
        // Buy and renew are checked against the current entity context id.
        if (v.getId() == Res.id(this, "linear_join")) {
            VmJoinmeetingActivity.actionActivity(this);
        } else if (v.getId() == Res.id(this, "linear_held")) {
            checkIsInMeeting(TYPE_HELD_MEETING);
        } else if (v.getId() == Res.id(this, "linear_appoint")) {
            checkIsInMeeting(TYPE_APPOINT_MEETING);
        } else if (v.getId() == Res.id(this, "linear_buy")) {
            checkPurchasePermissions(EntityHelper.getEntityContextId(),TYPE_BUY);
        } else if (v.getId() == Res.id(this, "linear_delay")) {
            checkPurchasePermissions(EntityHelper.getEntityContextId(),TYPE_CONTINUE);
        }
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        // Errors get no handling of their own here: no dialog or toast is shown, and only
        // onRestStateChanged reacts to how the request ends.
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Requests are told apart only by the id set on them. Each case then casts to its own
        // request and response classes, so an id must stay paired with the class that sets it.
        switch (request.getId()){
            // The account check drives a decision tree: first whether an occupy flag exists, then
            // purchase authority, then whether an account exists (accountId 0 means none), then
            // its status, and finally which button was tapped.
            case REQUEST_CHECK_MEETING:
                if (request != null && response != null){
                    int type = ((VerifyVideoConfAccountRequest)request).getRequestType();
                    // A null DTO falls through every branch, so the tap ends with no dialog and no
                    // navigation.
                    UserAccountDTO userAccountDTO = ((VerifyVideoConfAccountRestResponse)response).getResponse();
                    if (userAccountDTO != null){
                        // The null case has to be handled before the else branch, because that
                        // branch stores the flag in an int. Here the user only sees meeting_tips4,
                        // and both buttons do nothing.
                        if (userAccountDTO.getOccupyFlag() == null){
                            ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(Res.string(VmMainActivity.this,"dialog_title_hint"))
                                    , getString(Res.string(VmMainActivity.this,"meeting_tips4")), new ConfirmDialog.OnConfirmClickedListener() {
                                @Override
                                public void onCancelClicked() {
                                }

                                @Override
                                public void onConfirmClicked() {
                                }
                            });
                            confirmDialog.show();
                        }else {
                            // From here on accountId 0 is treated as having no account, status 0,
                            // 1 and 2 select the branches below, and occupyFlag 0 or 1 matters
                            // only for holding a meeting.
                            long accountId = userAccountDTO.getAccountId();
                            int status = userAccountDTO.getStatus();
                            int occupyFlag = userAccountDTO.getOccupyFlag();
                            boolean purchaseAuthority = userAccountDTO.isPurchaseAuthority();
                            // The authority and no-authority subtrees differ only when accountId
                            // is 0 or status is 0. With authority, the user is offered the buy or
                            // renew screen; without it, they get a one-button notice. Status 1 and
                            // 2 are handled the same way in both.
                            if (purchaseAuthority){//拥有购买权限
                                // No account yet: meeting_tips0 is shown, and its confirm button
                                // opens the buy screen.
                                if (0 == accountId){
                                    ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(Res.string(VmMainActivity.this,"dialog_title_hint"))
                                            , getString(Res.string(VmMainActivity.this,"meeting_tips0")), getString(Res.string(VmMainActivity.this,"dialog_cancel")),"去购买", new ConfirmDialog.OnConfirmClickedListener() {
                                        @Override
                                        public void onCancelClicked() {
                                        }

                                        @Override
                                        public void onConfirmClicked() {
                                            VmBuyaccountActivity.actionActivity(VmMainActivity.this);
                                        }
                                    });
                                    confirmDialog.show();
                                }else {
                                    // Status 0 offers renewal: confirming opens the renew screen,
                                    // and cancelling leaves the user on this menu.
                                    if (status == 0){
                                        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(Res.string(VmMainActivity.this,"dialog_title_hint"))
                                                , getString(Res.string(VmMainActivity.this,"meeting_tips1")), getString(Res.string(VmMainActivity.this,"dialog_cancel")),"去续期", new ConfirmDialog.OnConfirmClickedListener() {
                                            @Override
                                            public void onCancelClicked() {
                                            }

                                            @Override
                                            public void onConfirmClicked() {
                                                VmContinueActivity.actionActivity(VmMainActivity.this);
                                            }
                                        });
                                        confirmDialog.show();
                                    }else if (1 == status){
                                        // Status 1 lets both actions proceed. For example, a held
                                        // tap with occupyFlag 0 opens the held-meeting screen with
                                        // this accountId, while an appointment tap opens the
                                        // booking screen whatever the flag is.
                                        if (type == TYPE_HELD_MEETING){
                                            // Occupy flags other than 0 or 1 match neither branch,
                                            // so a held tap then does nothing.
                                            if (occupyFlag == 0){//未被占用
                                                VmHeldmeetingActivity.actionActivity(VmMainActivity.this, accountId);
                                            }else if (1 == occupyFlag){
                                                // When the account is occupied, the user must
                                                // confirm before the running meeting is cancelled
                                                // and the held-meeting screen opens; cancelling the
                                                // dialog leaves everything as it was.
                                                ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(Res.string(VmMainActivity.this,"dialog_title_hint"))
                                                        , getString(Res.string(VmMainActivity.this,"meeting_occupy_dialog_hint")), new ConfirmDialog.OnConfirmClickedListener() {
                                                    @Override
                                                    public void onCancelClicked() {
                                                    }

                                                    // The cancel request is only queued here. The
                                                    // held-meeting screen opens at once without waiting
                                                    // for its result, and the outcome arrives later as a
                                                    // toast through the REQUEST_CANCEL_MEETING branch.
                                                    @Override
                                                    public void onConfirmClicked() {
                                                        //先关闭会议
                                                        cancelMeeting(accountId);
                                                        //然后再进入召开会议页面
                                                        VmHeldmeetingActivity.actionActivity(VmMainActivity.this, accountId);
                                                    }
                                                });
                                                confirmDialog.show();
                                            }
                                        }else if (type == TYPE_APPOINT_MEETING){
                                            VmAppointmentActivity.actionActivity(VmMainActivity.this);
                                        }
                                    }else if (2 == status){
                                        // Status 2 blocks only holding: a held tap shows
                                        // meeting_tips2 and stays here, while an appointment tap
                                        // still opens the booking screen. Any status other than 0,
                                        // 1 or 2 produces no reaction.
                                        if (type == TYPE_HELD_MEETING){
                                            ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(this,
                                                    getString(Res.string(VmMainActivity.this,"dialog_title_hint")),
                                                    getString(Res.string(VmMainActivity.this,"meeting_tips2")),
                                                    "确定",
                                                    new ConfirmSingleDialog.OnSingleConfirmed() {
                                                        @Override
                                                        public void onConfirmed() {
                                                        }
                                                    });
                                            confirmDialog.show();
                                        }else if (type == TYPE_APPOINT_MEETING){
                                            VmAppointmentActivity.actionActivity(VmMainActivity.this);
                                        }
                                    }
                                }

                            }else {
                                // Without purchase authority and without an account, the user gets
                                // only the meeting_tips3 notice, the same text shown when the
                                // purchase check finds no authority.
                                if (0 == accountId){
                                    ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(this,
                                            getString(Res.string(VmMainActivity.this,"dialog_title_hint")),
                                            getString(Res.string(VmMainActivity.this,"meeting_tips3")),
                                            "好的",
                                            new ConfirmSingleDialog.OnSingleConfirmed() {
                                                @Override
                                                public void onConfirmed() {
                                                }
                                            });
                                    confirmDialog.show();
                                }else {
                                    // Status 0 without authority shows meeting_tips7 as a notice
                                    // only; unlike the authority branch, there is no path to the
                                    // renew screen.
                                    if (status == 0){
                                        ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(this,
                                                getString(Res.string(VmMainActivity.this,"dialog_title_hint")),
                                                getString(Res.string(VmMainActivity.this,"meeting_tips7")),
                                                "好的",
                                                new ConfirmSingleDialog.OnSingleConfirmed() {
                                                    @Override
                                                    public void onConfirmed() {
                                                    }
                                                });
                                        confirmDialog.show();
                                    }else if (1 == status){
                                        // From here down, each branch repeats the status 1
                                        // handling of the authority subtree, including the
                                        // occupied-account confirmation.
                                        if (type == TYPE_HELD_MEETING){
                                            if (occupyFlag == 0){//未被占用
                                                VmHeldmeetingActivity.actionActivity(VmMainActivity.this, accountId);
                                            }else if (1 == occupyFlag){
                                                // Confirming here queues the cancel request and
                                                // opens the held-meeting screen at once, exactly as
                                                // in the authority subtree.
                                                ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(Res.string(VmMainActivity.this,"dialog_title_hint"))
                                                        , getString(Res.string(VmMainActivity.this,"meeting_occupy_dialog_hint")), new ConfirmDialog.OnConfirmClickedListener() {

                                                    @Override
                                                    public void onCancelClicked() {
                                                    }

                                                    @Override
                                                    public void onConfirmClicked() {
                                                        //先关闭会议
                                                        cancelMeeting(accountId);
                                                        //然后再进入召开会议页面
                                                        VmHeldmeetingActivity.actionActivity(VmMainActivity.this, accountId);
                                                    }
                                                });
                                                confirmDialog.show();
                                            }
                                        }else if (type == TYPE_APPOINT_MEETING){
                                            VmAppointmentActivity.actionActivity(VmMainActivity.this);
                                        }
                                    }else if (2 == status){
                                        // Repeats the status 2 handling above: a held tap shows
                                        // meeting_tips2, and an appointment tap opens the booking
                                        // screen.
                                        if (type == TYPE_HELD_MEETING){
                                            ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(this,
                                                    getString(Res.string(VmMainActivity.this,"dialog_title_hint")),
                                                    getString(Res.string(VmMainActivity.this,"meeting_tips2")),
                                                    "确定",
                                                    new ConfirmSingleDialog.OnSingleConfirmed() {
                                                        @Override
                                                        public void onConfirmed() {
                                                        }
                                                    });
                                            confirmDialog.show();
                                        }else if (type == TYPE_APPOINT_MEETING){
                                            VmAppointmentActivity.actionActivity(VmMainActivity.this);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_CHECK_PURCHASE:
                if (request != null && response != null){
                    // The type read here is TYPE_BUY or TYPE_CONTINUE, set by onClick through
                    // checkPurchasePermissions.
                    int type = ((VerifyPurchaseAuthorityRequest)request).getRequestType();
                    VerifyPurchaseAuthorityResponse verifyPurchaseAuthorityResponse = ((VerifyPurchaseAuthorityRestResponse)response).getResponse();
                    if (verifyPurchaseAuthorityResponse != null){
                        boolean purchaseAuthority = verifyPurchaseAuthorityResponse.isPurchaseAuthority();//是否有购买权限
                        // Active and total account counts of the enterprise are both needed: the
                        // active count decides whether buying needs confirmation, and the total
                        // count decides whether renewing is possible at all.
                        int enterpriseActiveAccountCount = verifyPurchaseAuthorityResponse.getEnterpriseActiveAccountCount();
                        int enterpriseAccountCount = verifyPurchaseAuthorityResponse.getEnterpriseAccountCount();
                        if (purchaseAuthority) {
                            // With at least one active enterprise account, buying asks for
                            // confirmation first and renewing goes straight through. For example,
                            // 2 active accounts plus TYPE_BUY shows meeting_tips5.
                            if (enterpriseActiveAccountCount > 0){
                                if (type == TYPE_BUY){
                                    ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(Res.string(VmMainActivity.this,"dialog_title_hint"))
                                            , getString(Res.string(VmMainActivity.this,"meeting_tips5")), getString(Res.string(VmMainActivity.this,"dialog_cancel")),"去购买", new ConfirmDialog.OnConfirmClickedListener() {
                                        @Override
                                        public void onCancelClicked() {
                                        }

                                        @Override
                                        public void onConfirmClicked() {
                                            VmBuyaccountActivity.actionActivity(VmMainActivity.this);
                                        }
                                    });
                                    confirmDialog.show();
                                }else if (type == TYPE_CONTINUE){
                                    VmContinueActivity.actionActivity(VmMainActivity.this);
                                }
                            }else {
                                // With no active accounts, buying opens directly. Renewing depends
                                // on the total count: for example, 0 active and 3 total opens the
                                // renew screen, while 0 active and 0 total shows meeting_tips6
                                // offering to buy instead.
                                if (type == TYPE_BUY){
                                    VmBuyaccountActivity.actionActivity(VmMainActivity.this);
                                }else if (type == TYPE_CONTINUE){
                                    if (enterpriseAccountCount > 0){
                                        VmContinueActivity.actionActivity(VmMainActivity.this);
                                    }else {//没有账号则提示先购买账号
                                        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(Res.string(VmMainActivity.this,"dialog_title_hint"))
                                                , getString(Res.string(VmMainActivity.this,"meeting_tips6")), getString(Res.string(VmMainActivity.this,"dialog_cancel")),"去购买", new ConfirmDialog.OnConfirmClickedListener() {
                                            @Override
                                            public void onCancelClicked() {
                                            }

                                            @Override
                                            public void onConfirmClicked() {
                                                VmBuyaccountActivity.actionActivity(VmMainActivity.this);
                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                }
                            }

                        }else {//不拥有购买权限
                            // Without purchase authority, the same meeting_tips3 notice is shown
                            // whatever the type or the counts.
                            ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(this,
                                    getString(Res.string(VmMainActivity.this,"dialog_title_hint")),
                                    getString(Res.string(VmMainActivity.this,"meeting_tips3")),
                                    "好的",
                                    new ConfirmSingleDialog.OnSingleConfirmed() {
                                        @Override
                                        public void onConfirmed() {
                                        }
                                    });
                            confirmDialog.show();
                        }
                    }
                }
                break;
            case REQUEST_CANCEL_MEETING://取消会议
                // The toast appears whenever a cancel request completes, without reading the
                // response body, so its text does not depend on what the server returned.
                ToastManager.showToastShort(this, Res.string(this,"meeting_main_tips0"));
                break;
        }
        // Every branch, including ids matching no case, ends here with the same false result.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        // The progress indicator is hidden on both QUIT and DONE, so a request that ends either
        // way clears it. Any other state leaves it as it is.
        switch (restState) {
            // Progress is shown only while a request is RUNNING; because each of the three
            // requests reaches this callback, overlapping requests share the one indicator.
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }
}
