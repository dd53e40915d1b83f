/*
 * The search button sends the current community id and the trimmed keyword. The response refills
 * mEnterprises and the adapter's names in the same order, so a list position indexes the same
 * enterprise. Tapping a row sends a CreateContactByUserId request for that enterprise's id, and
 * when it completes the activity shows a waiting toast and closes. One RestCallback serves both
 * requests, told apart by request id, and shows progress while either one runs.
 */
package com.taltevo.android.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.contact.CreateContactByUserIdRequest;
import com.taltevo.android.rest.enterprise.SearchEnterprisesRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.CreateContactByUserIdCommand;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.enterprise.SearchEnterpriseCommand;
import com.taltevo.rest.enterprise.SearchEnterpriseRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies to join an enterprise: search the community's enterprises by name, tap one to apply.
 */
public class EnterpriseCertificateApplicationActivity extends BaseFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, RestCallback {
    /**
     * Request ids tag the two calls. onRestComplete checks only for REST_SEARCH, so any other id
     * is handled as an apply.
     */
    private static final int REST_SEARCH = 1;
    private static final int REST_APPLY = 2;
    /**
     * Runs parallel to the adapter, which holds only the names; index i in both is the same
     * enterprise.
     */
    private List<EnterpriseDTO> mEnterprises = new ArrayList<EnterpriseDTO>();
    private ArrayAdapter<String> mAdapter;

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, EnterpriseCertificateApplicationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_enterprise_certificate"));
        setTitle(Res.string(this, "menu_enterprise_certify"));
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(Res.id(this, "list_enterprises"));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        findViewById(Res.id(this, "btn_search")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SearchEnterpriseCommand cmd = new SearchEnterpriseCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setKeyword(((EditText) findViewById(Res.id(this, "et_keyword"))).getText().toString().trim());
        SearchEnterprisesRequest request = new SearchEnterprisesRequest(this, cmd);
        request.setId(REST_SEARCH);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CreateContactByUserIdCommand cmd = new CreateContactByUserIdCommand();
        // The position maps into mEnterprises because each search result fills both lists in the
        // same loop order.
        cmd.setEnterpriseId(mEnterprises.get(position).getId());
        CreateContactByUserIdRequest request = new CreateContactByUserIdRequest(this, cmd);
        request.setId(REST_APPLY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == REST_SEARCH) {
            // Both lists are cleared first, so a new search replaces the old rows instead of
            // adding to them. A null response leaves the list empty.
            mEnterprises.clear();
            mAdapter.clear();
            List<EnterpriseDTO> enterprises = ((SearchEnterpriseRestResponse) response).getResponse();
            if (enterprises != null) {
                mEnterprises.addAll(enterprises);
                for (EnterpriseDTO enterprise : enterprises) {
                    mAdapter.add(enterprise.getName());
                }
            }
        } else {
            // Reached by any completed request that is not a search, which here means the apply.
            ToastManager.showToastShort(this, Res.string(this, "enterprise_status_waiting"));
            finish();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Any state other than RUNNING hides the progress indicator.
        if (state == RestRequestBase.RestState.RUNNING) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}
