/*
 * Decides what a property-repair workflow button click does, based on the flow case's module, its
 * current node type and the clicked button's step type. The click data is either a brief or a
 * detailed flow case. Either one supplies a module id, a custom object JSON holding the repair
 * task and a current-node-params JSON holding the node type. An approve step on an accepting node
 * opens the acceptance screen, and an approve step on a fee-confirming node asks a processor
 * whether a repair fee arose. A no-step button on a fee-modifying node sends a processor straight
 * to the fee form. The method returns 3 when one of these actions starts and 0 otherwise.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.router.Router;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.park.model.NodeParam;
import com.taltevo.android.vendor.modual.propertyrepairflow.AcceptanceActivity;
import com.taltevo.android.vendor.modual.workflow.event.WorkflowEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowConstants;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.flow.FlowUserType;
import com.taltevo.rest.pmtask.PmTaskDTO;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 物业报修点击工作流button的监听器
 */
public class OnPropertyRepairWorkflowButtonListener implements BaseOnWorkflowButtonListener {

    /**
     * Repair task parsed from the custom object on each click that passes the null checks; only
     * the accepting branch reads it, for the task id and owner passed to the acceptance screen.
     */
    private PmTaskDTO mPmTaskDTO;

    @Override
    public int onWorkflowButtonClick(BaseFragmentActivity context, FlowButtonDTO buttonDTO, Object data) {
        // Without a button or case data nothing can be decided, so the click is reported with 0.
        if (buttonDTO == null || data == null) {
            return 0;
        }

        // Stays 0 unless a branch below opens a screen, a form or a dialog, in which case it
        // becomes 3.
        int result = 0;

        Long moduleId = null;
        String customObject = null;
        String currNodeParams = null;

        // Anything that is not a brief case is cast to the detailed case type, so callers must
        // pass one of these two types.
        if (data instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO dto = ((FlowCaseBriefDTO) data);
            moduleId = dto.getModuleId();
            customObject = dto.getCustomObject();
            currNodeParams = dto.getCurrNodeParams();
        } else {
            FlowCaseDetailDTOV2 dto = ((FlowCaseDetailDTOV2) data);
            moduleId = dto.getModuleId();
            customObject = dto.getCustomObject();
            currNodeParams = dto.getCurrNodeParams();
        }

        // Module id, custom object and node params are all required; if any is missing or empty
        // the method returns 0 before any JSON is parsed.
        if (moduleId == null) {
            return 0;
        }

        if (Utils.isNullString(customObject)) {
            return 0;
        }

        if (Utils.isNullString(currNodeParams)) {
            return 0;
        }

        mPmTaskDTO = GsonHelper.fromJson(customObject, PmTaskDTO.class);

        NodeParam nodeParam = GsonHelper.fromJson(currNodeParams, NodeParam.class);

        // The node type drives every branch below, so node params without it end the click with 0.
        if (nodeParam == null || nodeParam.getNodeType() == null) {
            return 0;
        }

        // Only the property task module is handled; any other module falls through and returns 0.
        if (moduleId.longValue() == FlowConstants.PM_TASK_MODULE) {

            if (!Utils.isNullString(buttonDTO.getFlowStepType())) {

                switch (FlowStepType.fromCode(buttonDTO.getFlowStepType())) {
                    case APPROVE_STEP:

                        // Node types are matched ignoring case, so "accepting" and "ACCEPTING"
                        // both open acceptance.
                        if (nodeParam.getNodeType().equalsIgnoreCase("ACCEPTING")) {
                            //验收
                            AcceptanceActivity.actionActivityForResult(context, mPmTaskDTO.getId(), mPmTaskDTO.getOwnerId(), mPmTaskDTO.getOwnerType(), 1);
                            result = 3;
                        } else if (nodeParam.getNodeType().equalsIgnoreCase("CONFIRMFEE")) {
                            //确认维修费用开始
                            try {
                                // The custom object is read a second time as a plain JSON object
                                // to get its form URL and user type fields.
                                JSONObject jsonObject = new JSONObject(customObject);

                                final String moduleUrl = jsonObject.optString("formUrl");

                                String flowUserType = jsonObject.optString("flowUserType");

                                if (!Utils.isNullString(flowUserType)) {
                                    // Only a processor gets the fee question; other user types
                                    // leave the result at 0 and see nothing.
                                    switch (FlowUserType.fromCode(flowUserType)) {
                                        case PROCESSOR:
                                            //如果是处理人员，弹出对话框，选择“是”,跳转到输入界面
                                            new AlertDialog.Builder(context)
                                                    .setMessage("是否产生维修费用")
                                                    .setNegativeButton("没有", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Answering "No" posts the clicked button in a
                                                            // WorkflowEvent on the default bus instead of
                                                            // opening the fee form.
                                                            EventBus.getDefault().post(new WorkflowEvent(buttonDTO));
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Answering "Yes" opens the fee form through the
                                                            // router, and only when the custom object holds a
                                                            // non-empty form URL.
                                                            if (!Utils.isNullString(moduleUrl)) {
                                                                Router.open(context, moduleUrl);
                                                            }
                                                        }
                                                    })
                                                    .create()
                                                    .show();

                                            // Set as soon as the dialog is shown and before the
                                            // user answers, so the caller sees 3 whichever answer
                                            // follows.
                                            result = 3;
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                // A custom object that is not valid JSON is only logged, leaving
                                // the result at 0.
                                e.printStackTrace();
                            }
                            //确认维修费用结束
                        }

                        break;
                    case NO_STEP:

                        // A no-step button on a fee-modifying node skips the question and, for a
                        // processor, opens the fee form directly; an empty form URL still yields
                        // 3.
                        if (nodeParam.getNodeType().equalsIgnoreCase("MOTIFYFEE")) {

                            try {
                                JSONObject jsonObject = new JSONObject(customObject);

                                final String moduleUrl = jsonObject.optString("formUrl");

                                String flowUserType = jsonObject.optString("flowUserType");

                                if (!Utils.isNullString(flowUserType)) {
                                    switch (FlowUserType.fromCode(flowUserType)) {
                                        case PROCESSOR:
                                            if (!Utils.isNullString(moduleUrl)) {
                                                Router.open(context, moduleUrl);
                                            }

                                            result = 3;
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        break;
                }
            }
        }

        return result;
    }
}
