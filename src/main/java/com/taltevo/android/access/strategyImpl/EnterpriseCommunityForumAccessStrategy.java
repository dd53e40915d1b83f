/*
 * Grants forum access in enterprise mode in every case, and also acts as a REST callback that
 * shows a progress dialog while a request runs. A finished request with the leave id opens the
 * enterprise certification application screen. The progress dialog is created lazily and reused
 * across requests.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.app.ProgressDialog;

import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * 权限校验策略实现类：
 * 企业社区论坛
 */

public class EnterpriseCommunityForumAccessStrategy extends AccessStrategyBase implements IAccessStrategy, RestCallback {

    private static final int REST_ID_LEAVE = 0x01;
    protected ProgressDialog mProgressDialog;

    public EnterpriseCommunityForumAccessStrategy(Activity context, String redundancy) {
        super(context, redundancy);
    }

    /**
     * Returns true with no membership check and no dialog.
     */
    @Override
    public boolean accessStrategy() {
        //任何状态都可浏览
        return true;
    }

    /**
     * Only the leave request id triggers navigation; other ids finish silently. Returning true
     * reports the response as handled.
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
     * Shows progress while RUNNING and hides it on QUIT or DONE, so the dialog does not stay up
     * after a request ends.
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

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    public void showProgress() {
        showProgress(context.getString(Res.string(context, "waiting")));
    }

    /**
     * Skips showing when the message is null or the activity is finishing, so no dialog is
     * attached to a closing window.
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

    /**
     * Does nothing when progress was never shown, since the dialog is only created on first show.
     */
    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
