/*
 * Handles workflow button clicks on resource-reservation cases. It treats the current node params
 * as a plain payment state, "paid" or "unpaid", and reads the custom object as JSON. Reminder or
 * supervise buttons show the offline payment note for a paid case or start online payment for an
 * unpaid one. A no-step button on an unpaid case lets the administrator enter the order amount.
 * Online payment runs from the pay-info request through onRestComplete and the pay manager to
 * onPaymentNotifyEvent, with mContext and mOrderNo carrying the activity and order key between
 * those calls.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.pay.ZlPayOrderInfoDTO;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.rest.ChangeRentalBillPayInfoRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.GetRentalBillPayInfoRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.GetRentalBillPayInfoV2Request;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.order.PreOrderDTO;
import com.taltevo.rest.rentalv2.ChangeRentalBillPayInfoCommand;
import com.taltevo.rest.rentalv2.GetRentalBillPayInfoCommand;
import com.taltevo.rest.rentalv2.GetRentalBillPayInfoRestResponse;
import com.taltevo.rest.rentalv2.GetRentalBillPayInfoV2RestResponse;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 预约工作流点击工作流button的监听器
 */
public class OnReservationWorkflowButtonListener implements BaseOnWorkflowButtonListener, RestCallback {

    private static final String TAG = OnReservationWorkflowButtonListener.class.getSimpleName();

    /**
     * 获取预约计费
     */
    private static final int GET_RENTAL_BILE_PAY_INFO = 1;
    /**
     * Request ids tag each REST call so onRestComplete can tell the response types apart; the V2
     * id marks the pay-info request used for payment platform 1.
     */
    private static final int GET_RENTAL_BILE_PAY_INFO_V2 = 2;
    /**
     * 修改预约计费
     */
    private static final int CHANGE_RENTAL_BILL_PAY_INFO_REQUEST_ID = 3;

    private FlowButtonDTO mButtonDTO;

    /**
     * Activity from the latest click; payment dialogs, the pay manager, the refresh and finish()
     * all use it, so a later click replaces the activity they act on.
     */
    private Activity mContext;

    /**
     * 订单编号
     */
    private String mOrderNo;

