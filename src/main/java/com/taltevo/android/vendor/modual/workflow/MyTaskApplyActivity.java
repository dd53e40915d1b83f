/*
 * Lists the flow cases that the server returns for the module and owner given in the launching
 * extras, and opens one when tapped. onCreate builds a ListView over two parallel lists and then
 * sends one SearchFlowCasesRequest with this activity as its callback. onRestComplete refills both
 * lists together and refreshes the adapter. A tap reads the case at that row and opens
 * FlowCaseDetailActivity with the case's id and module id.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.workflow.rest.SearchFlowCasesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.SearchFlowCasesCommand;
import com.taltevo.rest.flow.SearchFlowCasesResponse;
import com.taltevo.rest.flow.SearchFlowCasesRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's flow cases of one module and owner (the extras searchType, userId, moduleId,
 * ownerId); a tap opens the case with its buttons.
 */
public class MyTaskApplyActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * mCases and mTitles run in step: row i shows mTitles[i] and a tap on row i opens mCases[i],
     * so they must always be filled and cleared together.
     */
    private final List<FlowCaseBriefDTO> mCases = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static void actionActivity(Context context, Bundle bundle, String title, int flags) {
        Intent intent = new Intent(context, MyTaskApplyActivity.class);
        // The bundle is copied in first and displayName after it, so a displayName already in the
        // bundle is replaced by title.
        intent.putExtras(bundle);
        intent.putExtra("displayName", title);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("displayName"));
        ListView listView = new ListView(this);
        // The adapter wraps mTitles itself, so edits to that list appear on screen once
        // notifyDataSetChanged runs.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTitles);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FlowCaseBriefDTO flowCase = mCases.get(position);
                startActivity(new Intent(MyTaskApplyActivity.this, FlowCaseDetailActivity.class)
                        .putExtra("flowCaseId", flowCase.getId()).putExtra("moduleId", flowCase.getModuleId()));
            }
        });
        setContentView(listView);

        SearchFlowCasesCommand cmd = new SearchFlowCasesCommand();
        // An absent searchType reads as 0, and absent moduleId or ownerId as 0L. userId is set
        // only when the key is present, so otherwise the command keeps its own default.
        cmd.setSearchType(extras.getByte("searchType"));
        if (extras.containsKey("userId")) {
            cmd.setUserId(extras.getLong("userId"));
        }
        cmd.setModuleId(extras.getLong("moduleId"));
        cmd.setOwnerId(extras.getLong("ownerId"));
        SearchFlowCasesRequest request = new SearchFlowCasesRequest(this, cmd);
        request.setRestCallback(this);
        // call() reports RUNNING to this callback and builds the Volley request that is handed on
        // here.
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        SearchFlowCasesResponse resp = ((SearchFlowCasesRestResponse) response).getResponse();
        // Both lists are cleared first, so a second reply replaces the rows rather than appending
        // to them.
        mCases.clear();
        mTitles.clear();
        // A null response or a null case list leaves both lists empty, and the screen shows no
        // rows.
        if (resp != null && resp.getFlowCases() != null) {
            for (FlowCaseBriefDTO flowCase : resp.getFlowCases()) {
                mCases.add(flowCase);
                mTitles.add(flowCase.getTitle());
            }
        }
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Returning false leaves the error unhandled, so RestRequestBase shows a non-empty errDesc
        // as a toast.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
