package com.taltevo.android.vendor.modual.workflow.independent.listener;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.rest.flow.FlowButtonDTO;

/**
 * Module-specific handling of a flow case button. data is the case (FlowCaseBriefDTO or
 * FlowCaseDetailDTOV2); returns 0 when the click is left to the default handling.
 */
public interface BaseOnWorkflowButtonListener {
    int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO buttonDTO, Object data);
}
