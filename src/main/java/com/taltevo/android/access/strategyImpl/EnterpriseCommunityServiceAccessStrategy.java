/*
 * Decides service access in enterprise mode from the user's group member status, prompting with
 * dialogs whenever access is denied. Only ACTIVE passes. Null or INACTIVE asks the user to apply
 * for certification. Waiting statuses offer a button that sends a leave-enterprise request, with
 * this object as its callback. When that request completes, the callback opens the certification
 * application. A progress dialog is shown while the request runs.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.app.ProgressDialog;

import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.group.GroupMemberStatus;

/**
 * 权限校验策略实现类：
 * 校验用户在企业中的成员状态
 */

public class EnterpriseCommunityServiceAccessStrategy extends AccessStrategyBase implements IAccessStrategy, RestCallback {

    private static final int REST_ID_LEAVE = 0x01;
    protected ProgressDialog mProgressDialog;

    public EnterpriseCommunityServiceAccessStrategy(Activity context, String redundancy) {
        super(context, redundancy);
    }

    /**
     * Dialogs are shown without waiting for the user, so the returned value is decided before any
     * button is pressed; every status except ACTIVE returns false.
     */
    @Override
    public boolean accessStrategy() {
        boolean verified = false;
        GroupMemberStatus status = EntityHelper.getGroupMemberStatus();

        // Null or INACTIVE status goes to the else branch, which offers certification; the switch
        // below handles the remaining statuses.
        if (status != null && status.getCode() != GroupMemberStatus.INACTIVE.getCode()) {

            // Statuses not listed here leave verified false and show no dialog.
            switch (status) {
                case INACTIVE:
                    break;
                case ACTIVE:
                    verified = true;
                    break;
                // Both pending statuses get the same dialog: confirm just closes it, while the
                // cancel button, labelled for enterprise certification, starts the leave flow.
                case WAITING_FOR_APPROVAL:
                case WAITING_FOR_ACCEPTANCE:
                    ConfirmDialog cfm2 = new ConfirmDialog(context, context.getString(Res.string(context, "prompt_dialog_title")),
                            context.getString(Res.string(context, "access_verify_need_waiting")),
                            new ConfirmDialog.OnConfirmClickedListener() {
                                @Override
                                public void onConfirmClicked() {

                                }

                                @Override
                                public void onCancelClicked() {
                                    // Builds a leave command for the current entity context id and
                                    // sends it with REST_ID_LEAVE, so onRestComplete can recognise
                                    // the reply and open the certification application.
                                    LeaveEnterpriseCommand cmd = new LeaveEnterpriseCommand();
                                    cmd.setEnterpriseId(EntityHelper.getEntityContextId());
                                    LeaveEnterpriseRequest request = new LeaveEnterpriseRequest(context, cmd);
                                    request.setId(REST_ID_LEAVE);
                                    // Registering the outer strategy as callback ties the
                                    // request's progress and completion to this instance's dialog
                                    // and activity.
                                    request.setRestCallback(EnterpriseCommunityServiceAccessStrategy.this);
                                    // Queues the request with the manager; the result arrives
                                    // later through onRestComplete or onRestError.
                                    RestRequestManager.addRequest(request.call(), "");
                                }
                            });
                    cfm2.setConfirmHint(context.getString(Res.string(context, "button_confirm")), true);
                    cfm2.setCancelHint(context.getString(Res.string(context, "menu_enterprise_certify")), true);
                    cfm2.show();
                    break;
            }
        }else{
            ConfirmDialog cfm = new ConfirmDialog(context, context.getString(Res.string(context, "prompt_dialog_title")),
                    context.getString(Res.string(context, "access_need_verify")),
                    new ConfirmDialog.OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked() {
                            // Confirming goes straight to the certification application;
                            // cancelling only closes the dialog.
                            EnterpriseCertificateApplicationActivity.actionActivity(context);
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
            cfm.setConfirmHint(context.getString(Res.string(context, "button_confirm")), true);
            cfm.setCancelHint(context.getString(Res.string(context, "button_cancel")), false);
            cfm.show();
        }

        return verified;
    }

    /**
     * Runs after a leave request succeeds, so a pending member is sent on to apply for
     * certification afresh. Returning true marks the response as handled.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_LEAVE:
                EnterpriseCertificateApplicationActivity.actionActivity(context);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Progress is visible from RUNNING until QUIT or DONE, covering the time the leave request is
     * in flight.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    /**
     * Errors are not handled here, and returning false reports that to the caller.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    public void showProgress() {
        showProgress(context.getString(Res.string(context, "waiting")));
    }

    /**
     * Creates one ProgressDialog on first use and reuses it, updating its message; nothing is
     * shown for a null message or a finishing activity.
     */
    public void showProgress(String msg) {
        if (null != msg && !context.isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
