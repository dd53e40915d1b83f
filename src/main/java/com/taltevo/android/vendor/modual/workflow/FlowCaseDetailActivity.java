/*
 * Shows one flow case's action buttons and fires them on the server. onCreate reads the case and
 * module ids, picks a module listener for the property-repair and reservation modules only,
 * registers with EventBus and loads the detail. The detail reply rebuilds one button per
 * FlowButtonDTO. A click is fired directly unless the listener takes it, in which case the fire
 * comes later from a WorkflowEvent or from onActivityResult. Every completed fire reloads the
 * detail so the buttons match the case's new state.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.propertyrepairflow.AcceptanceActivity;
import com.taltevo.android.vendor.modual.workflow.event.WorkflowEvent;
import com.taltevo.android.vendor.modual.workflow.independent.listener.BaseOnWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnPropertyRepairWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.independent.listener.OnReservationWorkflowButtonListener;
import com.taltevo.android.vendor.modual.workflow.rest.FireButtonRequest;
import com.taltevo.android.vendor.modual.workflow.rest.GetFlowCaseDetailByIdV2Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowConstants;
import com.taltevo.rest.flow.FlowFireButtonCommand;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2Command;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2RestResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One flow case (route workflow/toDealDetail) with its buttons. A click goes first to the module's
 * listener; what the listener leaves (0) fires the button on the server.
 */
public class FlowCaseDetailActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Request ids, so onRestComplete can tell a detail reply from a fire reply.
     */
    private static final int REST_DETAIL = 1;
    private static final int REST_FIRE = 2;

    /**
     * Becomes 0 when the intent carries no flowCaseId. refresh and fire send whatever value is
     * here.
     */
    private Long mFlowCaseId;
    private LinearLayout mLayoutButtons;
    private FlowCaseDetailDTOV2 mDetail;
    /**
     * The last clicked button, kept so that a result from a screen the listener started can fire
     * it. It is never cleared, so a later result fires the most recent click.
     */
    private FlowButtonDTO mPendingButton;
    private BaseOnWorkflowButtonListener mButtonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_case_detail);
        mLayoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
        mFlowCaseId = getIntent().getLongExtra("flowCaseId", 0);
        long moduleId = getIntent().getLongExtra("moduleId", 0);
        // Any other module gets no listener, and every click then fires directly.
        if (moduleId == FlowConstants.PM_TASK_MODULE) {
            mButtonListener = new OnPropertyRepairWorkflowButtonListener();
        } else if (moduleId == FlowConstants.RESERVER_PLACE) {
            mButtonListener = new OnReservationWorkflowButtonListener();
        }
        // Registration must happen before any WorkflowEvent is posted, or onWorkflowEvent would
        // miss it.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The reservation listener listens for payment events from its pay request on.
        if (mButtonListener != null && EventBus.getDefault().isRegistered(mButtonListener)) {
            EventBus.getDefault().unregister(mButtonListener);
        }
        super.onDestroy();
    }

    public void refresh() {
        GetFlowCaseDetailByIdV2Command cmd = new GetFlowCaseDetailByIdV2Command();
        cmd.setFlowCaseId(mFlowCaseId);
        GetFlowCaseDetailByIdV2Request request = new GetFlowCaseDetailByIdV2Request(this, cmd);
        request.setId(REST_DETAIL);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void fire(FlowButtonDTO button, String content) {
        FlowFireButtonCommand cmd = new FlowFireButtonCommand();
        cmd.setButtonId(button.getId());
        cmd.setFlowCaseId(mFlowCaseId);
        cmd.setContent(content);
        FireButtonRequest request = new FireButtonRequest(this, cmd);
        request.setId(REST_FIRE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void showButtons() {
        // Every refresh calls this again, so the old buttons are removed first; otherwise they
        // would pile up.
        mLayoutButtons.removeAllViews();
        if (mDetail.getButtons() == null) {
            return;
        }
        for (final FlowButtonDTO button : mDetail.getButtons()) {
            Button view = new Button(this);
            view.setText(button.getButtonName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPendingButton = button;
                    // A null listener short-circuits to a direct fire. A non-zero return means the
                    // listener has taken the click, and nothing is fired here.
                    if (mButtonListener == null || mButtonListener.onWorkflowButtonClick(FlowCaseDetailActivity.this, button, mDetail) == 0) {
                        fire(button, null);
                    }
                }
            });
            mLayoutButtons.addView(view);
        }
    }

    /**
     * Delivered on the main thread, the same thread the click path fires from. The event's own
     * button is fired, not mPendingButton.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkflowEvent(WorkflowEvent event) {
        fire(event.getButtonDTO(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fires only for RESULT_OK with data and a remembered button. The returned text under
        // AcceptanceActivity.KEY_CONTENT becomes the fire content and may be null.
        if (resultCode == RESULT_OK && mPendingButton != null && data != null) {
            fire(mPendingButton, data.getStringExtra(AcceptanceActivity.KEY_CONTENT));
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A detail reply with a null body leaves the previous buttons in place. Any other id,
        // which here means a fire reply, triggers a reload.
        if (request.getId() == REST_DETAIL) {
            mDetail = ((GetFlowCaseDetailByIdV2RestResponse) response).getResponse();
            if (mDetail != null) {
                showButtons();
            }
        } else {
            refresh();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