    @Override
    public int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO buttonDTO, Object data) {

        // Without a button or case data the click ends with 0.
        if (buttonDTO == null || data == null) {
            return 0;
        }

        Long moduleId = null;
        String jsonData;
        String currNodeParams;

        // Anything that is not a brief case is cast to the detailed case type.
        if (data instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO dto = ((FlowCaseBriefDTO) data);
            moduleId = dto.getModuleId();
            jsonData = dto.getCustomObject();
            currNodeParams = dto.getCurrNodeParams();
        } else {
            FlowCaseDetailDTOV2 dto = ((FlowCaseDetailDTOV2) data);
            moduleId = dto.getModuleId();
            jsonData = dto.getCustomObject();
            currNodeParams = dto.getCurrNodeParams();
        }

        if (moduleId == null) {
            return 0;
        }

        // Stored before any branch so the asynchronous REST callbacks, the amount dialog and
        // payment events use this activity.
        mContext = activity;

        // A button without a step type falls through to 0; with one, both node params and custom
        // object must be non-empty.
        if (buttonDTO.getFlowStepType() != null) {

            if (null == currNodeParams) {
                return 0;
            }

            if (Utils.isNullString(currNodeParams)) {
                return 0;
            }

            if (Utils.isNullString(jsonData)) {
                return 0;
            }

            if (buttonDTO.getFlowStepType().equalsIgnoreCase(FlowStepType.REMINDER_STEP.getCode())
                    || buttonDTO.getFlowStepType().equalsIgnoreCase(FlowStepType.SUPERVISE.getCode())) {

                // The whole node params string is compared in lower case, so it must be exactly
                // "paid" or "unpaid" in any casing; any other value ends with 0.
                switch (currNodeParams.toLowerCase()) {
                    case "paid":
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // Without an offlinePayInfo field, or with invalid JSON, a paid case
                            // returns 0 and shows nothing.
                            if (jsonObject.has("offlinePayInfo")) {
                                //线下支付
                                String message = jsonObject.optString("offlinePayInfo");
                                // Built on every click, so the message and the activity are the current ones.
                                new AlertDialog.Builder(activity).setMessage(message)
                                        .setPositiveButton("确定", null)
                                        .create().show();

                                return 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    case "unpaid":

                        //需要用户去支付
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // An unpaid reminder returns 1 even when the order id is absent or
                            // empty or the JSON is invalid; only a non-empty order id starts the
                            // pay-info request.
                            if (jsonObject.has("orderId")) {
                                //线上支付
                                String orderId = jsonObject.optString("orderId");

                                if (!Utils.isNullString(orderId)) {
                                    getRentalBillPayInfo(activity, Long.parseLong(orderId));
                                    return 1;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return 1;
                }
            } else if (buttonDTO.getFlowStepType().equalsIgnoreCase(FlowStepType.NO_STEP.getCode())) {

                switch (currNodeParams.toLowerCase()) {
                    case "unpaid":

                        //需要管理员去设置金额
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // optLong yields 0 when the custom object has no orderId, and that 0
                            // is the id the amount change would send.
                            final long orderId = jsonObject.optLong("orderId");

                            ZlInputDialog zlInputDialog = new ZlInputDialog(mContext, "订单金额", "请输入订单金额", null, true, 10, true);
                            zlInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            zlInputDialog.setDecimalPoint(true);
                            zlInputDialog.setNegativeButton("取消", null);
                            zlInputDialog.setPositiveButton("确定", new ZlInputDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(ZlInputDialog dialog, int which) {

                                    // An empty entry sends no request.
                                    if (!Utils.isNullString(dialog.getContent())) {
                                        // Digits past the second decimal are later dropped by
                                        // longValue, so "1.239" becomes 123.9 after scaling and is
                                        // sent as 123.
                                        String amount = dialog.getContent().trim();

                                        // A trailing point is padded, so "12." becomes "12.0" and
                                        // is sent as 1200.
                                        if (amount.endsWith(".")) {
                                            amount = amount + "0";
                                        }

                                        // The amount is scaled by 100 in decimal, so "12.5" is sent as
                                        // 1250 and "0.29" as 29 (no binary rounding down to 28).
                                        changeRentalBillPayInfo(mContext, orderId, new BigDecimal(amount).movePointRight(2).longValue());
                                    }
                                }
                            });
                            zlInputDialog.show();
                            // Returns -1 once the dialog is shown; the amount change itself
                            // happens later in the dialog callback. If the custom object is not
                            // valid JSON, no dialog appears and the method returns 0.
                            return -1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
        return 0;
    }

    /**
     * Sends the request for the order's payment details; onRestComplete hands its response to the
     * pay manager. The isRegistered check keeps a repeated click from registering twice, which
     * EventBus rejects with an exception.
     */
    private void getRentalBillPayInfo(Context context, Long orderId) {
        // The payment result arrives as a PaymentNotifyEvent, so listen from the pay request on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GetRentalBillPayInfoCommand cmd = new GetRentalBillPayInfoCommand();
        cmd.setId(orderId);

        // Payment platform 1 uses the V2 request, which also names the client app and returns a
        // pre-order; any other value uses the first request, which returns a common order.
        if(StaticUtils.currentPaymentPlatform() == 1L) {
            cmd.setClientAppName("Android_Shenye");
            GetRentalBillPayInfoV2Request mGetRentalBillPayInfoV2Request = new GetRentalBillPayInfoV2Request(context, cmd);
            mGetRentalBillPayInfoV2Request.setRestCallback(OnReservationWorkflowButtonListener.this);
            mGetRentalBillPayInfoV2Request.setId(GET_RENTAL_BILE_PAY_INFO_V2);
            RestRequestManager.addRequest(mGetRentalBillPayInfoV2Request.call(), OnReservationWorkflowButtonListener.this);
        }else {
            GetRentalBillPayInfoRequest getRentalBillPayInfoRequest = new GetRentalBillPayInfoRequest(context, cmd);
            getRentalBillPayInfoRequest.setRestCallback(OnReservationWorkflowButtonListener.this);
            getRentalBillPayInfoRequest.setId(GET_RENTAL_BILE_PAY_INFO);
            RestRequestManager.addRequest(getRentalBillPayInfoRequest.call(), OnReservationWorkflowButtonListener.this);
        }
    }

    /**
     * Sends the administrator's amount in hundredths for the order; on success onRestComplete
     * refreshes the case detail screen.
     */
    private void changeRentalBillPayInfo(Context context, Long orderId, Long amount) {
        ChangeRentalBillPayInfoCommand cmd = new ChangeRentalBillPayInfoCommand();
        cmd.setId(orderId);
        cmd.setAmount(amount);

        ChangeRentalBillPayInfoRequest changeRentalBillPayInfoRequest = new ChangeRentalBillPayInfoRequest(context, cmd);
        changeRentalBillPayInfoRequest.setRestCallback(OnReservationWorkflowButtonListener.this);
        changeRentalBillPayInfoRequest.setId(CHANGE_RENTAL_BILL_PAY_INFO_REQUEST_ID);
        RestRequestManager.addRequest(changeRentalBillPayInfoRequest.call(), OnReservationWorkflowButtonListener.this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The id set when the request was sent decides which response type the response is cast
        // to.
        switch (request.getId()) {
            case GET_RENTAL_BILE_PAY_INFO:
                CommonOrderDTO commonOrderDTO = ((GetRentalBillPayInfoRestResponse) response).getResponse();
                if (commonOrderDTO != null) {
                    // The order number is kept so onPaymentNotifyEvent can ignore payment events
                    // for other orders.
                    mOrderNo = commonOrderDTO.getOrderNo();

                    ZlPayOrderInfoDTO payOrderInfoDTO = new ZlPayOrderInfoDTO();
                    payOrderInfoDTO.orderType = commonOrderDTO.getOrderType();
                    payOrderInfoDTO.subject = commonOrderDTO.getSubject();
                    payOrderInfoDTO.body = commonOrderDTO.getBody();
                    // The pay manager receives the total fee as its string form.
                    payOrderInfoDTO.totalFee = String.valueOf(commonOrderDTO.getTotalFee());
                    payOrderInfoDTO.orderNo = commonOrderDTO.getOrderNo();
                    payOrderInfoDTO.signature = commonOrderDTO.getSignature();
                    payOrderInfoDTO.appKey = commonOrderDTO.getAppKey();
                    payOrderInfoDTO.timestamp = commonOrderDTO.getTimestamp();
                    payOrderInfoDTO.randomNum = commonOrderDTO.getRandomNum();

                    ZlPayManager.getInstance().pay(mContext, payOrderInfoDTO);
                }
                break;
            case GET_RENTAL_BILE_PAY_INFO_V2:
                PreOrderDTO preOrderDTO = ((GetRentalBillPayInfoV2RestResponse) response).getResponse();
                if (preOrderDTO != null) {
                    // For V2 the order commit token takes the order number's role in matching
                    // payment events.
                    mOrderNo = preOrderDTO.getOrderCommitToken();
                    ZlPayManager.getInstance().pay(mContext,preOrderDTO);
                }
                break;
            // Only a case detail activity is refreshed after the amount change; other activities
            // get no update.
            case CHANGE_RENTAL_BILL_PAY_INFO_REQUEST_ID:
                //更改预约金额成功
                if (mContext instanceof FlowCaseDetailActivity) {
                    ((FlowCaseDetailActivity) mContext).refresh();
                }
                break;
        }
        // Every completed request reports true, including ids not listed above.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * 监听支付消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        // Events are delivered on the main thread, so dialogs and finish() run on the UI thread.
        // Events arriving when no order is pending, or for a different order number, are ignored.
        if (Utils.isNullString(mOrderNo) || !mOrderNo.equals(event.getOrderNo())) {
            return;
        }
        // Statuses 0 and -2 end this payment, so the listener unregisters; on -1 it stays
        // registered and still handles a later event for the same order.
        if (event.getStatus() == 0 || event.getStatus() == -2) {
            EventBus.getDefault().unregister(this);
        }
        // Status 0 closes the activity at once; -2 closes it only after the user acknowledges the
        // cancellation dialog.
        if (event.getStatus() == 0) {
            mContext.finish();
        } else if (event.getStatus() == -2) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage("您已取消支付").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mContext.finish();
                }
            }).create();
            alertDialog.show();
        } else if (event.getStatus() == -1) {
            // Status -1 shows a retry prompt and leaves the activity open.
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage("支付失败，请重试").setPositiveButton("我知道了", null).create();
            alertDialog.show();
        }
    }
}
